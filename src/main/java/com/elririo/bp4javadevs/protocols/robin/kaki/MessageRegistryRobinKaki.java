package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableBiMap;
import com.elririo.bp4javadevs.IMessageRegistry;
import com.elririo.bp4javadevs.IProtocolBlock;
import com.elririo.bp4javadevs.ProtocolHelper;
import com.elririo.bp4javadevs.exception.MessageSyntaxException;
import com.elririo.bp4javadevs.exception.NoSuchMessageException;

/**
 * Definiert die Protokollinformationen der Robin / Kaki-Protokolldefinition.
 */
public final class
MessageRegistryRobinKaki
  implements
    IMessageRegistry
{
  /// ID des diese Protokolldefinition erfassenden Protokolls.
  public final static ImmutableSet<Short> PROTOCOL_IDS = ImmutableSet.<Short>builder().add((short)27).build();
  
  /// Protokollbeschreibung.
  public static final String PROTOCOL_DESCRIPTION = "Robin Kaki Protocol (Dongle <-> Smartphone)";
  
  /// Protokollname.
  public static final String PROTOCOL_NAME = "Robin / Kaki";
  
  /**
   * Zuordnung der Nachrichtencodes zu den Nachrichtenklassen.
   */
  private static final ImmutableBiMap<Short, Class<? extends ProtocolBlockRobinKaki>> MESSAGE_CLASSES =
    ImmutableBiMap.<Short, Class<? extends ProtocolBlockRobinKaki>>builder()
    .put((short)0x1b1a, ProtocolBlockRobinKakiMacroMessage.class)
    .put((short)0x1b01, ProtocolBlockRobinKakiKibaEncapsulationMessage.class)
    .put((short)0x1b02, ProtocolBlockRobinKakiDeviceStatusRequest.class)
    .put((short)0x1b03, ProtocolBlockRobinKakiDeviceStatusResponse.class)
    .put((short)0x1b04, ProtocolBlockRobinKakiFirmwareUpdateFragment.class)
    .put((short)0x1b05, ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus.class)
    .put((short)0x1b06, ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus.class)
    .put((short)0x1b07, ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest.class)
    .put((short)0x1b08, ProtocolBlockRobinKakiDeviceInfoRequest.class)
    .put((short)0x1b09, ProtocolBlockRobinKakiDeviceInfoResponse.class)
    .put((short)0x1b0a, ProtocolBlockRobinKakiAuthorizationStatus.class)
    .put((short)0x1b0b, ProtocolBlockRobinKakiActivationFinished.class)
    .put((short)0x1b19, ProtocolBlockRobinKakiActivationStartRequest.class)
    .put((short)0x1b0c, ProtocolBlockRobinKakiUploadRequest.class)
    .put((short)0x1b0d, ProtocolBlockRobinKakiUploadResponse.class)
    .put((short)0x1b0e, ProtocolBlockRobinKakiUploadData.class)
    .put((short)0x1b0f, ProtocolBlockRobinKakiUploadEnd.class)
    .put((short)0x1b10, ProtocolBlockRobinKakiOdometerChangeRequest.class)
    .put((short)0x1b11, ProtocolBlockRobinKakiOdometerChangeResponse.class)
    .put((short)0x1b12, ProtocolBlockRobinKakiClockSynchronizationRequest.class)
    .put((short)0x1b13, ProtocolBlockRobinKakiClockSynchronizationResponse.class)
    .put((short)0x1b14, ProtocolBlockRobinKakiObdRTDataStartRequest.class)
    .put((short)0x1b15, ProtocolBlockRobinKakiObdRTDataChunk.class)
    .put((short)0x1b16, ProtocolBlockRobinKakiObdRTDataEndRequest.class)
    .put((short)0x1b17, ProtocolBlockRobinKakiObdDtcRequest.class)
    .put((short)0x1b18, ProtocolBlockRobinKakiObdDtcResponse.class)
    .put((short)0x1b20, ProtocolBlockRobinKakiCrashDetected.class)
    .put((short)0x1b23, ProtocolBlockRobinKakiEngineStatusUpdateStart.class)
    .put((short)0x1b24, ProtocolBlockRobinKakiEngineStatusUpdate.class)
    .put((short)0x1b25, ProtocolBlockRobinKakiEngineStatusUpdateStop.class)
    .put((short)0x1b30, ProtocolBlockRobinKakiProfileStreamStartRequest.class)
    .put((short)0x1b31, ProtocolBlockRobinKakiProfileStreamChunk.class)
    .put((short)0x1b32, ProtocolBlockRobinKakiProfileStreamStopRequest.class)
    .build();
  
  /// Codesammlung aller potentiell vom Dongle gesendeten Nachrichtencodes.
  public final static ImmutableSet<Short> 
    MESSAGE_CODES_MO = ImmutableSet.of((short) 0x1b1a, (short) 0x1b01, (short) 0x1b03, (short) 0x1b05, (short) 0x1b06, (short) 0x1b09, (short) 0x1b0a, (short) 0x1b0b, (short) 0x1b0d, (short) 0x1b0e, (short) 0x1b0f, (short) 0x1b11, (short) 0x1b13, (short) 0x1b15, (short) 0x1b18, (short) 0x1b20, (short) 0x1b24, (short) 0x1b31);
  
  /// Codesammlung aller potentiell vom Smartphone gesendeten Nachrichtencodes.
  public final static ImmutableSet<Short> 
    MESSAGE_CODES_MT = ImmutableSet.of((short) 0x1b1a, (short) 0x1b01, (short) 0x1b02, (short) 0x1b04, (short) 0x1b07, (short) 0x1b08, (short) 0x1b19, (short) 0x1b0c, (short) 0x1b10, (short) 0x1b12, (short) 0x1b14, (short) 0x1b16, (short) 0x1b17, (short) 0x1b23, (short) 0x1b25, (short) 0x1b30, (short) 0x1b32);
  
  /// Codesammlung aller Codes aller Nachrichten (entspricht den Schluesseln von {@link #MESSAGE_CLASSES})
  public final static ImmutableSet<Short> MESSAGE_CODES = MESSAGE_CLASSES.keySet();
  

  /// Instanz der MessageRegistry - gibt keinerlei Protokollzusand wieder.
  public final static MessageRegistryRobinKaki INSTANCE = new MessageRegistryRobinKaki();
  
  
  /// Verhindere Instanziierung von externem Code.
  private
  MessageRegistryRobinKaki()
  {
  }
  
  
  /**
   * Any instance equals any other. Outside this class only INSTANCE is created, and the final
   * class allows no subclasses.
   */
  @Override
  public final boolean
  equals(Object obj)
  {
    return (obj instanceof MessageRegistryRobinKaki);
  }


  @Override
  public final int
  hashCode()
  {
    // Constant, consistent with equals treating all instances as one.
    return MessageRegistryRobinKaki.class.hashCode();
  }
  


  // **********************************************************************************************
  // Liefern von Implementierungen
  // **********************************************************************************************
  
  /**
   * Ermittelt die zum Paket gehoerende Nachricht und dekodiert das Paket in diese.
   * 
   * @param packet    Paket, das einen {@link IProtocolBlock} enthaelt.
   * @return          Die aus dem Paket dekodierte Nachricht.
   * @throws MessageSyntaxException
   *                  Beim Dekodieren erkannte Protokollverletzung.
   * @throws NoSuchMessageException
   *                  Die im Paket enthaltene ProtocolBlockID benennt keine der vorhandenen Nachrichten.
   */
  @Override
  public final ProtocolBlockRobinKaki 
  decodeMessage(final byte[] packet) 
    throws MessageSyntaxException, NoSuchMessageException
  {
    // Throws NoSuchMessageException for an unknown id before any decoding. Each call gets a fresh
    // instance, so decoded messages share no state.
    final ProtocolBlockRobinKaki message = getMessage(packet);
    // The whole packet is handed over, including the part the id was read from.
    message.decodeBytes(packet);
    return message;
  }
  
  
  /**
   * Liefert eine leere Nachricht zur im Paket enthaltenen ProtocolBlockID.
   * 
   * @param msgPacket Paket, das einen {@link IProtocolBlock} enthaelt.
   * @return          Eine dem uebergebenen Paket zugehoerige, noch nicht dekodierte Nachricht.
   * @throws NoSuchMessageException
   *                  Die im Paket enthaltene ProtocolBlockID benennt keine der vorhandenen Nachrichten.
   */
  @Override
  public final ProtocolBlockRobinKaki
  getMessage(final byte[] msgPacket) throws NoSuchMessageException
  {
    // Dispatches through the switch of getMessage(short), so both overloads accept the same codes.
    return getMessage(ProtocolHelper.getProtocolBlockId(msgPacket)); 
  }
  
  
  /**
   * Erzeugt eine leere Nachricht zum uebergebenen Nachrichtencode.
   * 
   * @param msgCode   Nachrichtencode.
   * @return          Eine dem uebergebenen Nachrichtencode zugehoerige Nachricht.
   * @throws NoSuchMessageException
   *                  Der Nachrichtencode benennt keine der vorhandenen Nachrichten.
   */
  @Override
  public final ProtocolBlockRobinKaki
  getMessage(final short msgCode) throws NoSuchMessageException
  {
    // The switch must list exactly the codes of MESSAGE_CLASSES. A code that is only in the map
    // makes hasMessage return true while this method throws, and getMessage(Class) relies on both
    // agreeing. Case labels must fit a signed short, so a code of 0x8000 or above needs a (short)
    // cast to compile.
    switch (msgCode)
    {
    case 0x1b1a:
      return new ProtocolBlockRobinKakiMacroMessage();
    case 0x1b01:
      return new ProtocolBlockRobinKakiKibaEncapsulationMessage();
    case 0x1b02:
      return new ProtocolBlockRobinKakiDeviceStatusRequest();
    case 0x1b03:
      return new ProtocolBlockRobinKakiDeviceStatusResponse();
    case 0x1b04:
      return new ProtocolBlockRobinKakiFirmwareUpdateFragment();
    case 0x1b05:
      return new ProtocolBlockRobinKakiFirmwareUpdateFragmentStatus();
    case 0x1b06:
      return new ProtocolBlockRobinKakiFirmwareUpdateIntegrityStatus();
    case 0x1b07:
      return new ProtocolBlockRobinKakiFirmwareUpdateInstallationRequest();
    case 0x1b08:
      return new ProtocolBlockRobinKakiDeviceInfoRequest();
    case 0x1b09:
      return new ProtocolBlockRobinKakiDeviceInfoResponse();
    case 0x1b0a:
      return new ProtocolBlockRobinKakiAuthorizationStatus();
    case 0x1b0b:
      return new ProtocolBlockRobinKakiActivationFinished();
    case 0x1b19:
      return new ProtocolBlockRobinKakiActivationStartRequest();
    case 0x1b0c:
      return new ProtocolBlockRobinKakiUploadRequest();
    case 0x1b0d:
      return new ProtocolBlockRobinKakiUploadResponse();
    case 0x1b0e:
      return new ProtocolBlockRobinKakiUploadData();
    case 0x1b0f:
      return new ProtocolBlockRobinKakiUploadEnd();
    case 0x1b10:
      return new ProtocolBlockRobinKakiOdometerChangeRequest();
    case 0x1b11:
      return new ProtocolBlockRobinKakiOdometerChangeResponse();
    case 0x1b12:
      return new ProtocolBlockRobinKakiClockSynchronizationRequest();
    case 0x1b13:
      return new ProtocolBlockRobinKakiClockSynchronizationResponse();
    case 0x1b14:
      return new ProtocolBlockRobinKakiObdRTDataStartRequest();
    case 0x1b15:
      return new ProtocolBlockRobinKakiObdRTDataChunk();
    case 0x1b16:
      return new ProtocolBlockRobinKakiObdRTDataEndRequest();
    case 0x1b17:
      return new ProtocolBlockRobinKakiObdDtcRequest();
    case 0x1b18:
      return new ProtocolBlockRobinKakiObdDtcResponse();
    case 0x1b20:
      return new ProtocolBlockRobinKakiCrashDetected();
    case 0x1b23:
      return new ProtocolBlockRobinKakiEngineStatusUpdateStart();
    case 0x1b24:
      return new ProtocolBlockRobinKakiEngineStatusUpdate();
    case 0x1b25:
      return new ProtocolBlockRobinKakiEngineStatusUpdateStop();
    case 0x1b30:
      return new ProtocolBlockRobinKakiProfileStreamStartRequest();
    case 0x1b31:
      return new ProtocolBlockRobinKakiProfileStreamChunk();
    case 0x1b32:
      return new ProtocolBlockRobinKakiProfileStreamStopRequest();
    default:
      // The protocol text matches PROTOCOL_NAME.
      throw new NoSuchMessageException("Robin / Kaki", msgCode);
    }
  }
  
  
  /**
   * Erzeugt eine leere Nachricht der uebergebenen Nachrichtenklasse.
   * 
   * @param           <P>     Der konkrete Typ der Nachricht.
   * @param msgClass          Die Nachrichtenklasse.
   * @throws NoSuchMessageException
   *                  Die Klasse ist keine Nachrichtenklasse dieses Protokolls.
   * @return          Eine Nachricht der uebergebenen Nachrichtenklasse.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final
  <P extends IProtocolBlock>
  
  P getMessage(final Class<P> msgClass)
    throws NoSuchMessageException
  {
     // The cast is unchecked. It holds because the switch creates the class mapped to the id, e.g.
     // UploadData.class gives 0x1b0e, which gives new ProtocolBlockRobinKakiUploadData().
     return (P)getMessage(getMessageId(msgClass));
  }  
  
  
  /**
   * Ermittelt den der uebergebenen Nachrichtenklasse zugehoerigen Nachrichtencode.
   *
   * @param msgClass          Die Nachrichtenklasse.
   * @throws NoSuchMessageException
   *                  Die Klasse ist keine Nachrichtenklasse dieses Protokolls.
   * @return          Zu der Nachrichtenklasse dazugehoeriger Nachrichtencode.
   */
  @Override
  public final short
  getMessageId(final Class<? extends IProtocolBlock> msgClass)
    throws NoSuchMessageException
  {
    // Exact-class lookup: a subclass of a registered message class is not found. A null class also
    // yields null and so the exception.
    Short msgCode = MESSAGE_CLASSES.inverse().get(msgClass);
    if (msgCode == null)
      throw new NoSuchMessageException("Robin / Kaki", msgClass);
    return msgCode;
  }
  

  /**
   * Ermittelt die zum Nachrichtencode zugehoerige Nachrichtenklasse.
   * 
   * @param msgCode   Nachrichtencode.
   * @return          Zum uebergebenen Nachrichtencode zugehoerige Nachrichtenklasse.
   * @throws NoSuchMessageException
   *                  Der Nachrichtencode benennt keine der vorhandenen Nachrichten.
   */
  @Override
  public final Class<?>
  getMessageClass(final short msgCode)
    throws NoSuchMessageException
  {
    // The short parameter is boxed to Short, matching the key type of the map. A lookup key of
    // another boxed type would never match.
    Class<?> result = MESSAGE_CLASSES.get(msgCode);
    if (result == null)
      throw new NoSuchMessageException("Robin / Kaki", msgCode);
    return result;
  }

  

  // **********************************************************************************************
  // Liefern von Metainformationen
  // **********************************************************************************************
  
  /**
   * Liefert eine Bezeichnung des Protokolls bzw. dessen grundlegende Klassifizierung.
   * 
   * @return  Protokollbeschreibung
   */
  @Override
  public final String
  getProtocolDescription()
  {
    return PROTOCOL_DESCRIPTION;
  }
  
  
  /**
   * Liefert ein Token in Zeichenkettenform, welches eindeutig die bereitgestellte Protokolldefinition auskennzeichnet.
   * 
   * @return  Protokollbezeichnung
   */
  @Override
  public final String
  getProtocolName()
  {
    return PROTOCOL_NAME;
  }
  

  @Override
  public final ImmutableSet<Short>
  getProtocolIds()
  {
    // Always the same immutable set holding 27, so callers cannot modify it.
    return PROTOCOL_IDS;
  }
  
  
  // **********************************************************************************************
  // Abfragen verfuegbarer Nachrichten
  // **********************************************************************************************
  
  /**
   * Prueft, ob zum uebergebenen Nachrichtencode eine Nachricht dieses Protokolls bereitsteht.
   * 
   * @param msgCode Nachrichtencode.
   * @see #hasMessage(byte[])
   * @return          true, sofern zur Nachrichtennummer eine Nachricht bereitsteht, ansonsten false.
   */
  @Override
  public final boolean
  hasMessage(final short msgCode)
  {
    // Checks only the map, not the MO/MT direction sets, so a code is accepted regardless of which
    // side sent it.
    return MESSAGE_CLASSES.containsKey(msgCode);
  }
  
  
  /**
   * Prueft, ob zur im Paket enthaltenen ProtocolBlockID eine Nachricht dieses Protokolls bereitsteht.
   * 
   * @param msgPackage Paket mit Nachricht
   * @return          true, sofern zur Nachrichtennummer eine Nachricht bereitsteht, ansonsten false.
   */
  @Override
  public final boolean
  hasMessage(final byte[] msgPackage)
  {
    // Uses the same id extraction as getMessage(byte[]).
    return hasMessage(ProtocolHelper.getProtocolBlockId(msgPackage));
  }
  
  
  @Override
  public final boolean
  hasMessage(Class<? extends IProtocolBlock> msgClass)
  {
    // Matches only the exact class, so subclasses and null give false.
    return MESSAGE_CLASSES.containsValue(msgClass);
  }
}
