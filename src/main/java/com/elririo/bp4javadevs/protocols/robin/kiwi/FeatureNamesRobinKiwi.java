package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.a.b.ac;
import com.google.a.b.az;
import com.google.a.b.t;
import com.elririo.bp4javadevs.IFeatureNames;
import com.elririo.bp4javadevs.ProtocolHelper;

/**
 * This enum represents the mapping between feature names and feature IDs.
 */
public enum FeatureNamesRobinKiwi implements IFeatureNames {
    KIWIENCAPSULATION_1(FeatureTopicsRobinKiwi.KIWIENCAPSULATION, 1, 3, ac.a((short) 0x1902),
            ac.a((short) 0x1902, (short) 0x1903), ac.a()),
    KIWIFEATURE_1(FeatureTopicsRobinKiwi.KIWIFEATURE, 1, 1, ac.a((short) 0x1908), ac.a((short) 0x1909, (short) 0x190a),
            ac.a()),
    KIWIFIRMWAREUPDATE_1(
            FeatureTopicsRobinKiwi.KIWIFIRMWAREUPDATE,
            1,
            7,
            ac.a((short) 0x190b, (short) 0x190d, (short) 0x190f),
            ac.a((short) 0x190c, (short) 0x190e),
            ac.a()),
    KIWIINTERNAL_1(FeatureTopicsRobinKiwi.KIWIINTERNAL, 1, 6, ac.a((short) 0x1907), ac.a(), ac.a()),
    KIWIMACRO_1(FeatureTopicsRobinKiwi.KIWIMACRO, 1, 2, ac.a((short) 0x1901), ac.a((short) 0x1901), ac.a()),
    KIWIPUSHNOTIFICATION_1(FeatureTopicsRobinKiwi.KIWIPUSHNOTIFICATION, 1, 5, ac.a((short) 0x1906), ac.a(), ac.a()),
    KIWIUPLOADCONTROL_1(FeatureTopicsRobinKiwi.KIWIUPLOADCONTROL, 1, 21, ac.a(), ac.a((short) 0x1910), ac.a());
    public final static t<FeatureNamesRobinKiwi, Integer> ALL = ProtocolHelper
            .genMappingTable(FeatureNamesRobinKiwi.class);
    private final FeatureTopicsRobinKiwi topic;
    private final int version;
    private final int id;
    private final ac<Short> moMessageIds;
    private final ac<Short> mtMessageIds;
    private final ac<Short> cfgMessageIds;
    private final ac<Short> toMessageIds;
    private final ac<Short> messageIds;
    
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
    FeatureNamesRobinKiwi(FeatureTopicsRobinKiwi topic, int version, int id, ac<Short> moMessageIds,
            ac<Short> mtMessageIds, ac<Short> cfgMessageIds) {
        this.topic = topic;
        this.version = version;
        this.id = id;
        this.moMessageIds = moMessageIds;
        this.mtMessageIds = mtMessageIds;
        this.cfgMessageIds = cfgMessageIds;
        this.toMessageIds = az.b(moMessageIds, mtMessageIds).b();
        this.messageIds = az.a(moMessageIds, mtMessageIds).b();
    }
    
    @Override
    public final String getName() {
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
    public final ac<Short> getMOMessageIds() {
        return moMessageIds;
    }
    
    @Override
    public final ac<Short> getMTMessageIds() {
        return mtMessageIds;
    }
    
    @Override
    public final ac<Short> getTOMessageIds() {
        return toMessageIds;
    }
    
    @Override
    public final ac<Short> getCFGMessageIds() {
        return cfgMessageIds;
    }
    
    @Override
    public final ac<Short> getMessageIds() {
        return messageIds;
    }
}
