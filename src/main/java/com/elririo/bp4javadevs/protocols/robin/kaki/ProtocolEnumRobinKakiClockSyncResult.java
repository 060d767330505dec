/*
 * Lists the clock sync result codes with wire values 0 to 4 plus 255, and exposes FACTORY, built
 * from this class with UNMAPPABLE as its extra argument.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKakiClockSyncResult implements IProtocolEnum {
 
    SYNCHRONIZED(0),
    MINOR_SYNC_DONE(1),
    MAJOR_SYNC_DONE(2),
    DENIED_REASON_NEEDED(3),
    DENIED_RESPONSE_DELAYED(4),
    UNMAPPABLE(255);


    public static final IProtocolEnumFactory<ProtocolEnumRobinKakiClockSyncResult> FACTORY = new ProtocolEnumFactoryImpl<>(ProtocolEnumRobinKakiClockSyncResult.class,
                                                                                                                           ProtocolEnumRobinKakiClockSyncResult.UNMAPPABLE);
    
    private final int value;

    ProtocolEnumRobinKakiClockSyncResult(int value) {
        this.value = value;
    }


    /**
     * Returns the stored value rather than the ordinal, so UNMAPPABLE (ordinal 5) reports 255.
     */
    @Override
    public final int getValue() {
        return this.value;
    }


}
