/*
 * Copies the master tag into a dependent tag on a data change. On platform 1 only, when the
 * dependent's quality is 0 and its integer value differs, the master's value is written; any other
 * quality returns false.
 */
package raldera.system;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;

public class CgpForceVarScript 	extends CgpScript
{

	private CgpTag master;


	public boolean onDataChange(CgpTag dependent, int type)
	{
		if ( CgpSystem.isPlatform(1) == true )
		{
			if ( dependent.getTagDataQuality() != 0 )
			{
				return( false );
			}
	
			int val = master.getIntValue(0);
			int depValue = dependent.getIntValue(0);
			if (val != depValue)
	        {
				dependent.write( val );
	        }
		}
		return( true );

	}


	public CgpForceVarScript( CgpTag varToWatch)
	{
		master = varToWatch;
	}







}
