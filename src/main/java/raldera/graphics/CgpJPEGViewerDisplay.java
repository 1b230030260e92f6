/*
 * Shows JPEG images from the project's "Snapshot" data directory inside a bordered area, with an
 * optional popup keypad for stepping through the files. onInit lists the directory (readJPEGFiles
 * refreshes the listing, then repositions the index), picks a starting file by mode and calls
 * play. play loads the selected file into a CgpGraphicFile and marks the object dirty, so draw
 * paints it. Navigation, delete and variable changes all share the JPEGFileNames listing, the
 * currJPEGNum index and the JPEGFileName selection, and all of them finish through play. onInit
 * must run before play, navigation or delete, since it sets dir, dirName and the filter.
 */
package raldera.graphics;

import raldera.baseclasses.CgpDataChangeEvent;
import raldera.baseclasses.CgpExpressionServer;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.IgpContainer;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;
import raldera.util.io.CgpFile;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Component to display a jpeg image.
 * @stereotype component
 * @effort high
 */
public class CgpJPEGViewerDisplay extends CgpSmartObject {
    /**
     * Modes for initFile; draw also hands them to the keypad through setDisplayText: FILE_NO when
     * an image is loaded, FILE_LATEST when the listing is empty, FILE_NAME otherwise.
     */
    public static final int FILE_NO        = 0;  // no jpeg file
    public static final int FILE_LATEST    = 1;  // show latest JPEG file
    public static final int FILE_NAME      = 2;  // show the file specified by preJPEGFileNameExpr

    /**
     * Name fragments; in FILE_LATEST mode only names containing imageType are candidates, and
     * imageType defaults to PLAYBACK_SNAPSHOT.
     */
    public  final static String  SCREEN_SNAPSHOT         = "SS";
    public  final static String  PLAYBACK_SNAPSHOT       = "PS";
    public  final static String  LIVE_SNAPSHOT           = "LS";

    /**
     * Set once by the static block and passed with the DELETE_FILE error.
     */
    private static byte         errorHandle              = 0;

    private  CgpJPEGViewerKeypad keypad = null;

    private  boolean popupKeypad = false;
    private  boolean fullScreen = false;
    private  boolean allowDelete = false;
    private  boolean enableSecurity = false;

    private  CgpExpressionServer  exprServer;
    private  IgpContainer popupContainer = null;

    private  CgpCanvas      canvas;
    /**
     * The image that draw paints; it is null when nothing is loaded, and cleanImageCache releases
     * it.
     */
    private  CgpGraphicFile currJPEGFile;   //current jpeg file

    private  File              dir;    // the JPEG Directory for searching JPEG files
    private  FilenameFilter    datFiles;   // used in searching JPEG files
    /**
     * Stays null until onInit; after a refresh it is never null, because a null listing is
     * replaced by an empty array.
     */
    private  String[]          JPEGFileNames; // JPEG file name list in the snapshot dir
    private  String            dirName;

    private  String            JPEGFileName = "";   // the current JPEG file

    private  String imageType = PLAYBACK_SNAPSHOT;

    /**
     * Bounds saved by the constructor, used by restore and delete to leave full-screen mode.
     */
    private  int    orgX1, orgY1, orgX2, orgY2;
    /**
     * Index of JPEGFileName in JPEGFileNames, or -1 when no file is selected.
     */
    private  int    currJPEGNum = -1;
    private  int    initFile;
    /**
     * The expression is only evaluated in onVariableChange when this is above zero.
     */
    private  int    JPEGFileNameExprID = -1;

    /**
     * The first press only opens the keypad; later presses rescan and reload first.
     */
    private boolean firstTime = true;

    static {
      errorHandle = CgpSystem.configureErrorHandling("Security.txt");
    }

    /**
     * Setup the class for use.
     *
     * @param popupKeypad Whether to popup keypad.
     * @param allowDelete Whether to allow delete jpeg files.
     * @param initFile The initial file to be viewed:
     * FILE_NO: no jpeg files should be view when initlizing this component
     * FILE_LATEST  : the latest jpeg file will be view when initlizing this component
     * FILE_NAME: the file specified by preJPEGFileNameExpr will be view when initlizing this component
     * @param  preJPEGFileNameExpr The Expression which returns a string as jpeg file name
     * @param exprServer the expression Server is used by the setupJPEGViewer function
     * @param JPEGFileNameExprID the variableEvent
     */
    public void  setupJPEGViewer( boolean popupKeypad,
                                  boolean allowDelete,
                                  int     initFile,
                                  String  preJPEGFileNameExpr,
                                  CgpExpressionServer  exprServer,
                                  int     JPEGFileNameExprID
                                 )
    {
      this.popupKeypad = popupKeypad;
      this.initFile    = initFile;
      this.allowDelete = allowDelete;
      // The same string serves as the name fragment in FILE_LATEST mode and as the file name in
      // FILE_NAME mode.
      this.imageType   = preJPEGFileNameExpr;
      this.exprServer  = exprServer;
      this.JPEGFileNameExprID = JPEGFileNameExprID;
    }

    /**
     * @param enable Whether to enable security.
     */
    public  void  enableSecurity( boolean enable )
    {
      enableSecurity = enable;
    }

    /**
     * @see CgpSmartObject#onInit()
     */
    public void onInit()
    {
      // When several windows report isKeypadWindow, the last one in the chain wins; popupContainer
      // stays null if none does.
      if(popupKeypad)
      {
        for(CgpWindow window = CgpWindow.getFirstWindow();window!=null;window = window.getNextWindow())
        {
          if (window.isKeypadWindow())
            popupContainer = window.getPanel();
        }
      }
      if(popupKeypad)
        keypad  = new CgpJPEGViewerKeypad(this,x1,y1,x2,y2,contextID,popupContainer);

      // File paths are built by appending the bare name to dirName, so any separator must already
      // be part of this value.
      dirName = CgpSystem.getProjectDataFilePath("Snapshot");
      dir     = new File(dirName);
      // Accepts any name ending in ".JPG", ignoring case; the empty prefix matches every name.
      datFiles = new JPEGFileExt("jpg", "", false);

      readJPEGFiles();

      // Clears the selection made by readJPEGFiles, so FILE_NO shows nothing and only the mode
      // branches below choose a file.
      currJPEGNum = -1;
      JPEGFileName = "";
      currJPEGFile  = null;

      if ((initFile == FILE_LATEST)&&(JPEGFileNames.length > 0))
      {
        // The latest file is the lexicographically greatest name containing imageType. Starting
        // from the fragment means a candidate must sort after it: with "PS", "PS_002.jpg" beats
        // "PS_001.jpg", and "LS_009.jpg" is skipped.
        String fname = imageType;

        for (int i = 0; i < JPEGFileNames.length; i++)
        {
          if(JPEGFileNames[i].indexOf(imageType)!=-1) //contains imageType
          {
            if (JPEGFileNames[i].compareTo(fname) > 0)
            {
              fname = JPEGFileNames[i];
              currJPEGNum = i;
              JPEGFileName = JPEGFileNames[i];
            }
          }
        }
      }

      // currJPEGNum is still -1 here, so readJPEGFiles runs with the wanted name and resetJPEGpos
      // finds its index ignoring case, or falls back to 0. The requested name is then kept, even
      // when it is not in the listing.
      if ((initFile == FILE_NAME) && (imageType.equals("")==false)&&(!isTwoStringSame(JPEGFileName,imageType)))
      {
        if (currJPEGNum < 0)
        {
          JPEGFileName = imageType; //no file selected
          readJPEGFiles();
        }

        JPEGFileName = imageType;
      }

      play();
    }

    /**
     * Deletes every file in dir that passes the filter; it is only used before a download.
     */
    private final void   removeJPEGFiles()
    {
      JPEGFileNames = dir.list(datFiles);
      if((JPEGFileNames == null) || (JPEGFileNames.length == 0))
        return;
      for(int i = 0; i < JPEGFileNames.length; i++)
      {
        File f = new File(dirName+JPEGFileNames[i]);
        f.delete();
      }
    }

    private final void  refreshJPEGFileList(){
      // On platform 2, local copies are removed and downloadJPEGFiles refills the directory; a
      // failed download is only printed, and the listing still proceeds.
      if(CgpSystem.isPlatform(2))
      {
        removeJPEGFiles();
        if(!CgpSystem.downloadJPEGFiles())
          System.out.println("downloadJPEGFileList failed") ;
      }
      JPEGFileNames = dir.list(datFiles);
      if(JPEGFileNames == null)
        JPEGFileNames = new String[0];
    }

    /**
     * Keeps the current name if the listing holds it (ignoring case), otherwise selects the first
     * entry; an empty listing clears the selection. For example, with ["a.jpg","B.JPG"] and the
     * name "b.jpg", the index becomes 1 and the name takes the listing's spelling "B.JPG".
     */
    private final void  resetJPEGpos(){
      if(JPEGFileNames.length == 0)
      {
        currJPEGNum = -1;
        JPEGFileName = "";
        return;
      }

      //default
      currJPEGNum = 0;

      if(!JPEGFileName.equals(""))
      {
        for(int i = 0; i < JPEGFileNames.length; i++)
        if(isTwoStringSame(JPEGFileName,JPEGFileNames[i]))
        {
          currJPEGNum = i;
          break;
        }
      }

      JPEGFileName = JPEGFileNames[currJPEGNum];
    }

    private final void readJPEGFiles(){
      refreshJPEGFileList();
      resetJPEGpos();
    }

    /**
     * Compares case-insensitively by upper-casing both strings.
     */
    private final boolean isTwoStringSame(String string1,String string2)
    {
      if(string1.toUpperCase().equals(string2.toUpperCase()))
        return true;
      else
        return false;
    }


  /**
   * This method is called when a variable that was read by an
   * expression attached to this object changes value.
   * @param event object describing the event.
   * @return boolean, false indicates that the polling of variables should be
   *                  stopped, true indicates continue.
   */
  public boolean onVariableChange(CgpDataChangeEvent event)
  {
      // Returns false only when there is no expression server, which stops polling. The image
      // reloads only for a non-empty name that differs, ignoring case, from the current one.
      String currJPEGFileName = "";
      if(exprServer != null)
      {
        if(JPEGFileNameExprID > 0)
        {
          currJPEGFileName = exprServer.executeStringExpression(JPEGFileNameExprID);
          if ((currJPEGFileName.equals("")==false)&&(!isTwoStringSame(JPEGFileName,currJPEGFileName)))
          {
            if (currJPEGNum < 0)
            {
              JPEGFileName = currJPEGFileName; //no file selected
              readJPEGFiles();
            }
            JPEGFileName = currJPEGFileName;
            play();
          }
        }
        return true;
      }
      else
      {
        return false;
      }
  }

  /**
   * Sub-display painting and pointer events are forwarded to the keypad if there is one; the
   * pointer handlers always report the event as handled.
   */
  public void paintSubDisplay(CgpCanvas cgpcanvas)
  {
    if(keypad!=null)
      keypad.paintSubDisplay(cgpcanvas) ;
  }

  public boolean  onSubDisplayPointerPress(CgpPointerEvent event)
  {
    if(keypad!=null)
      keypad.onSubDisplayPointerPress(event) ;

    return true ;
  }

  public boolean  onSubDisplayPointerRelease()
  {
    if(keypad!=null)
      keypad.onSubDisplayPointerRelease() ;

    return true ;
  }

  /**
   * @see CgpSmartObject#onPointerPress(raldera.baseclasses.CgpPointerEvent)
   */
  public boolean onPointerPress(CgpPointerEvent event)
  {
      // Without a keypad, a press only beeps.
      CgpSystem.beep(false);

      if(keypad!=null)
      {
        if(firstTime)
          firstTime = false;
        else
        {
          readJPEGFiles();
          play();
        }
        keypad.openPopupKeypad(this);
      }

      return true;
  }

  /**
   * Draw the object.
   *
   * @param canvasNumber The canvas number
   */
  public void draw(int canvasNumber)
  {
    if (canvas == null)
      canvas     = new CgpCanvas(canvasNumber);

    // A 13-pixel border, red when files are listed and black when the listing is empty or not yet
    // read; width and height add 1 because the bounds are inclusive.
    int     border  = 13;

    int borderID = 0xFF0000;
    if ((JPEGFileNames == null)||(JPEGFileNames.length <= 0))
    {
      //draw blank border
      borderID = 0x000000;
    }

    // Draw the border etc for this display.
    canvas.fillRectWithBorder( 0xFFFFFF,
                               1,
                               1,
                               x1, y1,
                               x2 - x1 + 1,
                               y2 - y1 + 1,
                               borderID,
                               0,
                               1,
                               0,
                               border, border
                               );

    if (currJPEGFile != null)
    {
      canvas.drawImage(currJPEGFile, x1, y1);
      setDisplayText(FILE_NO);
    }
    else
    {
      if((JPEGFileNames != null) && (JPEGFileNames.length==0))
        setDisplayText(FILE_LATEST);
      else
        setDisplayText(FILE_NAME);
    }
  }

  private final void setDisplayText(int displayText)
  {
    if(keypad!=null)
      keypad.setMode(displayText);
  }

  /**
   * Releases the image's JPEG cache and drops the reference, so draw shows the empty state.
   */
  private final void cleanImageCache()
  {
    if(currJPEGFile != null)
     {
       currJPEGFile.cleanJPEGCache();
       currJPEGFile = null;
     }
  }

  /**
   * Builds a graphic sized x2-x1 by y2-y1 and loads the selected file into it. A missing or
   * unloadable file leaves currJPEGFile null and reports SHARED_FILE_NOT_FOUND with the name.
   * Every path clears currentArea and marks the object dirty.
   */
  public void play()
  {
      if (JPEGFileName.equals("") == false)
      {
          CgpFile f = new CgpFile(dirName+JPEGFileName);

          if (f.exists() == false)
          {
            cleanImageCache() ;
            CgpSystem.setError("SHARED_FILE_NOT_FOUND",(byte)0);
            CgpSystem.outputError(": "+JPEGFileName);
          }
          else
          {
              cleanImageCache() ;

              currJPEGFile = new CgpGraphicFile(0,0,x2 - x1,y2-y1,0,0);
              if( !currJPEGFile.loadFileForJPEGViewer(dirName+JPEGFileName) )
              {
                cleanImageCache() ;
                CgpSystem.setError("SHARED_FILE_NOT_FOUND",(byte)0);
                CgpSystem.outputError(": "+JPEGFileName);
              }
          }
      }
      else
      {
         cleanImageCache() ;
      }

      if (currentArea != null)
         currentArea.clear();
      setDirty();
  }

  /**
   * At index 0 it does nothing, and above 0 it steps back. Otherwise (empty listing or index -1)
   * it may rescan, repositions, steps back if it can, and plays only if the name changed. For
   * example, with an empty listing that a rescan fills with three files, the index goes to 0, the
   * name changes from "" and play runs.
   */
  public void previousJPEG()
  {
      if((JPEGFileNames.length > 0) &&(currJPEGNum == 0))
        return;

      if((JPEGFileNames.length > 0) &&(currJPEGNum > 0))
      {
        currJPEGNum--;
        JPEGFileName = JPEGFileNames[currJPEGNum];
        play();
        return;
      }

      if(CgpSystem.isPlatform(1) || (!popupKeypad))
        refreshJPEGFileList();

      String fname = JPEGFileName;
      resetJPEGpos();

      if (currJPEGNum > 0)
      {
        currJPEGNum--;
        JPEGFileName = JPEGFileNames[currJPEGNum];
      }

      if (fname.equals(JPEGFileName) == false)
        play();
  }

  /**
   * At the last index it falls through to a rescan, so files added since are reachable. For
   * example, at index 2 of 3 a rescan finds 4 files, resetJPEGpos keeps index 2 by name, and the
   * step moves to index 3 and plays.
   */
  public void nextJPEG()
  {
      if((JPEGFileNames.length > 0) &&(currJPEGNum < (JPEGFileNames.length -1)))
      {
        currJPEGNum++;
        JPEGFileName = JPEGFileNames[currJPEGNum];
        play();
        return;
      }

      if(CgpSystem.isPlatform(1) || (!popupKeypad))
        refreshJPEGFileList();

      String fname = JPEGFileName;
      resetJPEGpos();

      if (currJPEGNum < (JPEGFileNames.length -1))
      {
          currJPEGNum++;
          JPEGFileName = JPEGFileNames[currJPEGNum];
      }

      if (fname.equals(JPEGFileName) == false)
          play();
  }

  /**
   * Toggles full-screen mode and does nothing when no image is loaded. Entering takes the whole
   * display, goes on top and reloads at the new size through play. Leaving shrinks the loaded
   * image back to the original size without reloading, then restores the saved bounds.
   */
  public void restore()
  {
    if(currJPEGFile == null)
      return;

    if (fullScreen == false)
    {
          x1 = 0;
          y1 = 0;
          x2 = CgpStartup.getStartupObject().getDisplayWidth()-1;
          y2 = CgpStartup.getStartupObject().getDisplayHeight()-1;

          fullScreen = true;

          CgpPanel.setAlwaysOnTop(this);
          play();
    }
    else
    {
       fullScreen = false;

       if ((JPEGFileName.equals("") == false) && (currJPEGFile != null))
       {
          currJPEGFile.x2 = (orgX2 - orgX1);
          currJPEGFile.y2 = (orgY2 - orgY1);
       }

       CgpPanel.removeAlwaysOnTop(this);

       if (currentArea != null)
         currentArea.clear();
       setDirty();

       x1 = orgX1;
       y1 = orgY1;
       x2 = orgX2;
       y2 = orgY2;

       setDirty();
    }
  }

  /**
   * Nothing happens on platform 2. With security enabled, checkSecurity runs first, and a true
   * isSecure aborts the delete. The neighbour is picked before the rescan, and resetJPEGpos then
   * finds it by name. For example, deleting "a" at index 0 of [a,b,c] selects "b", which becomes
   * index 0 of [b,c]; deleting "c" at index 2 selects "b".
   */
  public void delete() {
    if(CgpSystem.isPlatform(2))
      return;

    if (allowDelete == false)
    {
       CgpSystem.setError("DELETE_FILE",errorHandle);
       CgpSystem.outputError("");
       return;
    }
    else if(currJPEGNum < 0)
      return;

    if (enableSecurity)
    {
      checkSecurity();
      if (isSecure())
        return;
    }

    if (JPEGFileNames.length > 0)
    {
      CgpFile dirName1 = new CgpFile(dirName);
      if(!dirName1.exists())
      {
          CgpSystem.setError( "FS_FILE_DELETE_FAIL_NO_DRIVER",CgpSystem.configureErrorHandling("KAOScore.txt"));
          CgpSystem.outputError("");
          return;
      }

      CgpFile f = null;

      f = new CgpFile(dirName+JPEGFileName);
      f.remove();
      cleanImageCache();

      if(JPEGFileNames.length == 1)
      {
        currJPEGNum = -1;
        JPEGFileName = "";
      }
      else
      {
        if(currJPEGNum == 0)
          currJPEGNum = 1;
        else
          currJPEGNum--;

        JPEGFileName = JPEGFileNames[currJPEGNum];
      }
    }

    readJPEGFiles();

    // An empty directory ends full-screen mode and restores the saved bounds; play then clears the
    // image because the name is "".
    if (JPEGFileNames.length <= 0)
    {
        if (fullScreen)
        {
           fullScreen = false;

           x1 = orgX1;
           y1 = orgY1;
           x2 = orgX2;
           y2 = orgY2;
        }

        setDirty();
    }
    play();
  }

  /**
   * Closes the keypad popup, and puts this object back on top if it is in full-screen mode.
   */
  public void close(){
    CgpSmartKeypad.closeKeypadPopup();
    if(fullScreen)
      CgpPanel.setAlwaysOnTop(this);
  }

  public String getCurrJPEGFileName()
  {
    return JPEGFileName;
  }

  /**
   * Drops the on-top status, closes the popup if a keypad exists, and releases the image.
   */
  public void shutdown()
  {
   super.shutdown();
   CgpPanel.removeAlwaysOnTop(this);
   if(keypad!=null)
   {
    CgpSmartKeypad.closeKeypadPopup();
    keypad = null;
   }
   cleanImageCache();
  }

  public CgpJPEGViewerDisplay(int x1, int y1, int x2, int y2, int contextID, IgpContainer panel)
  {
      super(x1, y1, x2, y2, 0, contextID, panel);
    // Saves the bounds as set by the superclass, so restore and delete can return to them.
    orgX1         = this.x1;
    orgY1         = this.y1;
    orgX2         = this.x2;
    orgY2         = this.y2;
  }

  /**
   * Upper-cases the name and tests it against the prefix and "." plus the extension, both
   * upper-cased once in the constructor; acceptAll bypasses the test.
   */
  private class JPEGFileExt implements FilenameFilter
  {
    String ext, beginning;
    boolean acceptAll = false;

    public boolean accept(File dir, String name)
    {
        if (acceptAll)
        	return true;

        String name2 = name.toUpperCase();
        return name2.endsWith(ext) && name2.startsWith(beginning);
    }

    public JPEGFileExt(String extension, String prefix, boolean acceptAll)
    {
        this.ext = "." + extension.toUpperCase();
        this.beginning = prefix.toUpperCase();
        this.acceptAll = acceptAll;
    }
  }

}
