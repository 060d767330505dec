/*
 * Models one smartphone version record with four fields and converts it to and from a
 * CompoundAttribute keyed by element numbers 1 to 4. To send, a caller fills the public fields on
 * a no-argument instance and calls encode. encode runs the required checks, optionally checks
 * lengths and the number range, and then writes each field under its number. Received data goes
 * through FACTORY, whose private constructor runs decode at once, so the instance it returns is
 * already populated. encode, decode and toStringAttributes all use the same numbers 1 to 4, so
 * changing an element means changing all three.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class implements the struct {@code smartphoneVersionInfo}.
 * <p>
 * <b>Structure definition:</b>
 *
 * <ul>
 * <li>1: osType ({@link ProtocolEnumRobinKakiSmartphoneOsType})<p>Identification of the smartphone's os.</li>
 * <li>2: osVersion ({@code String} (0..50))<p>Plain text operating system version of the mobile device.</li>
 * <li>3: appVersion ({@code String} (0..50))<p>Plain text app version</li>
 * <li>4: appVersionCode ({@code Integer} (0..255))<p>Numerical app version index.</li>
 * </ul>
 */
public final class ProtocolStructRobinKakiSmartphoneVersionInfo extends ProtocolStruct {
    
    /**
     * This is the only way outside code can build an instance from received data, since the
     * decoding constructor is private. Any decode failure leaves create as an
     * AttributeAccessException.
     */
    public static final IProtocolStructFactory<ProtocolStructRobinKakiSmartphoneVersionInfo> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiSmartphoneVersionInfo>() {
        @Override
        public ProtocolStructRobinKakiSmartphoneVersionInfo create(CompoundAttribute attribute) throws AttributeAccessException {
            return new ProtocolStructRobinKakiSmartphoneVersionInfo(attribute);
        }
    };
    /**
     * Both sets list every element number, so decode demands all four present and non-null. An
     * optional element would need its number left out of these sets.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(1, 2, 3, 4);
    public static final Range
            ELEMENTLENGTHRANGE_OSVERSION = RangesRobinKaki.LENGTH_SMARTPHONEOSVERSION,
            ELEMENTLENGTHRANGE_APPVERSION = RangesRobinKaki.LENGTH_SMARTPHONEAPPVERSION,
            NUMBERRANGE_APPVERSIONCODE = RangesRobinKaki.NUMBER_VERSIONNUMBER;
    /**
     * All four fields start as null and stay so until the caller or decode assigns them. encode
     * passes each one to checkRequired before anything is written.
     */
    public ProtocolEnumRobinKakiSmartphoneOsType osType = null;
    public String osVersion = null;
    public String appVersion = null;
    public Integer appVersionCode = null;
    
    public ProtocolStructRobinKakiSmartphoneVersionInfo() {
        super();
    }
    
    private ProtocolStructRobinKakiSmartphoneVersionInfo(CompoundAttribute attribute) throws AttributeAccessException {
        super();
        decode(attribute);
    }
    
    @Override
    public final CompoundAttribute encode(boolean skipRangeChecks) throws AttributeAccessException {
        // Mandatory element checks
        checkRequired(osType, "smartphoneVersionInfo", "osType");
        checkRequired(osVersion, "smartphoneVersionInfo", "osVersion");
        checkRequired(appVersion, "smartphoneVersionInfo", "appVersion");
        checkRequired(appVersionCode, "smartphoneVersionInfo", "appVersionCode");
        
        // Range checks on all struct elements
        if (!skipRangeChecks) {
            // This block is skipped entirely when skipRangeChecks is true, while the required
            // checks above still run. For example, osVersion is checked against the 0 to 50 length
            // bounds and appVersionCode against the 0 to 255 number bounds.
            checkRange(ELEMENTLENGTHRANGE_OSVERSION, osVersion, "smartphoneVersionInfo", "osVersion");
            checkRange(ELEMENTLENGTHRANGE_APPVERSION, appVersion, "smartphoneVersionInfo", "appVersion");
            checkRange(NUMBERRANGE_APPVERSIONCODE, appVersionCode, "smartphoneVersionInfo", "appVersionCode");
        }
        
        // Set all defined attributes and encode the struct.
        CompoundAttribute attribute = new CompoundAttribute();
        // Any exception from the put calls is wrapped with the struct name, so an inner message m
        // becomes "/encode: struct 'smartphoneVersionInfo': encoding error: m".
        try {
            attribute.putEnum(1, osType);
            attribute.putString(2, osVersion);
            attribute.putString(3, appVersion);
            attribute.putInteger(4, appVersionCode);
            return attribute;
        } catch (Exception ex) {
            throw new AttributeAccessException("/encode: struct 'smartphoneVersionInfo': encoding error: " + ex.getMessage(), ex);
        }
    }
    
    @Override
    public final void decode(CompoundAttribute attribute) throws AttributeAccessException {
        // Unpack struct from given compound attribute.
        try {
            attribute.setContext(getClass().getName());
            // The presence and null checks over the element sets run before any field is read.
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);
            // Fields are assigned one at a time, so a failure reading element 3 leaves osType and
            // osVersion already overwritten on this instance.
            osType = attribute.getEnumRequired(1, ProtocolEnumRobinKakiSmartphoneOsType.FACTORY);
            osVersion = attribute.getStringRequired(2);
            appVersion = attribute.getStringRequired(3);
            appVersionCode = attribute.getIntegerRequired(4);
        } catch (Exception ex) {
            // An AttributeAccessException thrown inside the try is also caught and wrapped again,
            // so its message gains this prefix on top of its own.
            throw new AttributeAccessException("/decode: struct 'smartphoneVersionInfo': decoding error: " + ex.getMessage(), ex);
        }
    }
    
    @Override
    protected final void toStringAttributes(ToStringBuilder s) {
        // Output follows element order 1 to 4, with the same labels used in encode's checks.
        toStringAttribute(s, 1, "osType", osType);
        toStringAttribute(s, 2, "osVersion", osVersion);
        toStringAttribute(s, 3, "appVersion", appVersion);
        toStringAttribute(s, 4, "appVersionCode", appVersionCode);
    }
}
