/*
 * Applies regional number formatting: construction reads the decimal symbol from the OS
 * configuration into CgpCanvas and sets the separator from the user application language tag, then
 * a listener on that tag re-sets the separator whenever the language changes.
 */
package raldera.system;

import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpDataChangeListener;
import raldera.graphics.CgpCanvas;

public class CgpLocater implements IgpDataChangeListener {
	  public CgpLocater() {
		((CgpTag)CgpTagDB._UserApplicationLanguage).addEventListener(this, 0, 0);
		getInitialLocater();
	 }
	 public void getInitialLocater()
	{
		 try
		 {
			 // Only the first character of the setting is used; any exception here, such as from
			 // charAt(0), skips the remaining steps and leaves the field defaults.
			 Decimal_Symbol=CgpSystem.osCGgetString("Regional","DecimalSymbol",false).charAt(0);
			 CgpCanvas.decimalSymbol = Decimal_Symbol;
			 CgpLanguageMgr.languageMgr.setSeperatorChar((((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue()));
			 CgpCanvas.seperatorSymbol = Seperator_Symbol;
		 }
		 catch(Exception e)
		 {
			 System.out.println("Decimal Symbol setting is wrong. Default one is used.");
		 }
	}
	public static char Decimal_Symbol = '.';
	public static char Seperator_Symbol=',';
	public static CgpLocater locater = null;
	@Override
	public boolean onDataChange(CgpTag sourceTag, int context) {
		
		if(sourceTag == CgpTagDB._UserApplicationLanguage) {
			CgpLanguageMgr.languageMgr.setSeperatorChar(sourceTag.getIntValue());
			
			
			return true;
		}
		// Changes of other tags report false.
		return false;
	}
	@Override
	public void onQualityChange(boolean isBad) {
	
		
	}

	
}
