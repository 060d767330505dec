package com.elririo.bp4javadevs;

import com.google.common.collect.ImmutableSet;

/**
 * An interface for supplying information about features, identified by name,
 * id and version and assigned to a topic. A feature contains a number of
 * messages.
 * 
 */
public interface IFeatureNames
{
    /**
     * Get the feature's distinct number.
     * 
     * @return Feature-id
     */
    int getId();

    /**
     * A set with all messages that belong to the feature
     * 
     * @return A set with all messages that belong to the feature
     */
    ImmutableSet<Short> getMessageIds();

    /**
     * A set with all mt-type messages that belong to the feature
     * 
     * @return A set with all mt-type messages that belong to the feature
     */
    ImmutableSet<Short> getMTMessageIds();

    /**
     * A set with all mo-type messages that belong to the feature
     * 
     * @return A set with all mo-type messages that belong to the feature
     */
    ImmutableSet<Short> getMOMessageIds();

    /**
     * A set with all to-type messages that belong to the feature
     * 
     * @return A set with all to-type messages that belong to the feature
     */
    ImmutableSet<Short> getTOMessageIds();

    /**
     * A set with all cfg-type messages that belong to the feature
     * 
     * @return A set with all cfg-type messages that belong to the feature
     */
    ImmutableSet<Short> getCFGMessageIds();

    /**
     * Get name of the feature.
     * 
     * @return Name of the feature
     */
    String getName();

    /**
     * To feature version identification for modeling an evolution
     * 
     * @return An id used for the current version of a feature
     */
    int getVersion();

    /**
     * Get the topic (type) part of the feature.
     * 
     * @return Feature topic/type
     */
    IFeatureTopics getTopic();
}
