/*
 * Lists the seven Robin Kiwi feature topics that FeatureNamesRobinKiwi constants refer to, with
 * getName returning each constant's identifier.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSet;
import com.elririo.bp4javadevs.IFeatureTopics;

import java.util.EnumSet;

/**
 * This enum represents the feature topics.
 */
public enum FeatureTopicsRobinKiwi implements IFeatureTopics {
    KIWIENCAPSULATION, KIWIFEATURE, KIWIFIRMWAREUPDATE, KIWIINTERNAL, KIWIMACRO, KIWIPUSHNOTIFICATION, KIWIUPLOADCONTROL;
    /**
     * The set is built from EnumSet.allOf, so it picks up any added constant automatically, in
     * declaration order.
     */
    public static final ImmutableSet<FeatureTopicsRobinKiwi> ALL = ImmutableSet.copyOf(EnumSet.allOf(FeatureTopicsRobinKiwi.class));
    
    @Override
    public final String getName() {
        return name();
    }
}
