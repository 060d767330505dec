/*
 * Lists the histogram indicator types with wire values 0 to 7 plus 255, and a FACTORY built from
 * this class with UNMAPPABLE as its extra argument.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiHistogramIndicatorType implements IProtocolEnum {
 
    DRIVINGTIME_BY_SPEED(0),
    MILEAGE_BY_SPEED(1),
    ACCEL_BRAKE(2),
    ACCEL_SPEEDUP(3),
    ACCEL_CORNERING_LEFT(4),
    ACCEL_CORNERING_RIGHT(5),
    ENGINE_RPM(6),
    ENGINE_LOAD(7),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiHistogramIndicatorType> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiHistogramIndicatorType.class,
                                                                                                                                   ProtocolEnumRobinKakiHistogramIndicatorType.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiHistogramIndicatorType(int value) {
        this.value = value;
    }


    /**
     * Returns the value passed to the constructor; only UNMAPPABLE (ordinal 8, value 255) differs
     * from its ordinal.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
