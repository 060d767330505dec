/*
 * Holds seven integer version fields for a dongle and maps them to CompoundAttribute elements 1 to
 * 7 in declaration order: hardware, then loader major, minor and build, then application major,
 * minor and build. encode checks all seven for presence. Unless doNotCheckRange is true, it then
 * checks each against its range constant, and only after that does it build the attribute. decode
 * checks the required and non-null elements, then reads the seven integers back. Outside code gets
 * an instance from an attribute through the public FACTORY, because the decoding constructor is
 * private.
 */
package com.elririo.bp4javadevs.protocols.robin.kiwi;

import com.google.common.collect.ImmutableSortedSet;
import com.elririo.bp4javadevs.CompoundAttribute;
import com.elririo.bp4javadevs.IProtocolStructFactory;
import com.elririo.bp4javadevs.ProtocolStruct;
import com.elririo.bp4javadevs.exception.AttributeAccessException;
import com.elririo.bp4javadevs.range.Range;

import org.apache.commons.lang.builder.ToStringBuilder;

public final class ProtocolStructRobinKiwiDongleVersionInfo extends ProtocolStruct {
  /**
   * create calls the private constructor, which decodes at once, so a bad attribute yields
   * AttributeAccessException rather than an instance.
   */
  public static final IProtocolStructFactory<ProtocolStructRobinKiwiDongleVersionInfo> FACTORY = new IProtocolStructFactory<ProtocolStructRobinKiwiDongleVersionInfo>() {
    @Override
    public final ProtocolStructRobinKiwiDongleVersionInfo create( final CompoundAttribute attribute ) throws AttributeAccessException {
      return new ProtocolStructRobinKiwiDongleVersionInfo( attribute );
    }
  };
  
  /**
   * Both sets list all seven elements, so this struct has no optional field.
   */
  private static final ImmutableSortedSet<Integer> REQUIRED_ELEMENTS = ImmutableSortedSet.of( Integer.valueOf( 1 ), Integer.valueOf( 2 ), Integer.valueOf( 3 ), Integer.valueOf( 4 ),
      Integer.valueOf( 5 ), Integer.valueOf( 6 ), Integer.valueOf( 7 ) );
  private static final ImmutableSortedSet<Integer> NOT_NULLABLE_ELEMENTS = ImmutableSortedSet.of( Integer.valueOf( 1 ), Integer.valueOf( 2 ), Integer.valueOf( 3 ), Integer.valueOf( 4 ),
      Integer.valueOf( 5 ), Integer.valueOf( 6 ), Integer.valueOf( 7 ) );
  
  /** Range constraint: [0, 255] */
  public static final Range NUMBERRANGE_HARDWAREVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  /** Range constraint: [0, 255] */
  public static final Range NUMBERRANGE_LOADERMAJORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  /** Range constraint: [0, 255] */
  public static final Range NUMBERRANGE_LOADERMINORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  /** Range constraint: [0, 65535] */
  public static final Range NUMBERRANGE_LOADERBUILD = RangesRobinKiwi.NUMBER_BUILDNUMBER;
  /** Range constraint: [0, 255] */
  public static final Range NUMBERRANGE_APPLICATIONMAJORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  /** Range constraint: [0, 255] */
  public static final Range NUMBERRANGE_APPLICATIONMINORVERSION = RangesRobinKiwi.NUMBER_VERSIONNUMBER;
  /** Range constraint: [0, 65535] */
  public static final Range NUMBERRANGE_APPLICATIONBUILD = RangesRobinKiwi.NUMBER_BUILDNUMBER;
  
  /** Do not use this field directly unless you know what you are doing! */
  public Integer hardwareVersion = null;
  /** Do not use this field directly unless you know what you are doing! */
  public Integer loaderMajorVersion = null;
  /** Do not use this field directly unless you know what you are doing! */
  public Integer loaderMinorVersion = null;
  /** Do not use this field directly unless you know what you are doing! */
  public Integer loaderBuild = null;
  /** Do not use this field directly unless you know what you are doing! */
  public Integer applicationMajorVersion = null;
  /** Do not use this field directly unless you know what you are doing! */
  public Integer applicationMinorVersion = null;
  /** Do not use this field directly unless you know what you are doing! */
  public Integer applicationBuild = null;
  
  /**
   * Leaves all seven fields null, so each must be set before encode's required checks.
   */
  public ProtocolStructRobinKiwiDongleVersionInfo() {
    // nothing
  }
  
  /**
   * Private, so outside code decodes from an attribute through FACTORY.
   */
  private ProtocolStructRobinKiwiDongleVersionInfo( final CompoundAttribute encodedForm ) throws AttributeAccessException {
    decode( encodedForm );
  }
  
  @Override
  public final CompoundAttribute encode( final boolean doNotCheckRange ) throws AttributeAccessException {
    // The required checks run whatever doNotCheckRange says. Only the range checks below can be
    // skipped.
    checkRequired( this.hardwareVersion, "dongleVersionInfo", "hardwareVersion" );
    checkRequired( this.loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion" );
    checkRequired( this.loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion" );
    checkRequired( this.loaderBuild, "dongleVersionInfo", "loaderBuild" );
    checkRequired( this.applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion" );
    checkRequired( this.applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion" );
    checkRequired( this.applicationBuild, "dongleVersionInfo", "applicationBuild" );
    
    // When doNotCheckRange is false, each value is compared with its range. For example,
    // hardwareVersion 300 falls outside [0, 255], but loaderBuild 300 fits [0, 65535]. The two
    // build fields share NUMBER_BUILDNUMBER, and the other five share NUMBER_VERSIONNUMBER.
    if ( !doNotCheckRange ) {
      checkRange( NUMBERRANGE_HARDWAREVERSION, this.hardwareVersion, "dongleVersionInfo", "hardwareVersion" );
      checkRange( NUMBERRANGE_LOADERMAJORVERSION, this.loaderMajorVersion, "dongleVersionInfo", "loaderMajorVersion" );
      checkRange( NUMBERRANGE_LOADERMINORVERSION, this.loaderMinorVersion, "dongleVersionInfo", "loaderMinorVersion" );
      checkRange( NUMBERRANGE_LOADERBUILD, this.loaderBuild, "dongleVersionInfo", "loaderBuild" );
      checkRange( NUMBERRANGE_APPLICATIONMAJORVERSION, this.applicationMajorVersion, "dongleVersionInfo", "applicationMajorVersion" );
      checkRange( NUMBERRANGE_APPLICATIONMINORVERSION, this.applicationMinorVersion, "dongleVersionInfo", "applicationMinorVersion" );
      checkRange( NUMBERRANGE_APPLICATIONBUILD, this.applicationBuild, "dongleVersionInfo", "applicationBuild" );
    }
    
    // The result is built only after every check above has passed.
    final CompoundAttribute rtv = new CompoundAttribute();
    try {
      rtv.putInteger( 1, this.hardwareVersion );
      rtv.putInteger( 2, this.loaderMajorVersion );
      rtv.putInteger( 3, this.loaderMinorVersion );
      rtv.putInteger( 4, this.loaderBuild );
      rtv.putInteger( 5, this.applicationMajorVersion );
      rtv.putInteger( 6, this.applicationMinorVersion );
      rtv.putInteger( 7, this.applicationBuild );
      // The return sits inside the try, so an Exception from any of the seven puts becomes
      // AttributeAccessException instead of a partly filled attribute being returned.
      return rtv;
    } catch ( final Exception e ) {
      // Unlike the message blocks, this reports failures as AttributeAccessException with no class
      // argument, prefixed with the struct name.
      throw new AttributeAccessException( "/encode: struct 'dongleVersionInfo': encoding error: " + e.getMessage(), e );
    }
  }
  
  @Override
  public final void decode( final CompoundAttribute encodedForm ) throws AttributeAccessException {
    try {
      // setContext runs inside the try here, so an exception from it is wrapped too, unlike in the
      // message blocks.
      encodedForm.setContext( getClass().getName() );
      // decode calls no checkRange. It verifies only presence and nulls before reading the
      // integers.
      encodedForm.checkRequired( REQUIRED_ELEMENTS );
      encodedForm.checkIllegalNulls( NOT_NULLABLE_ELEMENTS );
      
      // Fields are assigned one by one, so if a later read throws, the earlier fields already hold
      // the new values while the rest keep their old ones.
      this.hardwareVersion = encodedForm.getIntegerRequired( 1 );
      this.loaderMajorVersion = encodedForm.getIntegerRequired( 2 );
      this.loaderMinorVersion = encodedForm.getIntegerRequired( 3 );
      this.loaderBuild = encodedForm.getIntegerRequired( 4 );
      this.applicationMajorVersion = encodedForm.getIntegerRequired( 5 );
      this.applicationMinorVersion = encodedForm.getIntegerRequired( 6 );
      this.applicationBuild = encodedForm.getIntegerRequired( 7 );
    } catch ( final Exception e ) {
      throw new AttributeAccessException( "/decode: struct 'dongleVersionInfo': decoding error: " + e.getMessage(), e );
    }
  }
  
  @Override
  protected final void toStringAttributes( final ToStringBuilder sb ) {
    // Each label pairs with the element number used in encode and decode.
    toStringAttribute( sb, 1, "hardwareVersion", this.hardwareVersion );
    toStringAttribute( sb, 2, "loaderMajorVersion", this.loaderMajorVersion );
    toStringAttribute( sb, 3, "loaderMinorVersion", this.loaderMinorVersion );
    toStringAttribute( sb, 4, "loaderBuild", this.loaderBuild );
    toStringAttribute( sb, 5, "applicationMajorVersion", this.applicationMajorVersion );
    toStringAttribute( sb, 6, "applicationMinorVersion", this.applicationMinorVersion );
    toStringAttribute( sb, 7, "applicationBuild", this.applicationBuild );
  }
}
