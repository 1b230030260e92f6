/*
 * Drives a table exchanged with a PLC on a timer. `startRun` orders the selected functions and
 * registers a script that calls `dialogTableCycle` every `cyclePeriod`. Each cycle reads the
 * source tag into `readData` and passes it to `CgpDialogTableFunctions.fillTable`. If writing is
 * authorised, the cycle executes each selected function and writes the resulting data to the
 * target tag. The function-key and key-image methods write immediately whenever the functions
 * object reports a changed image. Every instance registers itself in a static list, so
 * `writeKeyImage` reaches all tables.
 */
package raldera.plugins.dialogTable;

import raldera.baseclasses.CgpRecipeControl;
import raldera.baseclasses.CgpTag;
import raldera.macroobjects.IgpAlarmUnitComponent;
import raldera.system.CgpSystem;

import java.util.Vector;

public class CgpDialogTable
{
  /**
   * Registry of every constructed table; nothing shown removes entries. Initial capacity 2,
   * growing by 2.
   */
  private static Vector listOfDialogTables = new Vector(2, 2);
  private CgpTag tagFromPLC;
  private CgpTag tagToPLC;
  /**
   * Function codes. `startRun` replaces them with the ordered array from `orderFunctions`.
   */
  private byte[] functionSelected;
  /**
   * Period handed to `addTimerScript`; the constructor always overwrites this default.
   */
  private int cyclePeriod = 5000;
  /**
   * Fixed at construction from the length of the selected-function array; it bounds the execute
   * loop.
   */
  private int functionNum;
  
  /**
   * Sized to the source tag's array. For a non-IO source it is replaced each cycle by a
   * one-element array.
   */
  private int[] readData;
  private int[] writeData;
  private CgpDialogTableFunctions dtFunctions;
  
  public void setIgnoreList(byte[] ignoreList)
  {
    if(dtFunctions!=null)
      dtFunctions.setIgnoreList(ignoreList);
  }
  
  public void setRecipeControl(CgpRecipeControl recipeControl)
  {
    if(dtFunctions!=null)
      dtFunctions.setRecipeControl(recipeControl);
  }
  
  public void setAlarmGroup(IgpAlarmUnitComponent alarmGroup)
  {
    if(dtFunctions!=null)
      dtFunctions.setAlarmGroup(alarmGroup);
  }
  
  public void setAlarmTableSize(int size)
  {
    if(dtFunctions!=null)
      dtFunctions.setAlarmTableSize(size);
  }
  
  public void setPrintTableSize(int size)
  {
    if(dtFunctions!=null)
      dtFunctions.setPrintTableSize(size);
  }
  
  public void setPLCTimeFormat(int format)
  {
    if(dtFunctions!=null)
      dtFunctions.setPLCTimeFormat(format);
  }

  public void setTerminalTimeFormat(int format)
  {
    if(dtFunctions!=null)
      dtFunctions.setTerminalTimeFormat(format);
  }
  
  public void startRun()
  { 
    
    // On platform 2, neither the function ordering nor the timer is set up.
    if(CgpSystem.isPlatform(2))
      return;
    
    // check & order functions
    functionSelected = dtFunctions.orderFunctions();

    // A new context and timer script are created on each call, so calling this twice runs two
    // cycles per period.
    Object timerContext = CgpSystem.TM.createContext(9);
    
    // then start timer
    CgpSystem.TM.addTimerScript(new Runnable()
    {
      {
        initTable(CgpDialogTable.this);
      }
      public final void run()
      {
        // Each timer tick runs one complete read/execute/write cycle.
        dialogTableCycle();
      }
      private final void initTable(final CgpDialogTable instance)
      {
        ;
      }
    }, cyclePeriod, timerContext);
  }
  
  public void dialogTableCycle()
  {
    // read & updateByTime data(if have Tag)
    if(tagFromPLC!=null)
      // non-IO tags supply a single value
      if(tagFromPLC.isIOTag())
      {
        tagFromPLC.read(readData, true, true);
      }
      else
      {
        readData=new int[1];
        readData[0]=tagFromPLC.getIntValue(0);
      }
    // When there is no source tag, `readData` was never assigned, so `fillTable` receives null.
    dtFunctions.fillTable(readData);
    //check if write to plc
    if(!dtFunctions.isTableWriteAutho()) 
      return;
    //execute function if write
    for(int funcPos=0; funcPos<functionNum; funcPos++)
    {
      // Runs in the ordered sequence; the ordered array must hold at least `functionNum` entries.
      dtFunctions.execute(functionSelected[funcPos]);
    }
    writeDataToPLC();
  }
  
  private final void writeDataToPLC()
  {
    // Does nothing without a target tag or data. Otherwise each value goes to index `i`, and one
    // `sendData` call transmits them together.
    writeData = dtFunctions.getDataForWrite();
    if(tagToPLC==null || writeData==null) 
      return;
    for(int i=0; i<writeData.length; i++)
      tagToPLC.write(writeData[i], i);
    tagToPLC.sendData(true);
  }
  
  public void setFunctionKey(char functKeyNum)
  {
    if(!dtFunctions.isTableWriteAutho()) 
      return;
    // `setFunctionKeys` is static, so the key state is shared by all tables; `imageFunctionKey`
    // decides whether to write now.
    CgpDialogTableFunctions.setFunctionKeys(functKeyNum, true);
    if(dtFunctions.imageFunctionKey())
      writeDataToPLC();
  }
  
  public void resetFunctionKey(char functKeyNum)
  {
    if(!dtFunctions.isTableWriteAutho()) 
      return;
    CgpDialogTableFunctions.setFunctionKeys(functKeyNum, false);
    if(dtFunctions.imageFunctionKey())
      writeDataToPLC();
  }
  
  public void toggleFunctionKey(char functKeyNum)
  {
    if(!dtFunctions.isTableWriteAutho()) 
      return;
    dtFunctions.toggleFunctionKey(functKeyNum);
    if(dtFunctions.imageFunctionKey())
      writeDataToPLC();
  }
  
  public boolean isKeyLocking(int caller, char functKeyNum)
  {
    return CgpDialogTableFunctions.isKeyLocking(caller, functKeyNum);
  }
  
  public void writeKeyImageToPLC(byte tableNum)
  {
    if(dtFunctions==null)
      return;
    boolean flag=false;
    // Table 1 selects the system-key image and table 2 the numeric-key image; any other value
    // writes nothing.
    if(tableNum==1)
      flag=dtFunctions.imageSystemKey();
    else if(tableNum==2)
      flag=dtFunctions.imageNumericKey();
    if(flag)
      writeDataToPLC();
  }
  
  public static void writeKeyImage(byte tableNum)
  {
    // Fans out to every registered table, each of which writes only if its image changed.
    for(int i=0; i<listOfDialogTables.size(); i++)
    {
      CgpDialogTable ldt=(CgpDialogTable)listOfDialogTables.elementAt(i);
      ldt.writeKeyImageToPLC(tableNum);
    }
  }
  
  public CgpDialogTable(CgpTag fromPLC, CgpTag toPLC, 
                        byte[] selectedFunction, int cycle)
  {
    
    tagFromPLC = fromPLC;
    tagToPLC = toPLC;
    functionSelected = selectedFunction;
    cyclePeriod = cycle;
    
    // `selectedFunction` must be non-null, because its length is read here.
    functionNum = functionSelected.length;
    dtFunctions = new CgpDialogTableFunctions(functionSelected);
    
    if (tagToPLC!=null)
    {
      writeData = new int[tagToPLC.getArraySize()];
      // Tells the functions object how many values the target tag holds.
      dtFunctions.setWriteNum(tagToPLC.getArraySize());
    }
    
    if (tagFromPLC!=null)
      readData = new int[tagFromPLC.getArraySize()];
      
    listOfDialogTables.addElement(this);
  }
}
