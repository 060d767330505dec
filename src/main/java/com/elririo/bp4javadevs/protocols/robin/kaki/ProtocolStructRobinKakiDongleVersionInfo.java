package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Structure type <code>ProtocolStructRobinKakiDongleVersionInfo</code> related to struct <code>dongleVersionInfo</code>.
 *
 * <p><strong>Struct comment:</strong></p>
 * The "{@code ProtocolStructRobinKakiDongleVersionInfo}" struct contains a number of elements
 * that describe the version of software and hardware of the dongle.
 **/
public final class ProtocolStructRobinKakiDongleVersionInfo extends ProtocolStruct {

    /**
     * Factory for instances of type {@link ProtocolStructRobinKakiDongleVersionInfo}.
     **/
    public static final IProtocolStructFactory<ProtocolStructRobinKakiDongleVersionInfo> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKakiDongleVersionInfo>()
    {
        // Only way for code outside the class to decode an instance, since the constructor it
        // calls is private.
        @Override
        public ProtocolStructRobinKakiDongleVersionInfo create(CompoundAttribute attribute)
            throws AttributeAccessException
        {
            return new ProtocolStructRobinKakiDongleVersionInfo(attribute);
        }
    };

    /**
     * Ids 1 to 7 follow the field order: hardware version, loader major, minor and build, then
     * application major, minor and build. Encode, decode and toStringAttributes must use the same
     * numbering.
     */
    private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of(
            Integer.valueOf(1),
            Integer.valueOf(2),
            Integer.valueOf(3),
            Integer.valueOf(4),
            Integer.valueOf(5),
            Integer.valueOf(6),
            Integer.valueOf(7)
            );

    /**
     * No element may be null, so a decoded instance has all seven fields set.
     */
    private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of(
            Integer.valueOf(1),
            Integer.valueOf(2),
            Integer.valueOf(3),
            Integer.valueOf(4),
            Integer.valueOf(5),
            Integer.valueOf(6),
            Integer.valueOf(7)
            );

    /**
     * Attribute range <code>numberRange_hardwareVersion</code> related to attribute <code>hardwareVersion</code>.
     **/
    public static final Range NUMBERRANGE_HARDWAREVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;

    /**
     * Attribute range <code>numberRange_loaderMajorVersion</code> related to attribute <code>loaderMajorVersion</code>.
     **/
    public static final Range NUMBERRANGE_LOADERMAJORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;

    /**
     * Attribute range <code>numberRange_loaderMinorVersion</code> related to attribute <code>loaderMinorVersion</code>.
     **/
    public static final Range NUMBERRANGE_LOADERMINORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;

    /**
     * Attribute range <code>numberRange_loaderBuild</code> related to attribute <code>loaderBuild</code>.
     **/
    public static final Range NUMBERRANGE_LOADERBUILD = RangesRobinKaki.NUMBER_BUILDNUMBER;

    /**
     * Attribute range <code>numberRange_applicationMajorVersion</code> related to attribute <code>applicationMajorVersion</code>.
     **/
    public static final Range NUMBERRANGE_APPLICATIONMAJORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;

    /**
     * Attribute range <code>numberRange_applicationMinorVersion</code> related to attribute <code>applicationMinorVersion</code>.
     **/
    public static final Range NUMBERRANGE_APPLICATIONMINORVERSION = RangesRobinKaki.NUMBER_VERSIONNUMBER;

    /**
     * Attribute range <code>numberRange_applicationBuild</code> related to attribute <code>applicationBuild</code>.
     **/
    public static final Range NUMBERRANGE_APPLICATIONBUILD = RangesRobinKaki.NUMBER_BUILDNUMBER;

    /**
     * Attribute field <code>hardwareVersion</code> containing the hardware version of the dongle.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The hardware version specifies the version of the dongle hardware.
     **/
    public Integer hardwareVersion = null;

    /**
     * Attribute field <code>loaderMajorVersion</code> containing the major version of the dongle loader.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The major version of the dongle loader.
     **/
    public Integer loaderMajorVersion = null;

    /**
     * Attribute field <code>loaderMinorVersion</code> containing the minor version of the dongle loader.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The minor version of the dongle loader.
     **/
    public Integer loaderMinorVersion = null;

    /**
     * Attribute field <code>loaderBuild</code> containing the build number of the dongle loader.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The build number of the dongle loader.
     **/
    public Integer loaderBuild = null;

    /**
     * Attribute field <code>applicationMajorVersion</code> containing the major version of the dongle application.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The major version of the dongle application.
     **/
    public Integer applicationMajorVersion = null;

    /**
     * Attribute field <code>applicationMinorVersion</code> containing the minor version of the dongle application.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The minor version of the dongle application.
     **/
    public Integer applicationMinorVersion = null;

    /**
     * Attribute field <code>applicationBuild</code> containing the build number of the dongle application.
     *
     * <p><strong>Attribute field comment:</strong></p>
     * The build number of the dongle application.
     **/
    public Integer applicationBuild = null;

    /**
     * Default conctructor.
     **/
    public ProtocolStructRobinKakiDongleVersionInfo() { }

    /**
     * Constructs a new instance of <code>ProtocolStructRobinKakiDongleVersionInfo</code> based on the compound attribute.
     *
     * @param attribute The attribute that contains the encoded information that has to be decoded.
     * @throws AttributeAccessException
     *    In case a decoding error occurred.
     **/
    private ProtocolStructRobinKakiDongleVersionInfo(CompoundAttribute attribute)
        throws AttributeAccessException
    {
        decode(attribute);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public final CompoundAttribute encode(boolean skipRangeChecks)
        throws AttributeAccessException
    {
        // All seven values are checked for presence regardless of skipRangeChecks. Only the range
        // checks further down depend on that flag.
        checkRequired(hardwareVersion, "dongleVersionInfo", "hardwareVersion");
        checkRequired(loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion");
        checkRequired(loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion");
        checkRequired(loaderBuild, "dongleVersionInfo", "loaderBuild");
        checkRequired(applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion");
        checkRequired(applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion");
        checkRequired(applicationBuild, "dongleVersionInfo", "applicationBuild");
        if (!skipRangeChecks) {
            // Hardware, major and minor versions are checked against the version-number range.
            checkRange(NUMBERRANGE_HARDWAREVERSION, hardwareVersion, "dongleVersionInfo", "hardwareVersion");
            checkRange(NUMBERRANGE_LOADERMAJORVERSION, loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion");
            checkRange(NUMBERRANGE_LOADERMINORVERSION, loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion");
            // Both build numbers use the build-number range instead of the version-number range.
            // Keep that split when adding fields.
            checkRange(NUMBERRANGE_LOADERBUILD, loaderBuild, "dongleVersionInfo", "loaderBuild");
            checkRange(NUMBERRANGE_APPLICATIONMAJORVERSION, applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion");
            checkRange(NUMBERRANGE_APPLICATIONMINORVERSION, applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion");
            checkRange(NUMBERRANGE_APPLICATIONBUILD, applicationBuild, "dongleVersionInfo", "applicationBuild");
        }

        CompoundAttribute result = new CompoundAttribute();
        // Any exception from writing an element is wrapped into AttributeAccessException prefixed
        // with the struct name, keeping the original as cause.
        try {
            result.putInteger(1, hardwareVersion);
            result.putInteger(2, loaderMajorVersion);
            result.putInteger(3, loaderMinorVersion);
            result.putInteger(4, loaderBuild);
            result.putInteger(5, applicationMajorVersion);
            result.putInteger(6, applicationMinorVersion);
            result.putInteger(7, applicationBuild);
        } catch (Exception e) {
            throw new AttributeAccessException("/encode: struct 'dongleVersionInfo': encoding error: " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public final void decode(CompoundAttribute attribute)
        throws AttributeAccessException
    {
        try {
            // Set first so that the checks and reads that follow all run with this class name as
            // context.
            attribute.setContext(getClass().getName());
            // Presence and null checks run before any field is assigned. If either throws, no
            // field has been changed yet.
            attribute.checkRequired(REQUIRED_ELEMENTS);
            attribute.checkIllegalNulls(NOT_NULLABLE_ELEMENTS);

            // Each read assigns its field straight away. A failure at, say, id 5 leaves ids 1 to 4
            // updated and ids 5 to 7 with their previous values.
            hardwareVersion = attribute.getIntegerRequired(1);
            loaderMajorVersion = attribute.getIntegerRequired(2);
            loaderMinorVersion = attribute.getIntegerRequired(3);
            loaderBuild = attribute.getIntegerRequired(4);
            applicationMajorVersion = attribute.getIntegerRequired(5);
            applicationMinorVersion = attribute.getIntegerRequired(6);
            applicationBuild = attribute.getIntegerRequired(7);

        } catch (Exception e) {
            // Every exception is caught here, including AttributeAccessException, and rethrown
            // with the decode prefix added.
            throw new AttributeAccessException("/decode: struct 'dongleVersionInfo': decoding error: " + e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    protected final void toStringAttributes(ToStringBuilder sb)
    {
        // Labels carry the same ids as the encoded elements, which keeps printed output comparable
        // with the wire layout.
        toStringAttribute(sb, 1, "hardwareVersion", hardwareVersion);
        toStringAttribute(sb, 2, "loaderMajorVersion", loaderMajorVersion);
        toStringAttribute(sb, 3, "loaderMinorVersion", loaderMinorVersion);
        toStringAttribute(sb, 4, "loaderBuild", loaderBuild);
        toStringAttribute(sb, 5, "applicationMajorVersion", applicationMajorVersion);
        toStringAttribute(sb, 6, "applicationMinorVersion", applicationMinorVersion);
        toStringAttribute(sb, 7, "applicationBuild", applicationBuild);
    }

}
