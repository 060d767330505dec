/*
 * Lists the smartphone OS types as values 1 and 2; unlike the other enums shown, it has no
 * UNMAPPABLE constant, and its FACTORY gets only the class.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiSmartphoneOsType implements IProtocolEnum
{
    ANDROID(1),
    IOS(2);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiSmartphoneOsType> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiSmartphoneOsType.class);

    private final int value;

    ProtocolEnumRobinKakiSmartphoneOsType(int value)
    {
        this.value = value;
    }


    /**
     * Values start at 1, so ANDROID has ordinal 0 but value 1, and IOS has ordinal 1 but value 2.
     */
    @Override
    public final int getValue()
    {
        return this.value;
    }


}
