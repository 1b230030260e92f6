package raldera.animations;

import raldera.baseclasses.CgpAnimation;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSystem;
import raldera.system.CgpUpdateBlinkAnimation;

/**
 * @ngen.vararg <vararg name="TYPE" type="enumeration">
 * <param name="SLOW"><nlsgen group="whohere">SLOW</nlsgen></param>
 * <param name="FAST"><nlsgen group="whohere">FAST</nlsgen></param>
 * <summary><nlsgen group="whohere">These constants represent the blinking speed.</nlsgen></summary>
 * </vararg>
 */

/**
 * <summary>
 * <nlsgen group="blinkanim">Dynamically implements various blinking of graphic objects.</nlsgen>
 * </summary>
 * <detail>
 * <nlsgen group="blinkanim">
 * A blinking animation blinks a graphic object. A blinking animation is used to indicate a 
 * change of state.
 * <br/> <code>CgpBlinkAnimation</code> addresses two requirements:
 * <ul><li>Needs of the developers of Situational Awareness (SA) HMI.</li>
 *     <li>Different types of HMI application development requirements.</li>
 * </ul>
 * All blinking graphic objects are driven by the shared blink system tag, so they blink in sync.
 * </nlsgen>
 * </detail>
 * @ngen.subclass name="CgpAnimation"
 * @ngen.subclass tag="CgpTagDB._BlinkAnimation"
 */
public class CgpBlinkAnimation extends CgpAnimation
{

/**
 * The speed flag passed to the constructors; true selects SPEED_SLOW, false SPEED_FAST.
 */
public static final boolean SLOW 		= true;
public static final boolean FAST 		= false;

public static final int SPEED_FAST = 350;
public static final int SPEED_SLOW = 700;
public static final int SPEED_NONE = 0;


/**
 * Shared by all instances: one timer script drives every blink animation so they stay in phase.
 */
static CgpScript theScript;
static boolean scriptStarted = false;
static Object timerContext;
public CgpGraphics theGraphicsObject;
private int speed;
private int blinkOn = 0;

protected void createAndRegisterBlinkScript(boolean type)
{
	speed = SPEED_FAST;
	if(type)
		speed = SPEED_SLOW;
	if(!scriptStarted)
	{
		timerContext = CgpSystem.TM.createContext();
		theScript = new raldera.system.CgpUpdateBlinkAnimation();
		// The script is always registered at SPEED_FAST; slow blinking is derived from the same
		// tick by halving its rate.
		CgpSystem.TM.addTimerScript(theScript, SPEED_FAST, timerContext);
		scriptStarted = true;
	}
	((CgpTag)CgpTagDB._BlinkAnimation).addEventListener(this, 0, theGraphicsObject.getContainer().getContextID());
}
public void clean()
{
}
public void calculateAndAnimate(int zOrder) {}

public boolean onDataChange(CgpTag tag, int quality)
{
	if(tag == CgpTagDB._BlinkAnimation)
	{
		if(blinkOn > 0)
		{
			int onTag = CgpTagDB._BlinkAnimation.getIntValue(0);
			// Fast blinks on even tick counts; slow tests bit 1, so for ticks 0,1,2,3 it is on,
			// on, off, off, taking twice as long.
			if(((onTag % 2) == 0 && speed == SPEED_FAST) || (((onTag / 2) % 2) == 0 && speed == SPEED_SLOW))
				theGraphicsObject.setBlinking();
			else
				theGraphicsObject.clearBlinking();
		}
	}
	else
	{
		// A negative expression index means the value comes straight from the tag.
		if(expressionIndex < 0)
			blinkOn = tag.getIntValue(quality);
		else						
		{
			blinkOn = this.expressionServer.executeIntExpression(this.expressionIndex);
			checkExpressionQuality();
		}
		// Once the control value is 0, blink-tag updates are ignored, so the object is left in the
		// set-blinking state.
		if(blinkOn == 0)
			theGraphicsObject.setBlinking();
	}

	return true;
}
public static void startBlinkScript()
{
	if(!scriptStarted)
	{
		timerContext = CgpSystem.TM.createContext();
		theScript = new CgpUpdateBlinkAnimation();
		CgpSystem.TM.addTimerScript(theScript, SPEED_FAST, timerContext);
		scriptStarted = true;
	}
}
/**
 * Destroys the timer context and clears the flag; the next start creates a new context and script.
 */
public static void stopBlinkScript()
{
	if(scriptStarted)
		CgpSystem.TM.destroyContext(timerContext);
	scriptStarted = false;
}
/**
 * @ngen.method/constructor
 * <summary>
 * <nlsgen group="blinkanim">Creates a CgpBlinkAnimation with an expression server.</nlsgen>
 * </summary>
 * @param theGraphicsObject CgpGraphics object to blink.
 * @param expressionServer The server to handle the expression.
 * @param expressionIndex The index of the expression to evaluate.
 * @param type The blink speed, SLOW or FAST.
 */
public CgpBlinkAnimation(CgpGraphics theGraphicsObject, 
		CgpExpressionServer expressionServer, int expressionIndex, boolean type)
{
	super(theGraphicsObject, expressionIndex, expressionServer);
	this.theGraphicsObject = theGraphicsObject;
	createAndRegisterBlinkScript(type);
}

/**
 * @ngen.method/constructor
 * <summary>
 * <nlsgen group="blinkanim">Creates a CgpBlinkAnimation object.</nlsgen>
 * </summary>
 * @param theGraphicsObject The <code>CgpGraphics</code> object to blink.
 * @param tag The <code>CgpTag</code> object that determines whether the 
 * graphics object should blink.
 * @param tagIndex The index that indicates which element of the tag, if an 
 * array, is to be used for this object.
 * @param type The blink speed, SLOW or FAST.
 */
public CgpBlinkAnimation(CgpGraphics theGraphicsObject, CgpTag tag, int tagIndex, boolean type)
{
	super(theGraphicsObject, tag, tagIndex);
	this.theGraphicsObject = theGraphicsObject;
	createAndRegisterBlinkScript(type);
}

}
