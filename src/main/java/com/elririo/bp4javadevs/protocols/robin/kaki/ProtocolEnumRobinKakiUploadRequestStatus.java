/*
 * Lists the upload request status codes OK 0, DENIED_TIMESYNC_REQUIRED 1 and UNMAPPABLE 255;
 * ProtocolBlockRobinKakiUploadResponse decodes its status element through this FACTORY.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiUploadRequestStatus implements IProtocolEnum {
 
    OK(0),
    DENIED_TIMESYNC_REQUIRED(1),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiUploadRequestStatus> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiUploadRequestStatus.class,
                                                                                                                                ProtocolEnumRobinKakiUploadRequestStatus.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiUploadRequestStatus(int value) {
        this.value = value;
    }


    /**
     * Returns the wire value set in the constructor, which is 255 for UNMAPPABLE, whose ordinal is
     * 2.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
