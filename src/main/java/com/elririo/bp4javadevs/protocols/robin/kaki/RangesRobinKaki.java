/*
 * Holds the shared, immutable bounds that Robin Kaki structs reference in their range checks, such
 * as the 0 to 50 length bounds and the 0 to 255 number bounds the smartphone version struct
 * applies in encode. IntegralNumberRange entries bound numeric values, ArrayLengthRange entries
 * bound the length of a single value, and ListLengthRange entries bound how many items a list
 * holds. The class is package-private and has a private constructor, so only code in this package
 * can reach these constants and no instance is created. Changing a bound here changes the check in
 * every struct that refers to it.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.range.ArrayLengthRange;
import com.elririo.bp4javadevs.range.IntegralNumberRange;
import com.elririo.bp4javadevs.range.ListLengthRange;

/**
 * The value ranges of the Robin Kaki protocol.
 */
final class RangesRobinKaki {
    // Use these ranges to reference in an attribute accessor
    public static final IntegralNumberRange NUMBER_BLOCKSIZE = new IntegralNumberRange(0, 1048576);
    /**
     * These are the same bounds as NUMBER_BLOCKSIZE. 1048576 is 2 to the 20th, equal to the
     * 0x100000 written in hex for NUMBER_UPLOADSIZE.
     */
    public static final IntegralNumberRange NUMBER_BLOCKPOSITION = new IntegralNumberRange(0, 1048576);
    /**
     * 0x7fffffff is Integer.MAX_VALUE, so no non-negative int exceeds the upper bound.
     */
    public static final IntegralNumberRange NUMBER_TOTALUPLOADSIZE = new IntegralNumberRange(0, 0x7fffffff);
    public static final IntegralNumberRange NUMBER_UPLOADSIZE = new IntegralNumberRange(0, 0x100000);
    /**
     * With the long casts, the bounds still equal those of NUMBER_TOTALUPLOADSIZE, 0 to
     * 2147483647.
     */
    public static final IntegralNumberRange NUMBER_ID = new IntegralNumberRange((long) 0, (long) 0x7fffffff);
    /**
     * 9223372036854775807L is Long.MAX_VALUE, so the upper bound never limits a long.
     * NUMBER_PRIMARYKEY has the same bounds written in hex.
     */
    public static final IntegralNumberRange NUMBER_ODOMETER = new IntegralNumberRange(0, 9223372036854775807L);
    public static final IntegralNumberRange NUMBER_FUELSYSTEMSTATUS = new IntegralNumberRange(0, 0x1f1f);
    public static final IntegralNumberRange NUMBER_EVENTCOUNT = new IntegralNumberRange(0, 0x7fffffff);
    public static final IntegralNumberRange NUMBER_TIMESPAN_MS = new IntegralNumberRange(0, 0x7fffffff);
    public static final IntegralNumberRange NUMBER_PRIMARYKEY = new IntegralNumberRange((long) 0, (long) 0x7fffffffffffffffL);
    public static final IntegralNumberRange NUMBER_VERSIONNUMBER = new IntegralNumberRange(0, 255);
    public static final IntegralNumberRange NUMBER_BUILDNUMBER = new IntegralNumberRange(0, 65535);
    public static final IntegralNumberRange NUMBER_SPEED = new IntegralNumberRange(0, 1000);
    public static final IntegralNumberRange NUMBER_RPM = new IntegralNumberRange(0, 20000);
    public static final IntegralNumberRange NUMBER_PERCENTAGE = new IntegralNumberRange(0, 25700);
    /**
     * This is one of four ranges here with a negative lower bound, along with NUMBER_VOLTAGE,
     * NUMBER_ACCVALUE and NUMBER_BAND_VALUE.
     */
    public static final IntegralNumberRange NUMBER_TEMPERATURE = new IntegralNumberRange(-50, 6514);
    public static final IntegralNumberRange NUMBER_PRESSURE = new IntegralNumberRange(0, 655350);
    public static final IntegralNumberRange NUMBER_MASSAIRFLOW = new IntegralNumberRange(0, 700);
    public static final IntegralNumberRange NUMBER_FUELRATE = new IntegralNumberRange(0, 100000);
    /**
     * The products are constant expressions evaluated at compile time, giving -60000 to 60000.
     * NUMBER_ACCVALUE below likewise gives -8000 to 8000.
     */
    public static final IntegralNumberRange NUMBER_VOLTAGE = new IntegralNumberRange(-60 * 1000, 60 * 1000);
    public static final IntegralNumberRange NUMBER_ACCVALUE = new IntegralNumberRange(-2 * 4000, 2 * 4000);
    public static final IntegralNumberRange NUMBER_ACCMAGNITUDE = new IntegralNumberRange(0, 0xFFFF);
    public static final IntegralNumberRange NUMBER_DIRECTION = new IntegralNumberRange(0, 359);
    public static final IntegralNumberRange NUMBER_SCALARINDICATORVALUE = new IntegralNumberRange(0, 0x7FFFFFFFL);
    /**
     * This range spans the whole long range, so no long value falls outside it.
     */
    public static final IntegralNumberRange NUMBER_BAND_VALUE = new IntegralNumberRange(Long.MIN_VALUE, Long.MAX_VALUE);
    public static final IntegralNumberRange NUMBER_BAND_ID = new IntegralNumberRange(0, 65535);
    public static final ArrayLengthRange LENGTH_ACTIVATIONKEY = new ArrayLengthRange(0L, 20L);
    /**
     * The smartphone version struct uses this range for osVersion. LENGTH_SMARTPHONEAPPVERSION has
     * the same 0 to 50 bounds and is used for appVersion.
     */
    public static final ArrayLengthRange LENGTH_SMARTPHONEOSVERSION = new ArrayLengthRange(0L, 50L);
    public static final ArrayLengthRange LENGTH_SMARTPHONEAPPVERSION = new ArrayLengthRange(0L, 50L);
    public static final ArrayLengthRange LENGTH_MSG = new ArrayLengthRange(0L, 2048L);
    public static final ListLengthRange LENGTH_MSG_LIST = new ListLengthRange(0L, 32L);
    public static final ArrayLengthRange LENGTH_FIRMWAREFRAGMENT = new ArrayLengthRange(0L, 16383L);
    /**
     * The lower bound is above zero, unlike most length ranges here, which start at 0, so a length
     * below 12 is outside this range.
     */
    public static final ArrayLengthRange LENGTH_MUID = new ArrayLengthRange(12L, 14L);
    /**
     * Equal lower and upper bounds allow exactly one length, 6. LENGTH_DTC does the same with 5.
     */
    public static final ArrayLengthRange LENGTH_BLUETOOTHADDRESS = new ArrayLengthRange(6L, 6L);
    public static final ArrayLengthRange LENGTH_VIN = new ArrayLengthRange(0L, 17L);
    public static final ArrayLengthRange LENGTH_DTC = new ArrayLengthRange(5L, 5L);
    public static final ListLengthRange LENGTH_DTCLIST = new ListLengthRange(0L, 10L);
    public static final ListLengthRange LENGTH_HISTOGRAMINDICATORVALUELIST = new ListLengthRange(0L, 32L);
    public static final ListLengthRange LENGTH_HISTOGRAMINDICATORLIST = new ListLengthRange(0L, 8L);
    public static final ListLengthRange LENGTH_SCALARINDICATORLIST = new ListLengthRange(0L, 3L);
    
    // Never instantiate this class, just use it.
    private RangesRobinKaki() {
    }
}
