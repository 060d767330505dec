/*
 * Maps each Robin Kiwi feature version to a topic, a version, a numeric id and the message ids it
 * carries in each direction. Each constant passes separate mobile originated and mobile terminated
 * id sets. From these the constructor derives the set used in both directions and the set of all
 * ids, so neither has to be listed by hand. The getters only return stored values, and ALL gathers
 * every constant into a bimap through ProtocolHelper.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.collect.ImmutableBiMap;
import com.elririo.bp4javadevs.IFeatureNames;
import com.elririo.bp4javadevs.ProtocolHelper;

/**
 * This enum represents the mapping between feature names and feature IDs.
 */
public enum FeatureNamesRobinKiwi implements IFeatureNames {
    /**
     * For example, MO {0x1902} and MT {0x1902, 0x1903} give TO {0x1902} and all ids {0x1902,
     * 0x1903}. The short casts make the sets hold Short rather than Integer.
     */
    KIWIENCAPSULATION_1(FeatureTopicsRobinKiwi.KIWIENCAPSULATION, 1, 3, ImmutableSet.of((short) 0x1902),
            ImmutableSet.of((short) 0x1902, (short) 0x1903), ImmutableSet.of()),
    KIWIFEATURE_1(FeatureTopicsRobinKiwi.KIWIFEATURE, 1, 1, ImmutableSet.of((short) 0x1908), ImmutableSet.of((short) 0x1909, (short) 0x190a),
            ImmutableSet.of()),
    KIWIFIRMWAREUPDATE_1(
            FeatureTopicsRobinKiwi.KIWIFIRMWAREUPDATE,
            1,
            7,
            ImmutableSet.of((short) 0x190b, (short) 0x190d, (short) 0x190f),
            ImmutableSet.of((short) 0x190c, (short) 0x190e),
            ImmutableSet.of()),
    KIWIINTERNAL_1(FeatureTopicsRobinKiwi.KIWIINTERNAL, 1, 6, ImmutableSet.of((short) 0x1907), ImmutableSet.of(), ImmutableSet.of()),
    KIWIMACRO_1(FeatureTopicsRobinKiwi.KIWIMACRO, 1, 2, ImmutableSet.of((short) 0x1901), ImmutableSet.of((short) 0x1901), ImmutableSet.of()),
    KIWIPUSHNOTIFICATION_1(FeatureTopicsRobinKiwi.KIWIPUSHNOTIFICATION, 1, 5, ImmutableSet.of((short) 0x1906), ImmutableSet.of(), ImmutableSet.of()),
    /**
     * An empty MO set gives an empty TO set and makes all ids equal to the MT set, {0x1910}.
     */
    KIWIUPLOADCONTROL_1(FeatureTopicsRobinKiwi.KIWIUPLOADCONTROL, 1, 21, ImmutableSet.of(), ImmutableSet.of((short) 0x1910), ImmutableSet.of());
    /**
     * This field is declared after the constants, which Java initialises first, so every constant
     * exists when this runs. An ImmutableBiMap rejects duplicate values as well as duplicate keys.
     */
    public final static ImmutableBiMap<FeatureNamesRobinKiwi, Integer> ALL = ProtocolHelper
            .genMappingTable(FeatureNamesRobinKiwi.class);
    private final FeatureTopicsRobinKiwi topic;
    private final int version;
    private final int id;
    private final ImmutableSet<Short> moMessageIds;
    private final ImmutableSet<Short> mtMessageIds;
    private final ImmutableSet<Short> cfgMessageIds;
    private final ImmutableSet<Short> toMessageIds;
    private final ImmutableSet<Short> messageIds;
    
    /**
     * Creates a new instance.
     *
     * @param topic
     *            the topic
     * @param version
     *            the version
     * @param id
     *            the id
     * @param moMessageIds
     *            a set of all message IDs which are supported in mobile originated direction
     * @param mtMessageIds
     *            a set of all message IDs which are supported in mobile terminated direction
     * @param cfgMessageIds
     *            a set of all message IDs which are config-only messages
     */
    FeatureNamesRobinKiwi(FeatureTopicsRobinKiwi topic, int version, int id, ImmutableSet<Short> moMessageIds,
            ImmutableSet<Short> mtMessageIds, ImmutableSet<Short> cfgMessageIds) {
        this.topic = topic;
        this.version = version;
        this.id = id;
        this.moMessageIds = moMessageIds;
        this.mtMessageIds = mtMessageIds;
        this.cfgMessageIds = cfgMessageIds;
        // Sets.intersection and Sets.union return live views, so immutableCopy takes a fixed
        // snapshot. cfgMessageIds is in neither result, so a config-only id appears in
        // getMessageIds only if it is also listed as MO or MT.
        this.toMessageIds = Sets.intersection(moMessageIds, mtMessageIds).immutableCopy();
        this.messageIds = Sets.union(moMessageIds, mtMessageIds).immutableCopy();
    }
    
    @Override
    public final String getName() {
        // This returns the constant's identifier, for example "KIWIMACRO_1", so renaming a
        // constant changes the name.
        return name();
    }
    
    @Override
    public final FeatureTopicsRobinKiwi getTopic() {
        return topic;
    }
    
    @Override
    public final int getVersion() {
        return version;
    }
    
    @Override
    public final int getId() {
        return id;
    }
    
    @Override
    public final ImmutableSet<Short> getMOMessageIds() {
        return moMessageIds;
    }
    
    @Override
    public final ImmutableSet<Short> getMTMessageIds() {
        return mtMessageIds;
    }
    
    @Override
    public final ImmutableSet<Short> getTOMessageIds() {
        return toMessageIds;
    }
    
    @Override
    public final ImmutableSet<Short> getCFGMessageIds() {
        return cfgMessageIds;
    }
    
    @Override
    public final ImmutableSet<Short> getMessageIds() {
        return messageIds;
    }
}
