/*
 * Plays a looping sound when an alarm for a tag enters state 1 and that tag has a sound file and a
 * non-negative repeat count. The returned handle is kept per tag id in a static table shared by
 * every instance; delete stops and forgets that tag's sound, reset stops all sounds, and the table
 * returns to null once empty.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpSound;

import java.util.Hashtable;

/**
 * This class is used to play the sounds attached to tag alarms.
 */

public class CgpAlarmSound implements IgpAlarmListener
{
	public static Hashtable soundHandle = null; 
 	
	public void add(int eventType, CgpAlarmBuffer item)
	{
		if ( CgpTagDB.tagDB == null )
			return;
		
		CgpTag tag = CgpTagDB.tagDB.getTag( item.TagId );
		if ( item.byState == 1 )
		{
			if (( tag.alarm.alarmSoundRepeatNum >= 0 ) && ( tag.alarm.alarmSoundFile.length() > 0 ))
			{
				int handle = CgpSound.loop( tag.alarm.alarmSoundFile, tag.alarm.alarmSoundRepeatNum );
				if ( soundHandle == null )
					soundHandle = new Hashtable();
				// A second state-1 add for the same tag replaces the stored handle, so delete then
				// stops only the newest sound.
				soundHandle.put( new Integer( item.TagId ), new Integer( handle ) );
			}
		}
	}

	public void delete( int eventType, CgpAlarmBuffer item )
	{
		if ( item == null )
			return;
		
		Integer handle;
		if ( soundHandle != null )
		{
			handle = (Integer) soundHandle.get( new Integer( item.TagId ) ); 
			if( handle != null )
			{
				CgpSound.stop( handle.intValue() );
				soundHandle.remove( new Integer( item.TagId ) );
				if ( soundHandle.isEmpty() )
					soundHandle = null;
			}
 		}
 	}
 	  	
	public void change(int eventType, CgpAlarmBuffer item){}
	
	public void reset()
	{
		if ( soundHandle == null )
			return;
		
		CgpSound.stop();
		soundHandle = null;
	}
	
	public void updateNotification(){}
	
	/**
	 * Constructor
 	 */
	public CgpAlarmSound( IgpAlarmUnitComponent unit )
	{
		// Registers as a type 0 listener at construction.
		unit.addListener( 0, this );
	}
 
}// end class CgpAlarmSound
