package raldera.system;

import raldera.baseclasses.CgpTag;
import raldera.userScripts.CgpAction;
import raldera.userScripts.CgpDataChangeTrigger;
import raldera.userScripts.CgpTrigger;

/**
 * 	Class that locks keyboard input to the controls of the UI depending on the value of a tag.
 * 	Input is locked when the tag changes to 1 and unlocked when it changes to 0.
 */
public class CgpInputLock
{

	/** Constructor for InputLock where you specify the tag which controls the
	 * locking and unlocking of the keyboard.
	 * @param tag - the tag to watch to lock the screen based upon a "0" or "1" or
	 * <code>false</code> or <code>true</code> value coming in from an external source.
	 * @param onValue - value passed to both data change triggers.
	 */
	public CgpInputLock(CgpTag tag, int onValue )
	{
		CgpAction lockAllInput = new CgpAction(new Runnable()
		{
			public final void run()
			{
				CgpSystem.UIM.lockAllInput(true);
			}
		}, "lock all input");		
		CgpAction unLockAllInput = new CgpAction(new Runnable()
		{
			public final void run()
			{
				CgpSystem.UIM.lockAllInput(false);
			}
		}, "unlock all input");		

		// Both triggers use the same tag and onValue, with 0 for unlock and 1 for lock. Each is
		// limited to publish target 1.
		CgpTrigger input_unlock = new CgpDataChangeTrigger(tag,0,onValue,unLockAllInput); // unlock inputs
		CgpTrigger input_lock = new CgpDataChangeTrigger(tag,1,onValue,lockAllInput); // lock inputs
		input_unlock.onlyPublishTo( 1 );
		input_lock.onlyPublishTo( 1 );		
	}	

}
