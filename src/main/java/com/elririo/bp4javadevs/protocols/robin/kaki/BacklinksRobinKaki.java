/*
 * Bundles empty marker annotations in three nested interfaces, Messages, Structs and Enums, under
 * an abstract class whose only constructor is private. Every annotation has SOURCE retention and
 * TYPE target, so it may sit only on a type declaration and the compiler drops it: reflection at
 * run time never sees it and it changes no behaviour. None declares elements, so each is written
 * bare, for example @BacklinksRobinKaki.Messages.UploadData. The Messages names share their suffix
 * with the message classes that MessageRegistryRobinKaki maps to codes.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stellt Rueckverweise fuer alles Protokolle der Robin / Kaki-Definition zur Abgrenzung bereit.<br>
 * <br>
 * Es handelt sich lediglich um eine Klasse, in der hier Rueckverweise auf alle Protokolle der Robin / Kaki-Definition
 * zusammengefasst werden sollen. Eine Instanz dieser Klasse richtet keinen Nutzen aus.
 */
public abstract class
BacklinksRobinKaki
{
  /**
   * Inkapsuliert alle Annotationen fuer die Protokoll-Bloecke der Kaki-Protokollsubfamilie, damit Klassen nicht mit den
   * Annotationen uebersaeht werden.
   */
  public interface
  Messages
  {
    /**
     * Like every Messages entry, named after a registry class, here
     * ProtocolBlockRobinKakiMacroMessage with code 0x1b1a, which sits in both the dongle-sent and
     * smartphone-sent code sets.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface MacroMessage
    {
    }
    
    /**
     * Code 0x1b01, also in both direction sets.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface KibaEncapsulationMessage
    {
    }
    
    /**
     * Code 0x1b02, smartphone-sent set only.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface DeviceStatusRequest
    {
    }
    
    /**
     * Code 0x1b03, dongle-sent set only.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface DeviceStatusResponse
    {
    }
    
    /**
     * Code 0x1b04, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface FirmwareUpdateFragment
    {
    }
    
    /**
     * Code 0x1b05, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface FirmwareUpdateFragmentStatus
    {
    }
    
    /**
     * Code 0x1b06, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface FirmwareUpdateIntegrityStatus
    {
    }
    
    /**
     * Code 0x1b07, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface FirmwareUpdateInstallationRequest
    {
    }
    
    /**
     * Code 0x1b08, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface DeviceInfoRequest
    {
    }
    
    /**
     * Code 0x1b09, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface DeviceInfoResponse
    {
    }
    
    /**
     * Code 0x1b0a, dongle-sent; a different type from Enums.authorizationStatus, whose name
     * differs only in case.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface AuthorizationStatus
    {
    }
    
    /**
     * Code 0x1b0b, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ActivationFinished
    {
    }
    
    /**
     * Code 0x1b19 although declared between 0x1b0b and 0x1b0c, so declaration order here does not
     * follow code order; smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ActivationStartRequest
    {
    }
    
    /**
     * Code 0x1b0c, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface UploadRequest
    {
    }
    
    /**
     * Code 0x1b0d, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface UploadResponse
    {
    }
    
    /**
     * Code 0x1b0e, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface UploadData
    {
    }
    
    /**
     * Code 0x1b0f, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface UploadEnd
    {
    }
    
    /**
     * Code 0x1b10, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface OdometerChangeRequest
    {
    }
    
    /**
     * Code 0x1b11, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface OdometerChangeResponse
    {
    }
    
    /**
     * Code 0x1b12, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ClockSynchronizationRequest
    {
    }
    
    /**
     * Code 0x1b13, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ClockSynchronizationResponse
    {
    }
    
    /**
     * Code 0x1b14, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ObdRTDataStartRequest
    {
    }
    
    /**
     * Code 0x1b15, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ObdRTDataChunk
    {
    }
    
    /**
     * Code 0x1b16, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ObdRTDataEndRequest
    {
    }
    
    /**
     * Code 0x1b17, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ObdDtcRequest
    {
    }
    
    /**
     * Code 0x1b18, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ObdDtcResponse
    {
    }
    
    /**
     * Code 0x1b20, dongle-sent; the registry has no codes from 0x1b1b to 0x1b1f.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface CrashDetected
    {
    }
    
    /**
     * Code 0x1b23, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface EngineStatusUpdateStart
    {
    }
    
    /**
     * Code 0x1b24, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface EngineStatusUpdate
    {
    }
    
    /**
     * Code 0x1b25, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface EngineStatusUpdateStop
    {
    }
    
    /**
     * Code 0x1b30, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ProfileStreamStartRequest
    {
    }
    
    /**
     * Code 0x1b31, dongle-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ProfileStreamChunk
    {
    }
    
    /**
     * Code 0x1b32, smartphone-sent.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface ProfileStreamStopRequest
    {
    }
  }  // interface Messages
  
  
  /**
   * Same marker pattern for structure types; no lower-case name here has a registry entry, so none
   * carries a message code.
   */
  public interface
  Structs
  {
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface scalarIndicator
    {
    }
    
    
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface histogramIndicator
    {
    }
    
    
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface histogramIndicatorValue
    {
    }
    
    
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface dongleVersionInfo
    {
    }


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface smartphoneVersionInfo
    {
    }


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface accSampleData
    {
    }
  }


  /**
   * Marker annotations for enumerated types, likewise without registry codes; being in a separate
   * nested interface, authorizationStatus here never clashes with Messages.AuthorizationStatus,
   * but code importing both must qualify which one it means.
   */
  public interface
  Enums
  {
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface smartphoneOsType
    {}


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface fragmentStatus
    {}


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface integrityStatus
    {}
    

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface authorizationStatus
    {}
    

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface uploadRequestStatus
    {}
    

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface uploadEndStatus
    {
    }


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface odometerChangeStatus
    {
    }


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface clockSyncResult
    {
    }


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface histogramIndicatorType
    {
    }


    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface scalarIndicatorType
    {
    }
  }


  /// Kein Instanziierung der Art notwendig.
  private
  BacklinksRobinKaki()
  {
  }

}
