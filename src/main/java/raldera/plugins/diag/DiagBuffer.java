package raldera.plugins.diag;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.macroobjects.CgpAlarmBuffer;
import raldera.macroobjects.CgpAlarmSummary;
import raldera.system.CgpSystem;
import raldera.util.io.CgpFile;

/**
 * The <code>DiagBuffer</code> class performs specialized diagnostic
 * alarm functions required by (and used in conjunction with) the
 * <code>CgpDiagAlarmBuffer</code> and the <code>CgpAlarmSummary</code>.
 * <p>
 * The <code>decodeStatusWords()</code> method can be used to retrieve
 * formatted DFB status message information.
 *
 *
 */

public class DiagBuffer
{
  private static boolean debug = false;
  private static boolean debugMsgs = false;

  /**
   * This one buffer is shared by every call to getStatusMessages() and is not synchronized, so two
   * threads decoding at the same time would overwrite each other's text.
   */
  private static StringBuffer messages = new StringBuffer(200);

  //---------------------------------------------------------------------

  /**
   * Returns the current status words for a DFB alarm.  If the specified
   * alarm is a DFB alarm, the status words for the alarm are returned in
   * a 2-element array.  Otherwise, the array contents are set to all zeros.
   *
   * @param alarmSummary the 'source' alarm
   * @return a 2 element array (initialized) containing the status words.
   */
  public static int[] getStatusWords(CgpAlarmSummary alarmSummary) {
      CgpAlarmBuffer ab   = alarmSummary.getSelectedAlarmBuffer();
      // The result always has MAX_STATUS_WORDS elements. For any buffer that is not a
      // CgpDiagAlarmBuffer, every element stays 0.
      int[]          sts  = new int[DiagConstants.MAX_STATUS_WORDS];
      int[]          stat = null;

      if (ab instanceof CgpDiagAlarmBuffer) {
	CgpDiagAlarmBuffer dab = (CgpDiagAlarmBuffer) ab;
	stat = dab.getStatusWords();
	// If the stored status array is longer than MAX_STATUS_WORDS, this copy throws. A shorter
	// array leaves the remaining elements at 0.
	System.arraycopy(stat, 0, sts, 0, stat.length);
      }

    return sts;
  }

  //---------------------------------------------------------------------

  /**
   * Returns the DFB name for a DFB alarm.  If the specified DFB name for the
   * alarm is valid and non-null, it is returned; otherwise an empty
   * string is returned.
   *
   * @param alarmSummary the 'source' alarm
   * @return the name of the alarmed DFB, or an empty string.
   */
  public static String getDfbName(CgpAlarmSummary alarmSummary) {
    CgpAlarmBuffer ab = alarmSummary.getSelectedAlarmBuffer();
    String name = "";

    if (ab instanceof CgpDiagAlarmBuffer) {
      CgpDiagAlarmBuffer dab = (CgpDiagAlarmBuffer) ab;
      String alarmName = dab.getDfbName();

      if (alarmName != null)
        name = alarmName;
    }

    return name;
  }

  //---------------------------------------------------------------------

  /**
   * Returns the DFB type name for a DFB alarm.  If the specified DFB type
   * for the alarm is valid and non-null, it is returned; otherwise an empty
   * string is returned.
   *
   * @param alarmSummary the 'source' alarm
   * @return the type of the alarmed DFB, or an empty string.
   */
  public static String getDfbType(CgpAlarmSummary alarmSummary) {
    CgpAlarmBuffer ab = alarmSummary.getSelectedAlarmBuffer();
    String type = "";

    if (ab instanceof CgpDiagAlarmBuffer) {
      CgpDiagAlarmBuffer dab = (CgpDiagAlarmBuffer) ab;
      String alarmType = dab.getDfbType();

      if (alarmType != null)
        type = alarmType;
    }

    return type;
  }

  //---------------------------------------------------------------------

  /**
   * Updates the current status words for a DFB alarm.  If the specified
   * alarm is a DFB alarm, the remote status words are read and stored
   * in the specified alarm summary.
   *
   * @param alarmSummary the 'source' alarm
   * @return true if the status words were successfully read
   */
  public static boolean updateStatusWords(CgpAlarmSummary alarmSummary) {
    if (alarmSummary == null)
      return false;

    CgpAlarmBuffer ab = alarmSummary.getSelectedAlarmBuffer();

    if (ab instanceof CgpDiagAlarmBuffer) {
      CgpDiagAlarmBuffer dab = (CgpDiagAlarmBuffer) ab;

      // The DFB length is used as the sign that status words can be read; when it is 0, no request
      // is sent and the method returns false.
      if (dab.isDfbAlarm() && dab.getDfbLength() != 0) {
        // A new, separate record carries only the fields the status-word request needs, so the
        // alarm buffer itself is not changed until the request succeeds.
        DiagAlarmRec alarm = new DiagAlarmRec();

        alarm.setDfbLength(dab.getDfbLength());
        alarm.setDfbRte(dab.getDfbRte());
        alarm.setDfbOffset(dab.getDfbOffset());
        alarm.setDfbStsHandle(dab.getDfbStsHandle());
        alarm.setId(dab.getID());

        // This cast assumes that a diagnostic alarm buffer always belongs to a CgpDiagAlarmGroup;
        // any other group type throws ClassCastException.
        CgpDiagAlarmGroup ag = (CgpDiagAlarmGroup) dab.getAlarmGroup();

        if (ag.updateStatusWords(alarm)) {
          dab.setStatusWords(alarm.getDfbStatus());
          return true;
        }
      }
    }

    return false;
  }

  //---------------------------------------------------------------------

  /**
   * Returns a string containing all current status message text for
   * a DFB alarm.  If the specified alarm is a DFB alarm, globally
   * defined status words are extracted from the alarm object and local
   * status words are extracted from the source file for the DFB type.
   * Each of the status word lists is enumerated for current status words.
   * Messages associated with current status words are added to a global
   * string buffer, separated by the new line character.
   * <p>
   * Note that this method returns an empty string if the source files are
   * missing.
   *
   * @param alarmSummary the 'source' alarm
   * @return the status message text for the specified DFB alarm.
   */
  public static String decodeStatusWords(CgpAlarmSummary alarmSummary) {
    String type = getDfbType(alarmSummary);

    // An empty type means either that the alarm is not a diagnostic alarm or that it has no DFB
    // type; in both cases no file lookup is tried.
    if (type.length() > 0) {
      int[] sts = getStatusWords(alarmSummary);

      if (sts != null) {
        // Element 0 is passed as the first status word and element 1 as the second; the array
        // always has at least two elements because of MAX_STATUS_WORDS.
        String msgs = getStatusMessages(type, sts[0], sts[1]);

	if (debug) System.out.println("=============================================");
	if (debug) System.out.println(msgs);
	if (debug) System.out.println("=============================================");

        return msgs;
      }
    }

    return "";
  }

  //---------------------------------------------------------------------
  //---------------------------------------------------------------------
  // Protected Methods

  /**
   * Returns a string containing all current status message text for
   * a DFB type and its status words.  The messages are read from the
   * .sto source file for the DFB type, in the user application language.
   * Each message whose bit is set in the corresponding status word is
   * added to a global string buffer, separated by the new line character.
   * <p>
   * Note that this method returns an empty string if there are
   * no messages, if the source files are missing, or if a
   * NumberFormatException occurs.
   *
   * @param type the type of the DFB
   * @param sts1 the globally defined status bits
   * @param sts2 the locally defined status bits
   * @return the status message text for the specified parameters
   */
  protected static String getStatusMessages(String type, int sts1, int sts2) {

    boolean first = true;

    messages.setLength(0);

    int lc = ((CgpTag) CgpTagDB._UserApplicationLanguage).getIntValue();
    int sl = CgpLanguageMgr.languageMgr.getUserApplicationLanguageSystemLanguageNumByNum(lc);

    StringBuffer sb = new StringBuffer(CgpSystem.getProjectDataFilePath("DiagBuffer", false));

    // The path is built as the language code, a backslash, the DFB type and ".sto", appended to
    // the project data path. For example, language code ENU and type T1 give ENU\T1.sto under that
    // path.
    String fileName = systemLanguageToLanguageCode(sl)+"\\"+type+".sto";

    sb.append(fileName);

    fileName = sb.toString();

    if (debugMsgs) System.out.println("Reloading status messages from .STO Filename = "+fileName);

    CgpFile fSrc = null;

    try {
      fSrc = new CgpFile(fileName, false);
      // The constructor never returns null, so this check never fires. The open() test below is
      // the one that handles a missing file.
      if (fSrc == null) return messages.toString();
      if (!fSrc.open()) return messages.toString();

      if (debugMsgs) System.out.println("FileReader opened!");

      String msg;

      while (true) {

	msg = fSrc.readLn();
	if (msg == null) {
	  if (debugMsgs) System.out.println("null line read");
	  break;
	}

	msg = msg.trim();

	if (debugMsgs) System.out.println("msg=|"+msg+"|");

	if (msg.length() > 0) {

	  if (msg.startsWith("BIT")) {

	    int word = 0;
	    int bit = 0;

	    // A comma at index 4 marks the BIT#,## form. For example, "BIT1,05: msg" gives word 1 and
	    // bit 5.
	    if (msg.charAt(4) == ',') {
	      if (debugMsgs) System.out.println("BIT#,## format");
	      if (debugMsgs) System.out.println("parsing word |"+msg.substring(3,4)+"|");
	      word = Integer.parseInt(msg.substring(3, 4));
	      if (debugMsgs) System.out.println("parsing bit |"+msg.substring(5,7)+"|");
	      if (debugMsgs) System.out.println("trimmed bit |"+msg.substring(5,7).trim()+"|");
	      bit = Integer.parseInt(msg.substring(5, 7).trim());
	    } else if (msg.charAt(5) == ',') {
	      if (debugMsgs) System.out.println("BIT #,## format");
	      if (debugMsgs) System.out.println("parsing word |"+msg.substring(4,5)+"|");
	      word = Integer.parseInt(msg.substring(4, 5));
	      if (debugMsgs) System.out.println("parsing bit |"+msg.substring(6,8)+"|");
	      if (debugMsgs) System.out.println("trimmed bit |"+msg.substring(6,8).trim()+"|");
	      bit = Integer.parseInt(msg.substring(6, 8).trim());
	    } else {
	      if (debugMsgs) System.out.println("BIT## format");
	      if (debugMsgs) System.out.println(msg);
	      if (debugMsgs) System.out.println("substring=|"+msg.substring(3,5)+"|");
	      if (debugMsgs) System.out.println("trimmed=|"+msg.substring(3,5).trim()+"|");
	      // With no comma, the word stays at 0 and the bit comes from characters 3 and 4. For
	      // example, "BIT7 : msg" gives bit 7.
	      bit = Integer.parseInt(msg.substring(3, 5).trim());
	    }

	    if (debugMsgs) System.out.println("wordNum="+word+" bitNum = "+bit);

	    int colon = msg.indexOf(':');

	    // The message text starts two characters after the colon, which skips the colon and one
	    // separator. A colon with fewer than two characters after it yields no message.
	    if (colon != -1 && (msg.length() - colon) > 2) {

	      String m = msg.substring(colon+2);

	      if (word == 0) {
		if (debugMsgs) System.out.println("status1="+sts1);
		// Each bit number is tested against the first status word. A bit number of 32 or more
		// wraps around, because Java uses only the low 5 bits of an int shift count.
		if ((sts1 & (1 << bit)) != 0) {
		  if (debugMsgs) System.out.println("Adding msg: |"+m+"|");
		  // Messages are separated by newlines, with none before the first or after the last.
		  if (!first) messages.append("\n");
		  first = false;
		  messages.append(m);
		}
	      } else if (word == 1) {
		if (debugMsgs) System.out.println("status2="+sts1);
		if ((sts2 & (1 << bit)) != 0) {
		  if (debugMsgs) System.out.println("Adding msg: |"+m+"|");
		  if (!first) messages.append("\n");
		  first = false;
		  messages.append(m);
		}
	      }
	    }
	  }
	}
      }
    } catch (NumberFormatException e) {
      if (debugMsgs) System.out.println("ERROR: Number format exception");

      if (debugMsgs) messages.append("<<NUMBER FORMAT EXCEPTION: "+fileName+">>");
      if (fSrc != null) fSrc.close();
      return messages.toString();
    }

    if (debugMsgs) System.out.println("Returning messages:\n----------"+messages+"\n----------");
    if (fSrc != null) fSrc.close();
    return messages.toString();
  }

  /**
   *   Translate a system language number to its language code
   */
  private static final String systemLanguageToLanguageCode(int language) {

    String languageCode;

    switch(language) {
    case 0:
      languageCode = "ENU";
      break;
    case 6:
      languageCode = "CHS";
      break;
    case 2: // French
      languageCode = "FRA";
      break;
    case 3: // German
      languageCode = "DEU";
      break;
    case 4: // Italian
      languageCode = "ITA";
      break;
    case 5: // Spanish
      languageCode = "ESP";
      break;
      
    case 7:
      languageCode = "POR";
      break;
    default:
      // Any language number that is not listed here falls back to the English file set.
      languageCode = "ENU";
    }
    
    return languageCode;
  }
}
