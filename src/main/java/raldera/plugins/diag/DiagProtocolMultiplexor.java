/*
 * Routes every DiagProtocol call to one of two protocol objects, UMAS or UNITE, held in
 * currProtocol. The object starts on UMAS. encodeGetInfoReq forces UMAS again, and
 * decodeGetInfoResp is the only place that switches, falling back to UNITE when the UMAS decode
 * throws. All later encode and decode calls and feature queries delegate to whichever protocol
 * that probe left selected, so the get-info request and response should be handled before the
 * others. isInitRequired is the one answer given here rather than delegated.
 */
package raldera.plugins.diag;

/**
 * Top level DiagProtocol class which routes requests to the appropriate
 * protocol type and gives default values to the most common protocol
 * features.
 */
class DiagProtocolMultiplexor implements DiagProtocol {
   public static final boolean debug = false;

   private DiagProtocolUMAS umasProtocol;
   private DiagProtocolUNITE uniteProtocol;
   /**
    * Shared selection state read by nearly every method; it only ever holds one of the two
    * constructor arguments.
    */
   private DiagProtocol currProtocol;

   public void encodeGetInfoReq(Message msg)
      throws DiagException {

      // Reselecting UMAS before each probe means an earlier fallback to UNITE does not stick, and
      // the probe itself is always encoded in UMAS form.
      currProtocol = umasProtocol;
      umasProtocol.encodeGetInfoReq(msg);
   }

   public void decodeGetInfoResp(Message msg)
      throws DiagException {
      try {
         // Any DiagException from the UMAS decode, including a header mismatch or an error status,
         // is swallowed rather than rethrown; a successful decode leaves currProtocol unchanged.
         umasProtocol.decodeGetInfoResp(msg);
      } catch (DiagException d) {
         // After this switch, every delegated call, including getMaxMessageSize and the feature
         // flags, goes to UNITE until the next encodeGetInfoReq.
         currProtocol = uniteProtocol;
      }
   }

   public void encodeLogonReq(int alarmAreaMask, Message msg)
      throws DiagException {

      currProtocol.encodeLogonReq(alarmAreaMask, msg);
   }

   public int decodeLogonResp(Message msg)
      throws DiagException {

      return currProtocol.decodeLogonResp(msg);
   }

   public void encodeLogoffReq(int alarmAreaMask, Message msg)
      throws DiagException {

      currProtocol.encodeLogoffReq(alarmAreaMask, msg);
   }

   public void decodeLogoffResp(int alarmAreaMask, Message msg)
      throws DiagException {

      currProtocol.decodeLogoffResp(alarmAreaMask, msg);
   }

   public void encodeReadNextReq(int alarmAreaMask, boolean firstRequestFlag,
      Message msg) throws DiagException {

      currProtocol.encodeReadNextReq(alarmAreaMask, firstRequestFlag, msg);
   }

   public boolean decodeReadNextResp(int alarmAreaMask, Message msg,
      DiagAlarmRec alarmRec) throws DiagException {

      return currProtocol.decodeReadNextResp(alarmAreaMask, msg, alarmRec);
   }

   public void encodeReadNextNReq(int alarmAreaMask,
      boolean firstRequestFlag, Message msg)
      throws DiagException {

      currProtocol.encodeReadNextNReq(alarmAreaMask, firstRequestFlag, msg);
   }

   public int decodeReadNextNResp(int alarmAreaMask, Message msg,
      DiagAlarmRec[] alarmRec) throws DiagException {

      return currProtocol.decodeReadNextNResp(alarmAreaMask, msg, alarmRec);
   }

   public void encodeReadStatusReq(int alarmAreaMask, DiagAlarmRec alarmRec,
      Message msg) throws DiagException {

      currProtocol.encodeReadStatusReq(alarmAreaMask, alarmRec, msg);
   }

   public int[] decodeReadStatusResp(int alarmAreaMask, Message msg)
      throws DiagException {

      return currProtocol.decodeReadStatusResp(alarmAreaMask, msg);
   }

   public void encodeAckReq(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.encodeAckReq(alarmAreaMask, alarmId, msg);
   }

   public void decodeAckResp(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.decodeAckResp(alarmAreaMask, alarmId, msg);
   }

   public void encodeResetReq(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.encodeResetReq(alarmAreaMask, alarmId, msg);
   }

   public void decodeResetResp(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.decodeResetResp(alarmAreaMask, alarmId, msg);
   }

   public void encodeResetAllReq(int alarmAreaMask, Message msg)
      throws DiagException {

      currProtocol.encodeResetAllReq(alarmAreaMask, msg);
   }

   public void decodeResetAllResp(int alarmAreaMask, Message msg)
      throws DiagException {

      currProtocol.decodeResetAllResp(alarmAreaMask, msg);
   }

   public void encodeRetriggerReq(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.encodeRetriggerReq(alarmAreaMask, alarmId, msg);
   }

   public void decodeRetriggerResp(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.decodeRetriggerResp(alarmAreaMask, alarmId, msg);
   }

   public void encodeGetFaultCausesReq(int alarmAreaMask, int alarmId,
      Message msg) throws DiagException {

      currProtocol.encodeGetFaultCausesReq(alarmAreaMask, alarmId, msg);
   }

   public String[] decodeGetFaultCausesResp(int alarmAreaMask, int numCauses)
      throws DiagException {

      return currProtocol.decodeGetFaultCausesResp(alarmAreaMask, numCauses);
   }

   /*************************************************************************
    * Default protocol features and info
    *************************************************************************/
   public boolean isInitRequired() {
      // Returns true whichever protocol is selected, while UMAS on its own reports false.
      return true;
   }

   public boolean isReadNextNSupported() {
      // This flag and the ones below reflect the protocol selected at the time of the call, so
      // their answers can change after a get-info probe.
      return currProtocol.isReadNextNSupported();
   }

   public boolean isResetSupported() {
      return currProtocol.isResetSupported();
   }

   public boolean isResetAllSupported() {
      return currProtocol.isResetAllSupported();
   }

   public boolean isRetriggerSupported() {
      return currProtocol.isRetriggerSupported();
   }

   public int getMaxMessageSize() {
      return currProtocol.getMaxMessageSize();
   }

   DiagProtocolMultiplexor(DiagProtocolUMAS umasProtocol,
      DiagProtocolUNITE uniteProtocol) {
      // Both references are kept so that decodeGetInfoResp can switch between them later.
      this.umasProtocol = umasProtocol;
      this.uniteProtocol = uniteProtocol;
      // umas protocol is the default
      this.currProtocol = umasProtocol;
   }
}
