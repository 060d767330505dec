package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.elririo.bp4javadevs.range.IntegralNumberRange;
import com.elririo.bp4javadevs.range.ListLengthRange;

/**
 * Holds limits shared by the RobinKiwi types; the struct's NUMBERRANGE constants point at these
 * same objects. NUMBER_FILESIZE tops out at 0x800000 = 8,388,608. A feature array may hold up to
 * 32 entries, each in [0, 255].
 */
final class RangesRobinKiwi {
  
  /**
   * <ul>
   * <li><b>minimum:</b> 0</li>
   * <li><b>maximum:</b> 255</li>
   * </ul>
   */
  public static final IntegralNumberRange NUMBER_FEATUREARRAY = new IntegralNumberRange( 0L, 255L );
  /**
   * <ul>
   * <li><b>minimum:</b> 0</li>
   * <li><b>maximum:</b> 9223372036854775807</li>
   * </ul>
   */
  public static final IntegralNumberRange NUMBER_PRIMARYKEY = new IntegralNumberRange( 0L, Long.MAX_VALUE );
  /**
   * <ul>
   * <li><b>minimum:</b> 0</li>
   * <li><b>maximum:</b> 0x800000</li>
   * </ul>
   */
  public static final IntegralNumberRange NUMBER_FILESIZE = new IntegralNumberRange( 0L, 0x800000L );
  /**
   * <ul>
   * <li><b>minimum:</b> 0</li>
   * <li><b>maximum:</b> 255</li>
   * </ul>
   */
  public static final IntegralNumberRange NUMBER_VERSIONNUMBER = new IntegralNumberRange( 0L, 255L );
  /**
   * <ul>
   * <li><b>minimum:</b> 0</li>
   * <li><b>maximum:</b> 65535</li>
   * </ul>
   */
  public static final IntegralNumberRange NUMBER_BUILDNUMBER = new IntegralNumberRange( 0L, 65535L );
  /**
   * <ul>
   * <li><b>minimum:</b> 0</li>
   * <li><b>maximum:</b> 32</li>
   * </ul>
   */
  public static final ListLengthRange LENGTH_FEATUREARRAY = new ListLengthRange( 0L, 32L );
  
  /**
   * Private, so this constants holder cannot be instantiated from outside.
   */
  private RangesRobinKiwi() {
    // nothing
  }
}
