package raldera.userScripts;

import raldera.system.CgpSystem;

/**
 * The CgpHoldKeyTrigger class provides a way to run an action when
 * a keyboard key is held down for a specified period of time.
 *
 */
public class CgpHoldKeyTrigger extends CgpKeyTrigger
{
    private int delayInSeconds;
    private boolean touchable;
    private int startRepCnt;
    private int validTime;

    /**
     * Counts the delay from the first press (repCount 0); once the delay has passed, repeat counts
     * are rebased so the base class sees 0 as the press, which runs pressAction.
     */
    public boolean onKeyPress(char keyCode, int repCount, int modifier)
    {
        if (repCount == 0)
        {
            // getTick is treated as milliseconds here; a delay of 2 seconds adds 2000.
            validTime = CgpSystem.getTick() + delayInSeconds * 1000;
            touchable = false;
        }
        else
        if (!touchable)
        {
            if (CgpSystem.getTick() >= validTime)
            {
                touchable = true;
                startRepCnt = repCount;
            }
        }
        if (touchable)
        {
            super.onKeyPress(keyCode, repCount-startRepCnt, modifier);
        }
        return false;
    }

    public boolean onKeyRelease(char keyCode, int modifier)
    {
        // Releases before the delay elapsed run no releaseAction.
        if (touchable)
        {
            super.onKeyRelease(keyCode, modifier);
        }
        return false;
    }

    /**
     * Creates a CgpHoldKeyTrigger, which fires the "pressAction",
     * "whilePressAction", or "releaseAction" when the
     * key matching fnKey is held down for the number of seconds specified by
     * "delayInSeconds".
     *
     * @param delayInSeconds number of seconds key must be held down
     * @param fnKey key that fires trigger
     * @param modifier modifier keys that must be held with the key
     * @param pressAction action to run when key first pressed
     * @param whilePressAction action to run while key is held down
     * @param releaseAction action to run when key first released
     * @param context context the key registration is made in
     */
    public CgpHoldKeyTrigger(int delayInSeconds,
                             int fnKey,
                             int modifier,
                             CgpAction pressAction,
                             CgpAction whilePressAction,
                             CgpAction releaseAction,
                             int context)
    {
        super(fnKey, modifier, pressAction, whilePressAction, releaseAction, context);
        this.delayInSeconds = delayInSeconds;
        touchable = false;
    }
}
