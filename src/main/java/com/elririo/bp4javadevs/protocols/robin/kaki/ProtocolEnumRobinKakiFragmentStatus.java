/*
 * Lists the fragment status codes OK 0, ERROR 1 and UNMAPPABLE 255, with a FACTORY built from this
 * class and UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiFragmentStatus implements IProtocolEnum {
 
    OK(0),
    ERROR(1),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiFragmentStatus> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiFragmentStatus.class,
                                                                                                                           ProtocolEnumRobinKakiFragmentStatus.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiFragmentStatus(int value) {
        this.value = value;
    }


    /**
     * Ordinal and value agree for OK and ERROR but not for UNMAPPABLE, whose ordinal is 2 and
     * value 255, so callers must use this method and not ordinal().
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
