package raldera.plugins.diag;

/**
 * A diagnostic protocol encodes diagnostic request messages and decodes
 * the resulting responses for a particular communication protocol.
 * <p>
 * The following messages (and resulting responses) are supported:
 * <ul>
 * <li><code>GetInfo()</code>
 * <li><code>Logon()</code>
 * <li><code>Logoff()</code>
 * <li><code>ReadNextAlarm()</code>
 * <li><code>ReadNextAlarmN()</code>
 * <li><code>ReadStatusWords()</code>
 * <li><code>AckAlarm()</code>
 * <li><code>ResetAlarm()</code>
 * <li><code>ResetAllAlarms()</code>
 * <li><code>RetriggerSpecialAlarm()</code>
 * <li><code>GetFaultCauses()</code>
 * </ul>
 * <p>
 *
 */
interface DiagProtocol {

  /**
   * Protocol-specific method to create a Getinfo Request message.
   *
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */  
  void encodeGetInfoReq(Message message) throws DiagException;

  /**
   * Protocol-specific method to create a Logon Request message.
   *
   * @param messageID the message ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeLogonReq(int messageID, Message message) throws DiagException;


  /**
   * Protocol-specific method to create a Logoff Request message.
   *
   * @param messageID the message ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeLogoffReq(int messageID, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a ReadNextAlarm Request message.
   *
   * @param messageID the message ID
   * @param startAgain if true, start from the first match
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeReadNextReq(int messageID, boolean startAgain, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a ReadNextAlarmN Request message.
   *
   * @param messageID the message ID
   * @param startAgain if true, start from the first match
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeReadNextNReq(int messageID, boolean startAgain, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a ReadStatusWords
   * Request message.
   *
   * @param messageID the message ID
   * @param dfbs the DFB alarm record
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeReadStatusReq(int messageID, DiagAlarmRec dfbs, Message message) throws DiagException;

  /**
   * Protocol-specific method to create an AckAlarm Request message.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeAckReq(int messageID, int alarmId, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a ResetAlarm Request message.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeResetReq(int messageID, int alarmId, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a ResetAllAlarms Request message.
   *
   * @param messageID the message ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeResetAllReq(int messageID, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a RetriggerAlarm Request message.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeRetriggerReq(int messageID, int alarmId, Message message) throws DiagException;

  /**
   * Protocol-specific method to create a GetFaultCauses Request message.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param message the message to encode
   * @throws DiagException if an error occurs
   */
  void encodeGetFaultCausesReq(int messageID, int alarmId, Message message) throws DiagException;

  /**
   * Decode the response to a GetInfo Request.
   *
   * @param inputData the input buffer
   * @throws DiagException if an error occurs
   */
  void decodeGetInfoResp(Message inputData) throws DiagException;

  /**
   * Decode the response to a Logon Request.
   *
   * @param inputData the input buffer
   * @return the Logon connection handle associated with a successfull
   * connection.
   * @throws DiagException if an error occurs
   */
  int decodeLogonResp(Message inputData) throws DiagException;

  /**
   * Decode the response to a Logoff Request.
   *
   * @param messageID the message ID
   * @param inputData the input buffer.
   * @throws DiagException if an error occurs
   */
  void decodeLogoffResp(int messageID, Message inputData) throws DiagException;

  /**
   * Decode the response to a ReadNextAlarm Request.
   *
   * @param messageID the message ID
   * @param inputData the input buffer.
   * @param dfb the DiagAlarmRec object in which to store the results
   * @return true if no alarm records present in response
   * @throws DiagException if an error occurs
   */
  boolean decodeReadNextResp(int messageID, Message inputData, DiagAlarmRec dfb) throws DiagException;

  /**
   * Decode the response to a ReadNextAlarmN Request.
   *
   * @param messageID the message ID
   * @param inputData the input buffer.
   * @param dfbs the alarm records in which to store the results
   * @return the decode result
   * @throws DiagException if an error occurs
   */
  int decodeReadNextNResp(int messageID, Message inputData, DiagAlarmRec[] dfbs) throws DiagException;

  /**
   * Decode the response to a ReadStatusWords Request.
   *
   * @param messageID the message ID
   * @param inputData the input buffer.
   * @return the array of status words (length == 2) in PLC format
   * @throws DiagException if an error occurs
   */
  int[] decodeReadStatusResp(int messageID, Message inputData) throws DiagException;

  /**
   * Decode the response to an AckAlarm Request.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param inputData the input buffer.
   * @throws DiagException if an error occurs
   */
  void decodeAckResp(int messageID, int alarmId, Message inputData) throws DiagException;

  /**
   * Decode the response to a ResetAlarm Request.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param inputData the input buffer.
   * @throws DiagException if an error occurs
   */
  void decodeResetResp(int messageID, int alarmId, Message inputData) throws DiagException;

  /**
   * Decode the response to a ResetAllAlarms Request.
   *
   * @param messageID the message ID
   * @param inputData the input buffer.
   * @throws DiagException if an error occurs
   */
  void decodeResetAllResp(int messageID, Message inputData) throws DiagException;

  /**
   * Decode the response to a RetriggerSpecialAlert Request.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @param inputData the input buffer.
   * @throws DiagException if an error occurs
   */
  void decodeRetriggerResp(int messageID, int alarmId, Message inputData) throws DiagException;

  /**
   * Decode the response to a GetFaultCauses Request.
   *
   * @param messageID the message ID
   * @param alarmId the alarm ID
   * @return the Array of fault text messages
   * @throws DiagException if an error occurs
   */
  String[] decodeGetFaultCausesResp(int messageID, int alarmId) throws DiagException;
  
  //---------------------------------------------------------------------
  // Target Property Accessor Methods
  
  /**
   * Access method that exposes the protocol-specific isInitRequired property.
   *
   * @return the "isInitRequired" property value
   */
  boolean isInitRequired();
  
  /**
   *
   * Access method that exposes the protocol-specific readNextNSupported property.
   *
   * @return the "readNextNSupported" property value
   */
  boolean isReadNextNSupported();
  
  /**
   *
   * Access method that exposes the protocol-specific resetSupported property.
   *
   * @return the "resetSupported" property value
   */

  boolean isResetSupported();
  
  /**
   * Access method that exposes the protocol-specific resetAllSupported property.
   *
   * @return the "resetAllSupported" property value
   */

  boolean isResetAllSupported();
  
  /**
   * Access method that exposes the protocol-specific retriggerSupported property.
   *
   * @return the "retriggerSupported" property value
   */
  boolean isRetriggerSupported();

 /**
   * Access method used to determine the maximum Message size supported.
   *
   * @return the maximum Message size for this protocol.
   */
  int getMaxMessageSize();  
  
} // DiagProtocol interface
