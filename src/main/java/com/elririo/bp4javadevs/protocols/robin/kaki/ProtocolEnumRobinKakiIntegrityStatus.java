/*
 * Lists the integrity status codes OK 0, ERROR 1 and UNMAPPABLE 255, with a FACTORY built from
 * this class and UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiIntegrityStatus implements IProtocolEnum {
 
    OK(0),
    ERROR(1),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiIntegrityStatus> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiIntegrityStatus.class,
                                                                                                                            ProtocolEnumRobinKakiIntegrityStatus.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiIntegrityStatus(int value) {
        this.value = value;
    }


    /**
     * Returns the fixed wire value; for UNMAPPABLE that is 255, although its ordinal is 2.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
