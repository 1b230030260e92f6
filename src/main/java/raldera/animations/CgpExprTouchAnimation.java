package raldera.animations;

import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpGraphics;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;

/**
 * @ngen.subclass name="CgpAnimation"
 * <vararg name="TYPE" type="interface" override="true">
 * <param name="CgpExpressionServer, * <int>, * <int>, * <int>"><nlsgen group="whohere">These arguments are the same as those used by the CgpExprTouchAnimation Constructor CgpExprTouchAnimation(CgpGraphics, byte, CgpExpressionServer, int, int, int)</nlsgen></param>
 * <param name="CgpExpressionServer, * <int>, * <int>, * <int>, * <int>, * <int>"><nlsgen group="whohere">These arguments are same as those used by the CgpExprTouchAnimation Constructor CgpExprTouchAnimation(CgpGraphics, byte, CgpExpressionServer, int, int, int, int, int)</nlsgen></param>
 * </vararg>
 * <summary>
 * <nlsgen group="exprtouch">This class creates a press/release PushButton object and associates it with a CgpGraphics object.</nlsgen>
 * </summary>
 * <detail>
 * <nlsgen group="exprtouch">
 * On press of a PushButton, an On Press expression can be executed by passing an expression 
 * index to the constructor. On the release, an On Release expression 
 * can be provided to execute an expression.
 * <p>If a while-pressed expression is given, it is executed repeatedly as long as the 
 * button is pressed.</p>
 * <p>Timed press and timed release expressions are executed in a separate thread; 
 * the graphics object is disabled until they have finished, and presses made 
 * meanwhile are ignored.</p>
 * <p>This object also supports all the properties described for CgpEventHandler. 
 * See CgpEventHandler for more information.</p>
 * </nlsgen>
 * </detail>
 */

public class CgpExprTouchAnimation extends CgpTouchAnimation implements Runnable {
	private int pressExpression 		= -1;
	private int releaseExpression		= -1;
	private int whilePressedExpression	= -1;
	private int timedPressExpression	= -1;
	private int timedReleaseExpression	= -1;
	// bit 1: timed press running, bit 2: timed release pending or running
	private int running = 0;
	private boolean ignoreNextAction = false;

	/**
	 * The thread name tells the timed press run from the timed release run; both share this
	 * Runnable.
	 */
	public void run() {
		CgpThread thread = (CgpThread) Thread.currentThread();
		try {
			if (thread.threadName.equals("TimedTouch"))
				expressionServer.executeExpression(timedPressExpression);
			else
				expressionServer.executeExpression(timedReleaseExpression);
		}
		catch (ThreadDeath td) {
			// A ThreadDeath here is reported as a timeout instead of ending silently.
			CgpSystem.UIM.setError("UIM_ERROR_TOUCH_PRESS_TAKING_TOO_MUCH_TIME", "", true);
		}
		catch (Throwable e) {
			if (CgpSystem.getLastError().equals("VARIABLE_ARRAY_INDEX_ERROR"))
				CgpSystem.UIM.setError("VARIABLE_ARRAY_INDEX_OUTOFBOUND", e.toString(), true);
			else
				CgpSystem.UIM.setError("UIM_ERROR_IN_TOUCH_PRESS_SCRIPT", e.toString(), true);
		}
		// Each finished thread clears only its own bit; the object is enabled again once neither
		// timed expression is still pending.
		if (thread.threadName.equals("TimedTouch"))
			running &= ~1;
		else
			running &= ~2;
		if (running == 0) {
			 ignoreNextAction = false;
			theGraphicsObject.clearDisabled();
		}
	}

	/**
	 * Checks whether a button is disabled or not; if disabled, then events are not processed, else events are processed accordingly.
	 * @param x The X position of the pointer press.
	 * @param y The Y position of the pointer press.
	 * @return <code>true</code> if the operation is successful, <code>false</code> otherwise.
	 */
	public boolean onPointerPress(int x, int y) {

		if (!super.onPointerPress(x, y))			
			return false;

		// A y of 0 marks the initial press; positive y values are repeats while the pointer stays
		// down.
		if (y == 0) {
			try {
				// While a timed expression of this object runs, the press is refused with two
				// beeps and the following release is ignored too.
				if (running > 0) { //a timed expression of this object is still running so don't allow 
					CgpSystem.beep(false);
					CgpSystem.beep(false);
					this.ignoreNextAction = true;
					return false;
				}
				if (pressExpression != -1)
					expressionServer.executeExpression(pressExpression);
				if (timedPressExpression != -1) {
					running |= 1;
					theGraphicsObject.setDisabled();
					new raldera.system.CgpThread("TimedTouch", this).initiate();
				}
				// The release bit is set at press time so a new press is refused until the timed
				// release has run as well.
				if (timedReleaseExpression != -1)
					running |= 2;
			}
			catch (ThreadDeath td) {
				CgpSystem.UIM.setError("UIM_ERROR_TOUCH_PRESS_TAKING_TOO_MUCH_TIME", "", true);
			}
			catch (Throwable e) {
				if (CgpSystem.getLastError().equals("VARIABLE_ARRAY_INDEX_ERROR"))
					CgpSystem.UIM.setError("VARIABLE_ARRAY_INDEX_OUTOFBOUND", e.toString(), true);
				else
					CgpSystem.UIM.setError("UIM_ERROR_IN_TOUCH_PRESS_SCRIPT", e.toString(), true);
				return false;
			}
		}

		// With no while-pressed expression, continuous sensing repeats the press expression
		// instead.
		if ((y > 0) && (continuousSense == true) && (whilePressedExpression == -1)
				&& (pressExpression != -1)) //if the ExpressionEvent created with
		{ 								  //On Press expression only and touch is pressing
			try {
				if (ignoreNextAction == true) {
					return false;
				}
				expressionServer.executeExpression(pressExpression);
			}
			catch (ThreadDeath td) {
				CgpSystem.UIM.setError("UIM_ERROR_TOUCH_PRESS_TAKING_TOO_MUCH_TIME", "", true);
			}
			catch (Throwable e) {
				if (CgpSystem.getLastError().equals("VARIABLE_ARRAY_INDEX_ERROR"))
					CgpSystem.UIM.setError("VARIABLE_ARRAY_INDEX_OUTOFBOUND", e.toString(), true);
				else
					CgpSystem.UIM.setError("UIM_ERROR_IN_TOUCH_PRESS_SCRIPT", e.toString(), true);
				return false;
			}
		}
		// y >= 0 includes the initial press, so the while-pressed expression also runs once on the
		// first touch.
		if ((y >= 0) && (whilePressedExpression != -1)) {
			try {
				if (ignoreNextAction == true) {
					return false;
				}
				expressionServer.executeExpression(whilePressedExpression);
			}
			catch (ThreadDeath td) {
				CgpSystem.UIM.setError("UIM_ERROR_WHILE_TOUCH_TAKING_TOO_MUCH_TIME", "", true);
			}
			catch (Throwable e) {
				if (CgpSystem.getLastError().equals("VARIABLE_ARRAY_INDEX_ERROR"))
					CgpSystem.UIM.setError("VARIABLE_ARRAY_INDEX_OUTOFBOUND", e.toString(), true);
				else
					CgpSystem.UIM.setError("UIM_ERROR_IN_WHILE_TOUCH_PRESS_SCRIPT", e.toString(), true);
				return false;
			}
		}
		return true;
	}

	/**
	 * Manages the state change of the current object when released.
	 * @param y The position of the pointer release.
	 * @return <code>true</code> operation is successful, <code>false</code> otherwise.
	 */
	public boolean onPointerRelease(int y) {
		// Swallows the release paired with a refused press so no release expression runs for it.
		if(ignoreNextAction == true){
			return false;
		}
		if (super.onPointerRelease(y)) {
			try {
				// the release expression is processed first, followed 
				// by the timed release expression.
				if (releaseExpression != -1)
					expressionServer.executeExpression(releaseExpression);
				if (timedReleaseExpression != -1) {
					theGraphicsObject.setDisabled();
					new raldera.system.CgpThread("TimedRelease", this).initiate();
				}
			}
			catch (ThreadDeath td) {
				CgpSystem.UIM.setError("UIM_ERROR_TOUCH_RELEASE_TAKING_TOO_MUCH_TIME", "", true);
			}
			catch (Throwable e) {
					// Unlike the press path, the array-index error is not reported separately
					// here.
					CgpSystem.UIM.setError("UIM_ERROR_IN_TOUCH_RELEASE_SCRIPT", e.toString(), true);
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * @ngen.method/constructor
	 * <summary>
	 * <nlsgen group="exprtouch">Creates an CgpExprTouchAnimation object.</nlsgen>
	 * </summary>
	 * <detail>
	 * <nlsgen group="exprtouch">
	 * On the press of the PushButton, the index of an on-press expression can be provided to the constructor. On the release of a pushbutton object, an on-release expression can provided.
	 * </nlsgen>
	 * </detail>
	 * @param theGraphicsObject The <code>CgpGraphics</code> object used for the pushbutton.
	 * @param id A unique ID for the pushbutton.
	 * @param pressExpressionIndex The index of the expression that is processed on the press.
	 * @param releaseExpressionIndex The index of the expression that is processed on the release.
	 * @param whilePressedExpressionIndex The index of the expression that is processed while the pushbutton is pressed.
	 */
	public CgpExprTouchAnimation(CgpGraphics theGraphicsObject, byte id,
							 int pressExpressionIndex,
							 int releaseExpressionIndex,
							 int whilePressedExpressionIndex) {
		super(theGraphicsObject, id);
		this.pressExpression = pressExpressionIndex;
		this.releaseExpression = releaseExpressionIndex;
		this.whilePressedExpression = whilePressedExpressionIndex;

		// Any non-negative while-pressed index turns on repeated press events.
		if (whilePressedExpression > -1)
			continuousSense = true;
	}

	/**
	 * Creates a CgpExprTouchAnimation object.
	 * @param theGraphicsObject The <code>CgpGraphics</code> object used for the pushbutton.
	 * @param id A unique ID for the pushbutton.
	 * @param expressionServer An expression server to execute the expressions.
	 * @param pressExpressionIndex The index of the expression that is processed on the press.
	 * @param releaseExpressionIndex The index of the expression that is processed on the release.
	 * @param whilePressedExpressionIndex The index of the expression that is processed while the pushbutton is pressed.
	 */
	public CgpExprTouchAnimation(CgpGraphics theGraphicsObject, byte id,
							 CgpExpressionServer expressionServer,
							 int pressExpressionIndex,
							 int releaseExpressionIndex,
							 int whilePressedExpressionIndex) {
		// Passing -1 for both timed indexes disables the timed press and release.
		this(theGraphicsObject, id, expressionServer,
				pressExpressionIndex, releaseExpressionIndex, whilePressedExpressionIndex, -1, -1);
	}

	/**
	 * Creates a CgpExprTouchAnimation object.
	 * @param theGraphicsObject The <code>CgpGraphics</code> object used for the pushbutton.
	 * @param id A unique ID for the pushbutton.
	 * @param expressionServer An expression server to execute the expressions.
	 * @param pressExpressionIndex The index of the expression that is processed on the press.
	 * @param releaseExpressionIndex The index of the expression that is processed on the release.
	 * @param whilePressedExpressionIndex The index of the expression that is processed while the pushbutton is pressed.
	 * @param timedPressExpressionIndex The index of the expression that is executed in a separate thread on the press.
	 * @param timedReleaseExpressionIndex The index of the expression that is executed in a separate thread on the release.
	 */
	public CgpExprTouchAnimation(CgpGraphics theGraphicsObject, byte id,
							 CgpExpressionServer expressionServer,
							 int pressExpressionIndex,
							 int releaseExpressionIndex,
							 int whilePressedExpressionIndex, int timedPressExpressionIndex, 
							 int timedReleaseExpressionIndex) 
	{
		super(theGraphicsObject, id);
		this.pressExpression = pressExpressionIndex;
		this.releaseExpression = releaseExpressionIndex;
		this.whilePressedExpression = whilePressedExpressionIndex;
		// Only this constructor stores an expression server; the first one sets none here.
		this.expressionServer = expressionServer;
		this.timedPressExpression = timedPressExpressionIndex;
		this.timedReleaseExpression = timedReleaseExpressionIndex;

		if (whilePressedExpression > -1)
			continuousSense = true;
	}
}
