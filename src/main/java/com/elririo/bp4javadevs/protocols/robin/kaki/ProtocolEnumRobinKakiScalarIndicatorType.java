/*
 * Lists the scalar indicator types MILEAGE, DRIVINGTIME, IDLETIME and MAXSPEED as values 0 to 3,
 * plus UNMAPPABLE as 255, with a FACTORY built from this class and UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiScalarIndicatorType implements IProtocolEnum {
 
    MILEAGE(0),
    DRIVINGTIME(1),
    IDLETIME(2),
    MAXSPEED(3),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiScalarIndicatorType> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiScalarIndicatorType.class,
                                                                                                                              ProtocolEnumRobinKakiScalarIndicatorType.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiScalarIndicatorType(int value) {
        this.value = value;
    }


    /**
     * Returns the stored wire value, which for UNMAPPABLE (ordinal 4) is 255.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
