/*
 * Lists the authorization status codes with wire values 0, 1, 2 and 255, and exposes FACTORY,
 * built from this class with UNMAPPABLE as its extra argument.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiAuthorizationStatus implements IProtocolEnum {
 
    ACCEPTED(0),
    FAILED_UNEQUAL_SMARTPHONE_MACADDR(1),
    FAILED_UNKNOWN_EXCEPTION(2),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiAuthorizationStatus> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiAuthorizationStatus.class,
                                                                                                                               ProtocolEnumRobinKakiAuthorizationStatus.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiAuthorizationStatus(int value) {
        this.value = value;
    }


    /**
     * Returns the stored wire value, not the ordinal; UNMAPPABLE has ordinal 3 but value 255.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
