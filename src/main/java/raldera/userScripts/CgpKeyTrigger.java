package raldera.userScripts;

import raldera.baseclasses.CgpEventHandler;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.system.CgpLED;
import raldera.system.CgpSystem;

/**
 * The CgpKeyTrigger class provides a way to run an action when
 * a keyboard key is pressed, held down, or released.
 *
 */
public class CgpKeyTrigger extends CgpTrigger implements IgpDataChangeListener
{
    private int fnKey;
    private int modifier;
    private int context;
    private CgpAction pressAction;
    private CgpAction whilePressAction;
    private CgpAction releaseAction;

    public void setSecurityLevel(int securityLevel)
    {
        // Also listens to the user level so the key LED is refreshed when access changes.
        super.setSecurityLevel(securityLevel);
        ((CgpTag) CgpTagDB._UserLevel).addEventListener(this, 0, context);
    }

    public boolean onKeyPress(char keyCode, int repCount, int modifier)
    {
        // repCount 0 runs pressAction and positive counts run whilePressAction; negative counts
        // run nothing.
        if (repCount == 0) processKey(keyCode, modifier, pressAction);
        else
        if (repCount > 0) processKey(keyCode, modifier, whilePressAction);
        return false;
    }

    public boolean onKeyRelease(char keyCode, int modifier)
    {
        processKey(keyCode, modifier, releaseAction);
        return false;
    }

    public boolean onDataChange(CgpTag tag, int changeType)
    {
        CgpLED.set(fnKey, isInterlocked(), isSecured());
        return true;
    }

    public void onQualityChange(boolean isGoodQuality)
    {
    }

    private final boolean isMyKey(char keyCode, int modifier)
    {
        // The modifier must match exactly, so extra modifier keys prevent a match.
        if ( (keyCode == fnKey) && ((this.modifier == modifier)) ) return true;
        else return false;
    }

    private final void processKey(char keyCode, int modifier, CgpAction action)
    {
        if (action != null)
        {
            if (isMyKey(keyCode, modifier))
            {
                if (actionAllowedToRun())
                {
                    action.runAction();
                }
            }
        }
    }

    /**
     * Creates a CgpKeyTrigger, which fires the "pressAction",
     * "whilePressAction", or "releaseAction" when the
     * key matching fnKey is pressed, held, or released, respectively. If
     * any action is null, it is ignored.
     *
     * @param fnKey key that fires trigger
     * @param modifier modifier keys that must be held with the key
     * @param pressAction action to run when key first pressed
     * @param whilePressAction action to run while key is held down
     * @param releaseAction action to run when key first released
     * @param context context the key registration is made in
     */
    public CgpKeyTrigger(int fnKey,
                         int modifier,
                         CgpAction pressAction,
                         CgpAction whilePressAction,
                         CgpAction releaseAction,
                         int context)
    {
        // No base action is stored, so activate must not be called on a key trigger; actions run
        // through processKey instead.
        super(null);
        this.fnKey = fnKey;
        this.modifier = modifier;
        this.pressAction = pressAction;
        this.whilePressAction = whilePressAction;
        this.releaseAction = releaseAction;
        this.context = context;
        CgpEventHandler[] eventHandlerArray = {this};
        CgpSystem.UIM.addKeyPressRegistration(eventHandlerArray, context);
        // Sets the LED from the interlock and security state at creation.
        CgpLED.set(fnKey, isInterlocked(), isSecured());
    }
}
