/*
 * Shows a drop-down list of alarm groups on a panel and, when the user picks one, points the
 * linked alarm summary at that group. setAlarmSummary must be called before onInit, which reads
 * the summary's first-level alarm units, builds sorted labels in the current language, creates the
 * combo box and registers for changes of the user application language tag. onVariableChange
 * rebuilds labels and font when that language changes, notify forwards each selection to the
 * summary, and onShutdown saves the last selection in a static table so a later instance with the
 * same key starts on it.
 */
package raldera.macroobjects;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.graphics.CgpComboBox;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpConfiguration;
import raldera.system.CgpSystem;

import java.util.Hashtable;

public class CgpAlarmFilter extends CgpSmartObject {

    private CgpComboBox alarmGroupSelect;
    /**
     * Units in the same order as the combo box entries, so a selection index addresses its unit
     * directly; getNamesForAlarmGroups reorders this array in step with the labels.
     */
    private IgpAlarmUnitComponent[] alarmUnit;
    private int numberOfAlarmGroup;
    /**
     * Stays -1 until notify applies a selection, and only then does onShutdown save anything.
     */
    private int lastIndex = -1;
    private String afKey;
    private int panelID;
    
    private CgpFont defaultFont = new CgpFont("PF Sans Serif", (byte) 0,
				    (byte)16, (byte) 8);
    private CgpFont[] font;

    public void onInit() {
	if (alarmSummary == null ) return;
	IgpAlarmUnitComponent rootUnit = alarmSummary.getAlarmUnit();
	if (rootUnit == null ) return;
	this.alarmUnit = rootUnit.getFirstLevelComponents();
	if (alarmUnit == null ) return;
	numberOfAlarmGroup = alarmUnit.length;
	// With two or more groups the root unit is appended as an extra last entry, e.g. 3 groups
	// become 4 entries with the root at index 3; with a single group the root is not added.
	if (numberOfAlarmGroup > 1){
	    IgpAlarmUnitComponent[] tmp = new IgpAlarmUnitComponent[numberOfAlarmGroup + 1];
	    for (int i=0;i<numberOfAlarmGroup;i++){
		tmp[i] = alarmUnit[i];
	    }
	    tmp[numberOfAlarmGroup] = rootUnit;
	    alarmUnit = tmp;
	    numberOfAlarmGroup++;
	}
	
	if (CgpConfiguration.configObj != null){
	    lastLangID = CgpConfiguration.configObj.getUserApplicationLanguage();
	}
	else{
	    lastLangID = 1;
	}
	String [] alarmGroupString = getNamesForAlarmGroups();
	
	int offy = CgpSystem.getTouchScreenSize();
	if (offy == 1) offy = 20;
	// offx grows by offy per entry, e.g. 4 entries at offy 20 give 80, but more than 6 entries fix
	// it at 120; it is passed to the combo box and added to y2 below.
	int offx = numberOfAlarmGroup * offy;
	if (numberOfAlarmGroup > 6)
	    offx = 120;	

	// Like the branch above, this read is skipped when CgpConfiguration.configObj is not set.
	if (CgpConfiguration.configObj != null)
	    lastLangID = CgpConfiguration.configObj.getUserApplicationLanguage();

	font = alarmSummary.getFontArray();
	CgpFont filterFont = getFilterFont(lastLangID);
	
	alarmGroupSelect = new CgpComboBox(x1, y1, x2, y2, offx , contextID , container);
	alarmGroupSelect.addSelectionListener(this);
	alarmGroupSelect.setFont(filterFont);
	alarmGroupSelect.setTextHeight(20);
	alarmGroupSelect.setBuzzer(true);

	alarmGroupSelect.setListDown(true);
	alarmGroupSelect.addData(alarmGroupString);
	alarmGroupSelect.setColors(0xffffff, 0, 0);
	
	// Starts on the last entry, which is the root unit whenever more than one group exists.
	if (alarmGroupString.length >=1)
	    alarmGroupSelect.setSelectionIndex(alarmGroupString.length-1);
	// Try to read the last selection from the table:
	Integer ref;
	
	// A selection saved by an earlier instance with the same key overrides that default if it is
	// still a valid index.
	if ((ref = (Integer)lastAlarmUnit.get(afKey)) != null){
	    int lastSelection = ref.intValue();
	    if (lastSelection >= 0 && lastSelection < alarmUnit.length)
		alarmGroupSelect.setSelectionIndex(lastSelection);
	}
	
	y2 = y2 + offx;
	
	
	graphics = new CgpGraphics[1];
	graphics[0] = alarmGroupSelect;
	
	// register with:
	((CgpTag)CgpTagDB._UserApplicationLanguage).addEventListener(this,
								     0,
								     contextID);
	
    }
    
    private final String[] getNamesForAlarmGroups(){
	int langID = lastLangID;
	if (CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(langID) < 0){
	    langID = ((CgpTag)CgpTagDB._UserApplicationLanguage).getIntValue();
	}
	String[] retObj = new String[numberOfAlarmGroup];
	for (int i=0;i<numberOfAlarmGroup;i++){
	    retObj[i] = alarmUnit[i].getGroupLabel(langID);
	}
	// The last entry gets a leading "*" and is left out of the sort below, so it stays at the end.
	retObj[numberOfAlarmGroup-1] = "*"+retObj[numberOfAlarmGroup-1];

	// Exchange sort over every entry except the last, swapping alarmUnit alongside the labels so
	// index i still names the unit of label i.
	for (int i = 0; i < retObj.length-2; i++){
	    for (int k=i+1; k < retObj.length-1; k++){
		if ((retObj[i].compareTo(retObj[k])) > 0){
		    // swap:
		    String t = retObj[k];
		    retObj[k] = retObj[i];
		    retObj[i] = t;
		    IgpAlarmUnitComponent tmp = alarmUnit[i];
		    alarmUnit[i] = alarmUnit[k];
		    alarmUnit[k] = tmp;
		}
	    }
	}
	return retObj;
    }

    public void setAlarmSummary(CgpAlarmSummary as){
	alarmSummary = as;
    }

    public void draw(int DrawMode){
	if (alarmGroupSelect == null) return;
	alarmGroupSelect.draw(DrawMode);
    }
    
    public boolean onPointerPress(CgpPointerEvent Event){
	if (alarmGroupSelect == null) return false;
	return alarmGroupSelect.onPointerPress(Event);
    }
    
    public boolean onPointerRelease(){

	if (alarmGroupSelect == null) return false;
	return alarmGroupSelect.onPointerRelease();
    }

    // Help to change the Alarm Groups on the fly:
    public boolean onVariableChange(CgpDataChangeEvent event){
	// Change alarm groups according to the user language:
	if (CgpConfiguration.configObj == null) return true;
	int newLangID = CgpConfiguration.configObj.getUserApplicationLanguage();
	if (newLangID != lastLangID){
	    lastLangID = newLangID;
	    // The old index is reapplied after relabelling, then replaced by the stored selection for
	    // this key if one exists.
	    int selIndex = alarmGroupSelect.getSelectionIndex();
	    CgpFont filterFont = getFilterFont(newLangID);
	    alarmGroupSelect.setFont(filterFont);
	    String[] newData = getNamesForAlarmGroups();
	    alarmGroupSelect.clear();
	    alarmGroupSelect.addData(newData);
	    alarmGroupSelect.setSelectionIndex(selIndex);
	    // Try to read the last selection from the table:
	    Integer ref;
	    if ((ref = (Integer)lastAlarmUnit.get(afKey)) != null){
		int lastSelection = ref.intValue();
		if (lastSelection >= 0 && lastSelection < alarmUnit.length)
		    alarmGroupSelect.setSelectionIndex(lastSelection);
	    }
	}
	return true;
    }
    
    public void notify(CgpSmartObject sender){
	if (sender == alarmGroupSelect){
	    // The alarmGroupSelect box has been changed; reinitialize the alarm table.
	    int newSelection = alarmGroupSelect.getSelectionIndex();
	    if (newSelection < 0 || newSelection > numberOfAlarmGroup ) return;
	    
	    if (alarmSummary != null && alarmUnit != null){
		alarmSummary.setAlarmTag(alarmUnit[newSelection]);
		lastIndex = newSelection;
	    }
	}
    }
    
    // when AlarmFilter is moved it also has to move its sub-objects:
    public void move(int diff, boolean moveForwards){
	super.move(diff, moveForwards);
	if (alarmGroupSelect != null)
	    alarmGroupSelect.move(diff, moveForwards);
    }

    // onShutdown:
    public void onShutdown(){
	// deregister :
	((CgpTag)CgpTagDB._UserApplicationLanguage).removeEventListener(this,
									 0,
									 contextID);
	
	// The table is static, so the saved index outlives this instance and is read by the next
	// onInit with the same key.
	if (lastAlarmUnit != null && lastIndex != -1)
	    lastAlarmUnit.put(afKey, new Integer(lastIndex));
	if (alarmGroupSelect != null) alarmGroupSelect.shutdown();
    }
    
    private final CgpFont getFilterFont(int langID){
	if (font == null) return defaultFont;
	int languageMgrIndex = CgpLanguageMgr.languageMgr.getAppLanguageIdByNum(langID);
	// A language without a slot in the summary's font array falls back to slot 0; an empty slot
	// falls back to defaultFont.
	if (languageMgrIndex < 0 || languageMgrIndex >= font.length) 
	    languageMgrIndex = 0;
	if (font[languageMgrIndex] == null) return defaultFont;
	
	return font[languageMgrIndex];
    }
    
    public CgpAlarmSummary alarmSummary;
    private static Hashtable lastAlarmUnit;
    private int lastLangID = -1;

    public CgpAlarmFilter(String identifier,
			  int x1,int y1,int x2,int y2,
			  int contextID){
	super(x1,y1,x2,y2,0,contextID);
	// Generate alarmfilter key:
	panelID = ((CgpPanel)container).getPanelID();
	// Joins the identifier and panel ID, e.g. "AF1" on panel 3 gives "AF1_Panel3", so filters on
	// different panels keep separate saved selections.
	afKey = identifier+"_Panel"+panelID;
	
	if (lastAlarmUnit == null) lastAlarmUnit = new Hashtable();
    }// CgpAlarmFilter constructor

} // CgpAlarmFilter
