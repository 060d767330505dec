/*
 * Lists the upload end status codes SUCCESS 0, INCOMPLETE 1 and UNMAPPABLE 255;
 * ProtocolBlockRobinKakiUploadEnd reads its element 2 through this FACTORY.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiUploadEndStatus implements IProtocolEnum {
 
    SUCCESS(0),
    INCOMPLETE(1),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiUploadEndStatus> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiUploadEndStatus.class,
                                                                                                                               ProtocolEnumRobinKakiUploadEndStatus.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiUploadEndStatus(int value) {
        this.value = value;
    }


    /**
     * Returns the stored value; UNMAPPABLE has ordinal 2 but value 255.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
