/*
 * Lists the odometer change status codes with wire values 0, 2 and 255, and a FACTORY built from
 * this class with UNMAPPABLE as its extra argument.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiOdometerChangeStatus implements IProtocolEnum {
 
    OK(0),
    /**
     * No constant has value 1, so this entry has ordinal 1 but value 2.
     */
    DENIED_RESPONSE_DELAYED(2),
   	UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiOdometerChangeStatus> FACTORY =
    		new ProtocolEnumFactoryImpl<>(
    				ProtocolEnumRobinKakiOdometerChangeStatus.class,
    				ProtocolEnumRobinKakiOdometerChangeStatus.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiOdometerChangeStatus(int value) {
        this.value = value;
    }


    @Override
    public final int getValue() {
        return this.value;
    }

}
