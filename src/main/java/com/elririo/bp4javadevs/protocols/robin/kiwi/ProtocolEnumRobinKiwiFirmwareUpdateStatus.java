/*
 * Lists firmware update status codes as an enum in which each constant carries a fixed integer,
 * returned by getValue, plus a factory for lookups.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

public enum ProtocolEnumRobinKiwiFirmwareUpdateStatus implements IProtocolEnum {
  DOWNLOAD_STARTED( 0 ),
  DOWNLOAD_FINISHED( 1 ),
  DOWNLOAD_FAILED( 2 ),
  UPLOAD_STARTED( 3 ),
  UPLOAD_FINISHED( 4 ),
  UPLOAD_FAILED( 5 ),
  INSTALLATION_REQUESTED( 6 ),
  /**
   * 255 stands apart from the run 0 to 6, and it is the constant passed to the factory below as
   * its extra argument.
   */
  UNMAPPABLE( 255 );
  
  private final int value;
  
  private ProtocolEnumRobinKiwiFirmwareUpdateStatus( final int value ) {
    this.value = value;
  }
  
  @Override
  public final int getValue() {
    return this.value;
  }
  
  public static final IProtocolEnumFactory<ProtocolEnumRobinKiwiFirmwareUpdateStatus> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKiwiFirmwareUpdateStatus>(
      ProtocolEnumRobinKiwiFirmwareUpdateStatus.class, UNMAPPABLE );
}
