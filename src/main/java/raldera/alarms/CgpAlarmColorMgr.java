package raldera.alarms;

import java.util.Vector;

/**
 * @ngen.vararg <vararg name="TYPE" type="interface">
 * <param name="BG_COLOR"><nlsgen group="whohere">Background Color</nlsgen></param>
 * <param name="TEXT_COLOR"><nlsgen group="whohere">Text Color</nlsgen></param>
 * <summary><nlsgen group="whohere">Used for customizing the colors for the alarm states.</nlsgen></summary>
 * <detail><nlsgen group="alarmcolormgr">CgpAlarmColorMgr allows you to specify the text or background colors for alarm states. CgpAlarmColorMgr also allows you to define color blinking as well for each of the alarm states.</nlsgen></detail>
 * </vararg>
 */
 
public class CgpAlarmColorMgr {
/**
 * State constants are zero-based array indexes; getColorsForStateAndSeverity takes states one
 * higher, so state 1 maps to ACTIVE_COLOR.
 */
public static final byte ACTIVE_COLOR			= 0;
public static final byte ACKNOWLEDGED_COLOR		= 1;
public static final byte RESTORED_COLOR			= 2;
public static final byte UNACKNOWLEDGED_COLOR	= 3;

public int[] defaultTextColors = new int[] {
									0, 
									0, 
									0, 
									0
								  };

/**
 * One entry per state constant, in the order ACTIVE, ACKNOWLEDGED, RESTORED, UNACKNOWLEDGED; every
 * per-state array must keep at least four entries.
 */
public int[] defaultBackColors = new int[] {
									255, 
									65535, 
									65280, 
									65280,
								  };

public int[] defaultTextBlink =  new int[] {
									0, 
									0, 
									0, 
									0
								  };
public int[] defaultBackBlink = new int[] {
									0, 
									0, 
									0, 
									0,
								  };

								  
protected Vector colorsBySeverity;


public class StateColorInfo {
	public int textColor;
	public int backColor;
	public int textColorBlink;
	public int backColorBlink;
}
/**
 * Returns null for a state outside 1..4; otherwise copies the four values for that state from the
 * severity's arrays.
 */
public StateColorInfo getColorsForStateAndSeverity(int state, int severity)
{
	int colorIndex = state - 1;
	if(colorIndex < 0 || colorIndex > 3)		// don't do anything if we have an illegal state...
		return null;
	
	SeverityColorInfo sci = null;
	sci = getColorsForSeverity(severity);
	
	StateColorInfo stateColors = new StateColorInfo();
	// Arrays passed to setColorsForSeverity must hold at least four entries or this indexing
	// throws.
	stateColors.textColor = sci.textColors[colorIndex];
	stateColors.backColor = sci.backColors[colorIndex];
	stateColors.textColorBlink = sci.textColorsBlink[colorIndex];
	stateColors.backColorBlink = sci.backColorsBlink[colorIndex];
		
	return stateColors;
}

public class SeverityColorInfo {
	public int severity;
	public int[] textColors;
	public int[] backColors;
	public int[] textColorsBlink;
	public int[] backColorsBlink;
}

public void setColorsForSeverity(int severity, int[] textColors, int[] backColors, int[] tcb, int[] bcb)
{
	SeverityColorInfo sci = null;
	sci = new SeverityColorInfo();
	
	sci.severity = severity;
	sci.textColors = textColors;
	sci.backColors = backColors;
	sci.textColorsBlink = tcb;
	sci.backColorsBlink = bcb;
	
	// Entries are appended without checking for an existing severity, so on a duplicate the first
	// one added wins in the lookup.
	colorsBySeverity.add(sci);
}
/**
 * Linear search; for an unknown severity a new object is returned that shares the default arrays,
 * so writing into its arrays changes the defaults.
 */
protected SeverityColorInfo getColorsForSeverity(int severity)
{
	SeverityColorInfo info = null;
	for(int i=0; i < colorsBySeverity.size(); i++)
	{
		info = (SeverityColorInfo) colorsBySeverity.get(i);
		if(info.severity == severity)
			return info;
	}
	// if we are here, no color alarms were found... So use the defaults...
	info = new SeverityColorInfo();
	info.severity = severity;
	
	info.textColors = defaultTextColors;
	info.backColors = defaultBackColors;
	info.textColorsBlink = defaultTextBlink;
	info.backColorsBlink = defaultBackBlink;
	
	return info;
}

/**
 * @ngen.method/constructor
 * <summary>
 * <nlsgen group="whohere">Constructs an alarm color manager.</nlsgen>
 * </summary>
 */
public CgpAlarmColorMgr()
{
	colorsBySeverity = new Vector();
}

}
