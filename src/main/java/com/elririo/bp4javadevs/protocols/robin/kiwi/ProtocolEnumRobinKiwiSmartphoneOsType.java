/*
 * Enumerates two smartphone OS types with integer codes, ANDROID 1 and IOS 2. It supplies the
 * factory that the push notification registration message uses to decode its element 4.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKiwiSmartphoneOsType implements IProtocolEnum {
  ANDROID( 1 ),
  IOS( 2 );
  
  private final int value;
  
  private ProtocolEnumRobinKiwiSmartphoneOsType( final int value ) {
    this.value = value;
  }
  
  @Override
  public final int getValue() {
    return this.value;
  }
  
  /**
   * Built without a fallback constant, unlike the firmware status factory.
   */
  public static final IProtocolEnumFactory<ProtocolEnumRobinKiwiSmartphoneOsType> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKiwiSmartphoneOsType>(
      ProtocolEnumRobinKiwiSmartphoneOsType.class );
}
