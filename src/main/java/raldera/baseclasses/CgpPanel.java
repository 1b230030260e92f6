/*
 * Base class for display panels that share a pool of numbered contexts. Opening a panel takes a
 * free context, maps it back to the panel in a static table, builds its objects, registers it with
 * the timer manager, opens any master-panel layers and fires the open triggers; closing undoes
 * this and returns the context last. Drawing and touch lookup both walk the master-panel layers in
 * stack order, placing this panel's own objects at its layer index. The always-on-top graphic and
 * the context table are static and shared by every panel, and the always-on-top graphic is guarded
 * by a shared lock.
 */
package raldera.baseclasses;

import raldera.graphics.CgpArea;
import raldera.graphics.CgpColor;
import raldera.graphics.CgpComboBox;
import raldera.graphics.CgpKeypadDisplay;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;
import raldera.userScripts.CgpOnCloseTrigger;
import raldera.userScripts.CgpOnOpenTrigger;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Subclasses must supply getPanelID and can override the empty hooks (createStaticObjects,
 * initialization, getMasterPanel, drawBackground) that onOpen and draw call.
 */
public abstract class CgpPanel implements IgpTimerContextListener, IgpContainer{
    
    /**
     * onOpen always resets panelType to regular, and isConfigPanel is true only for the
     * configuration value.
     */
    public static final byte PANEL_TYPE_REGULAR = 0;
    public static final byte PANEL_TYPE_CONFIGURATION = 1;
    
    public static final int ACTIVE_ERROR_PANEL_ID = 0;
    public static final int SYSPANEL_EVENT_LOG = 65500;   //all system panels id starts with 65500
    public static final int SYSPANEL_SYSTEM_KEYPAD = 65501;
    public static final int SYSPANEL_LOGIN = 65502;
    public static final int SYSPANEL_TIMEOUT = 65503;
    public static final int SYSPANEL_UMASS_MSGBOX = 65504;
    /**
     * Indexed by context id and holds the panel that owns each context. It is created by the first
     * constructor, sized to the maximum number of contexts, and filled in by onOpen.
     */
    static IgpContainer[] containerMap = null;
    static final int VIS_BITS = 6;
    
    //used to keep track if anything is always on top
    public static CgpGraphics alwaysOnTop = null;
    /**
     * Lock for alwaysOnTop, created by the first panel constructed; its null check also makes the
     * error-handling setup run once.
     */
    private static Integer staticSynchronize;
    private static byte errorHandle = 0;

    public int nominalWidth; //width of the viewing area
    public int nominalHeight; //height of the viewing area
    public CgpGraphics[] theZstack;
    /**
     * Timer context received through saveContext; onClose destroys it.
     */
    private Object timerContext;
    protected Object owner;
    protected int _dx = 0;
    protected int _dy = 0;
    protected int panelContext;

    /**
     * One timer context per periodic option. Each is created on first use by addPeriodicScript and
     * destroyed and nulled by removePeriodicScripts.
     */
    protected Object periodicMonitorContext = null;
    protected Object periodicNormalContext = null;
    protected Object periodicLowContext = null;
    protected Object periodicForceSleepContext = null;
    
    //For masterPanels
    private CgpMasterPanelLayer[] masterPanelList;
    private IgpTouch[] touchList;
    private CgpEventHandler[] keyPressList;
    private Vector tagList;
    protected byte panelType;
    private static Class cachedMasterPanelClass;

    /**
     * The viewing area follows the base window's size when one exists, otherwise it defaults to
     * 800 by 600.
     */
    public CgpPanel() {
        if (containerMap == null) {
            containerMap = new IgpContainer[CgpTagEventManager.getMaxNumContexts()];
        }
        if (CgpSystem.baseWindow != null) {
            setViewingArea(CgpSystem.baseWindow.getWidth(), CgpSystem.baseWindow.getHeight());
        } else {
            setViewingArea(800, 600);
        }

        if(staticSynchronize == null)
        {
            staticSynchronize = new Integer(1);
            errorHandle = CgpSystem.configureErrorHandling("SharedMessages.txt");
        }
    }

    public void initialization()
    {
    }

    /**
     * Returns the first non-null entry, in array order, whose objectTouched reports a hit; a null
     * array or no hit gives null.
     */
    private final IgpTouch checkTouchList(IgpTouch[] toucharray, int x1,int y1,int x2,int y2)
    {
        int i=0;
        if(null == toucharray) return null;
        for (i=0; i<toucharray.length; i++) {
            if(null == toucharray[i]) continue;
            if (toucharray[i].objectTouched (x1, y1, x2, y2)) {
                return toucharray[i];
            }
        }
        return null;
    }

    /**
     * Hit-test order is the always-on-top graphic, then the global list for this context, then the
     * layers from top to bottom with this panel's own list inserted at its layer index. With three
     * layers and own index 1, the order is layer 2, layer 1, own list, then layer 0.
     */
    public IgpTouch findTouchHandler(int x1,int y1,int x2,int y2) {

        int i=0;

        //first check the always on top object
        if (alwaysOnTop instanceof IgpTouch)
        {
            IgpContainer cn = alwaysOnTop.getContainer();
            if (cn.getContextID() == this.panelContext)
            {
                if (((CgpPanel)cn).getPanelID() == this.getPanelID())
                {
                    IgpTouch ca = (IgpTouch) alwaysOnTop;
                    if (ca.objectTouched (x1, y1, x2, y2)) {
                        return ca;
                    }
                }
            }
        }

        //check the global touch list
        IgpTouch[] toucharray = CgpSystem.UIM.getTouchList(panelContext);
        if (toucharray != null) {
            IgpTouch rtr = checkTouchList(toucharray,x1,y1,x2,y2);
            if(rtr != null) return rtr;
        }

        //check the touch list and configuation touch lists
        if(null != this.masterPanelList) {
            //system panels or config panels can be on top of this graphic panel
            CgpMasterPanelLayer[] cvp = this.masterPanelList;
            int myIndex = this.getMasterPanel().getGraphicalPanelLayerNum();
            
            //quick check for a system or config panel on top of a graphical panel
            IgpTouch objectofinterest = null;
            // An index equal to the layer count means this panel sits above every layer, so its
            // own objects are checked before any layer.
            if(myIndex == cvp.length) {
                IgpTouch rtr = checkTouchList(this.touchList,x1,y1,x2,y2);
                if(rtr != null) return rtr;
            }

            // Hidden layers are skipped, but the own-list check at myIndex still runs.
            for (i=cvp.length-1; i>=0; i--)
            {
                CgpMasterPanel layerPanel = cvp[i].getPanel();
                if(layerPanel.isVisible())
                {
                    IgpTouch[] touchList = layerPanel.getTouchList();
                    objectofinterest = checkTouchList(touchList,x1,y1,x2,y2);
                    if(objectofinterest != null) return objectofinterest;
                }
                // Checked after layer i, so this panel's objects lie just below the layer at its
                // own index.
                if(i == myIndex) //put my objects in here
                {
                    objectofinterest = checkTouchList(this.touchList,x1,y1,x2,y2);
                    if(objectofinterest != null) return objectofinterest;
                }
            }
            //nothing touched in any layer
            return null;
        }

        //this case is just a regular vanilla graphical panel with no other panels underneath
        {
            IgpTouch rtr = checkTouchList(this.touchList,x1,y1,x2,y2);
            if(rtr != null) return rtr;
        }
        return null;
    }

    /**
     * The table exists only once a panel has been constructed, and a context outside its size
     * throws ArrayIndexOutOfBoundsException.
     */
    public static IgpContainer contextToContainer(int context) {
        return containerMap[context];
    }

    public int getWidth() {
        return nominalWidth;
    }
    public int getHeight() {
        return nominalHeight;
    }
    public boolean isExclusive() {
        return false;
    }
    public CgpWindow getOwnerWindow() {
        return (CgpWindow) owner;
    }
    public abstract int getPanelID();
    public int getBackColor() {
        return CgpColor.getColor(0, '\0');
    }
    public String getPanelName() {
        return "";
    }
    public int getSecurityLevel() {
        // -1 is the default security level; subclasses override it.
        return -1; 
    }

    public void setViewingArea(int sizeX,int sizeY) {
        nominalWidth = sizeX;
        nominalHeight = sizeY;
    }

    /**
     * The owning window is passed on to the master panel so both share one owner.
     */
    public void setContainer(CgpWindow cw) {
        owner = cw;
        if(null != this.getMasterPanel()) 
          this.getMasterPanel().setContainer(cw);
    }
    public void createStaticObjects() {
    }

    /** Add a periodic script timer to the CgpPanel; the option selects the timer context:
     0 - monitoring, 1 - normal, 2 - low priority, 3 - force sleep.*/
    public void addPeriodicScript(Runnable scriptMethod, int delayInMilliSec,int PERIODIC_OPTION){
        switch(PERIODIC_OPTION){
            case 0:
                if(periodicMonitorContext == null) periodicMonitorContext = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY,PERIODIC_OPTION);
                CgpSystem.TM.addTimerScript(scriptMethod,delayInMilliSec,periodicMonitorContext);
                break;
            case 1:
                if(periodicNormalContext == null) periodicNormalContext = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY,PERIODIC_OPTION);
                CgpSystem.TM.addTimerScript(scriptMethod,delayInMilliSec,periodicNormalContext);
                break;
            case 2:
                if(periodicLowContext == null) periodicLowContext = CgpSystem.TM.createContext(2,PERIODIC_OPTION); 
                CgpSystem.TM.addTimerScript(scriptMethod,delayInMilliSec,periodicLowContext);
                break;
            case 3:
                if(periodicForceSleepContext == null) periodicForceSleepContext = CgpSystem.TM.createContext(CgpStartup.TEM_PRIORITY,PERIODIC_OPTION);
                CgpSystem.TM.addTimerScript(scriptMethod,delayInMilliSec,periodicForceSleepContext);
                break;
        }
    }
    
    public void removePeriodicScripts() {
        if (periodicMonitorContext != null) {
            CgpSystem.TM.destroyContext(periodicMonitorContext);
            periodicMonitorContext = null;
        }
        if (periodicNormalContext != null) {
            CgpSystem.TM.destroyContext(periodicNormalContext);
            periodicNormalContext = null;
        }
        if (periodicLowContext != null) {
            CgpSystem.TM.destroyContext(periodicLowContext);
            periodicLowContext = null;
        }
        if (periodicForceSleepContext != null) {
            CgpSystem.TM.destroyContext(periodicForceSleepContext);
            periodicForceSleepContext = null;
        }        
    }
    
    /**
     * The context is claimed and mapped before static objects are built, with creatingContainer
     * pointing at this panel. creatingContainer is set again at the end, after the master panels
     * and open triggers have run.
     */
    public void onOpen() {
        CgpGraphics.creatingContainer = this;
        this.panelContext = CgpTagEventManager.getAvailableContext();
        containerMap[this.panelContext] = this;
        createStaticObjects();
        initialization();
        // Left null here; draw only runs the native z-stack drawing once theZstack has been set.
        theZstack = null;
        synchronized(staticSynchronize)
        {
            // Clears an always-on-top graphic owned by this panel from an earlier opening.
            if(alwaysOnTop != null)
            {
                if(this == alwaysOnTop.container) alwaysOnTop = null;
            }
        }
        this.panelType = CgpPanel.PANEL_TYPE_REGULAR;
        timerContext = null;
        //the master timer may not exist yet
        if (CgpSystem.TM != null) CgpSystem.TM.setContextListener(this);
        // Master-panel contexts are set before the master panel is opened.
        openMasterPanels();
        //now do all the static stuff at the end of opening
        CgpOnOpenTrigger.activateAll(this.panelContext);
        CgpGraphics.creatingContainer = this;
    }

    /**
     * Child master panels close first. The keypad and the pending combo box are then detached, the
     * close triggers run while the context is still registered, and the context is returned only
     * after the UIM and TEM registrations are removed.
     */
    public synchronized void onClose() {
        int i = 0;
        // Loads the layer list in case nothing filled it while the panel was open.
        if(null == this.masterPanelList) getMasterPanelList();
        if(this.masterPanelList != null) {
            for (i = 0; i<this.masterPanelList.length;i++)
            {
                CgpMasterPanel cmp = this.masterPanelList[i].getPanel();
                cmp.onClose();
            }
        }
        if(CgpKeypadDisplay.keypadDisplay != null) {
            if(CgpKeypadDisplay.parentContainer == this)
                CgpKeypadDisplay.keypadDisplay.hide (true);
        }
        if(CgpComboBox.currentToOpen != null)
            if(CgpComboBox.currentToOpen.container == this)
                CgpComboBox.currentToOpen = null;
        
        CgpOnCloseTrigger.activateAll(this.panelContext);
        theZstack = null;
        if(null != timerContext) CgpSystem.TM.destroyContext(timerContext);
        this.timerContext = null;
        removePeriodicScripts();
        releasePressedObject();
        CgpSystem.UIM.removeRegistration(panelContext);
        CgpSystem.TEM.unRegisterTagList(panelContext);
        CgpTagEventManager.returnContext(panelContext);
    }
    
    /**
     * Walks this panel's touch list and stops at the first object for which the UIM's
     * releaseObject returns true.
     */
    private final void releasePressedObject()
    {
        IgpTouch[] toucharray = touchList;
        if(null == toucharray) return;
        for (int i=0 ; i<toucharray.length; i++) {
             IgpTouch cnt = toucharray[i];
             if(cnt != null)
             {
                 //stop at the first object the UIM actually released
                 if(CgpSystem.UIM.releaseObject(cnt)) 
                 {
                     return;
                 }
             }
        }
    }

    /**
     * Stores the context passed in by the timer manager; onClose destroys it.
     */
    public void saveContext(Object ctx) {
        timerContext = ctx;
    }

    public void onScriptClose() {
    }

    public void onScriptOpen() {
    }
    
    public boolean isConfigPanel() {
      if(this.panelType == PANEL_TYPE_CONFIGURATION) return true;
      else return false;
    }
    
    private final native void nativeDraw(int col,raldera.graphics.CgpArea area);

    /**
     * Paints layers below this panel, then the background, the z-stack, the keypad if it belongs
     * to this panel, the layers above, and the always-on-top graphic last so it covers everything.
     */
    public synchronized void draw(final int col,final CgpArea ca)
    {
        //draw the master panel layers below this panel first
        preDraw(col,ca);

        // The background is drawn when this panel's direct superclass is CgpMasterPanel or when it
        // uses a master. The class is looked up by name once and cached.
        if(this.getClass().getSuperclass() == (cachedMasterPanelClass != null ? cachedMasterPanelClass
                : (cachedMasterPanelClass = classForName("raldera.baseclasses.CgpMasterPanel")))
            || this.getMasterPanel()!= null)
        {
            drawBackground(col);
        }
        // Without a z-stack only the layers above are drawn; the keypad and the always-on-top
        // graphic are skipped.
        if (theZstack != null) {
            nativeDraw(col,ca);
            if(CgpKeypadDisplay.keypadDisplay != null) {
                if(this == CgpKeypadDisplay.keypadDisplay.container)
                CgpKeypadDisplay.keypadDisplay.draw(col);
            }
            
            postDraw(col,ca);
            synchronized(staticSynchronize)
            {
                if(CgpPanel.alwaysOnTop != null)
                if(CgpPanel.alwaysOnTop.container == this) 
                {
                    CgpArea contArea = CgpPanel.alwaysOnTop.getBoundingArea();
                    // A null area skips the always-on-top graphic, and it is redrawn only when
                    // visible and overlapping the area being repainted.
                    if ((ca != null) && ca.intersects(contArea) && CgpPanel.alwaysOnTop.isVisible()) {
                        CgpPanel.alwaysOnTop.draw(col);
                    }
                }
            }
        } else
        {
            postDraw(col,ca);
        }
    }
    
    /**
     * Registers each master layer's key-press list under this panel's context, in layer order,
     * followed by the panel's own list; a null layer list is still added.
     */
    public void buildAndRegisterKeyPressList()
    {
        Vector keyPressEvtList = new Vector();
        if(masterPanelList!= null)
        {
            for(int i = 0; i<masterPanelList.length;i++)
                keyPressEvtList.add(masterPanelList[i].getPanel().getKeyPressList());
        }
        if(keyPressList != null) keyPressEvtList.add(keyPressList);
        for(int i = 0; i<keyPressEvtList.size();i++)
            CgpSystem.UIM.addKeyPressRegistration((CgpEventHandler[]) keyPressEvtList.get(i),panelContext);
    }
    
    /**
     * Merges tags from every layer in order, then this panel's tags, into one array. The array is
     * registered only if at least one tag was found.
     */
    public void buildAndRegisterTagList()
    {
        Vector tl = new Vector();
        if(masterPanelList != null)
        {
            for(int i = 0; i<masterPanelList.length;i++)
            {
                CgpPanel temppanel = masterPanelList[i].getPanel();
                Vector templist = null;
                templist = temppanel.getTagList();
                if(templist != null)
                {
                    if(templist.size() > 0)
                    {
                        for(int j = 0; j < templist.size(); j++)
                        {
                            tl.add(templist.get(j));
                        }                
                    }
                }
            }    
        }
        if(tagList != null)
        {
            for(int i = 0; i<tagList.size();i++)
                tl.add(tagList.get(i));
        }
        if(tl.size() > 0)
        {
            CgpTag[] tags = new CgpTag[tl.size()];
            for(int i = 0; i<tags.length;i++)
                tags[i] = (CgpTag) tl.get(i);
            CgpSystem.TEM.registerTagList(panelContext,tags);            
        }
    }
    
    public boolean drawBackground(int col) {
       return false;
    }

    //multi-tasking is allowed so we need to mutex this
    public static void setAlwaysOnTop(CgpGraphics cg) {
        synchronized(staticSynchronize)
        {
            CgpPanel.alwaysOnTop = cg;
        }    
    }

    /**
     * Clears the slot only when cg still holds it, so a later graphic's claim is kept.
     */
    public static void removeAlwaysOnTop(CgpGraphics cg) {
        synchronized(staticSynchronize)
        {
            if(CgpPanel.alwaysOnTop == cg) CgpPanel.alwaysOnTop = null;
        }
    }
    
    public int getContextID(){
      return this.panelContext;
    }
    
    public void setPanelOffset(int dx,int dy)
    {
      this._dx = dx;
      this._dy = dy;
    }
    public int getPanelXOffset() {
      return _dx;
    }
    public int getPanelYOffset() {
      return _dy;
    }
    
    public void addMPTouchRegisterInPeV() {       
    }
    
    public int publishedTo() {
        return 3;
    }
    
    /**
     * Null by default, which turns off layer handling in draw, touch lookup and registration.
     */
    public CgpMasterPanel getMasterPanel() {
        return null;
    }

    public void registerTagList(Vector _tagList)
    {
        tagList =_tagList;
    }
    public Vector getTagList()
    {
        return tagList;
    }
    public void registerKeyPressList(CgpEventHandler[] _KeyPressList)
    {
        keyPressList = _KeyPressList;
    }
    public CgpEventHandler[] getKeyPressList()
    {
        return keyPressList;
    }
    public void registerTouchList(IgpTouch[] _touchList)
    {
        touchList = _touchList;
    }
    public IgpTouch[] getTouchList()
    {
        return touchList;
    }
    
    public boolean usesMaster()
    {
        if(getMasterPanel() == null) return false;
        else return true;
    }
    
    /**
     * Uses panelContext, so it must run after onOpen has claimed a context.
     */
    protected void postOnOpen()
    {
        if(masterPanelList == null) getMasterPanelList();
        buildAndRegisterTagList();
        buildAndRegisterKeyPressList();
    }
    
    /**
     * Draws layers 0 up to one less than this panel's own index. With four layers and index 2,
     * preDraw draws layers 0 and 1 and postDraw draws layers 2 and 3.
     */
    protected void preDraw(final int col,final CgpArea ca)
    {
        //draw all layers below this panel's own layer here
        if(this.masterPanelList == null) return;
        CgpMasterPanelLayer[] plvect = this.masterPanelList;
        CgpMasterPanel myLayer = this.getMasterPanel();//this panel is a MasterPagePanel this gets my layer
        for(int i = 0; i<plvect.length;i++)
        {
            if(i == myLayer.getGraphicalPanelLayerNum()) break;
            plvect[i].getPanel().draw(col,ca);
        }
    }
    protected void postDraw(final int col,final CgpArea ca)
    {
        //draw all panels above you here
        if(this.masterPanelList == null) return;
        CgpMasterPanelLayer[] plvect = this.masterPanelList;
        int myLayer = this.getMasterPanel().getGraphicalPanelLayerNum();//this panel is a MasterPagePanel this gets my layer
        for(int i = myLayer; i<plvect.length;i++)
        {
            plvect[i].getPanel().draw(col,ca);
        }
    }
    
    /**
     * Gives every layer this panel's context so their tags, keys and touches register under it.
     */
    private final void setMasterPanelContexts()
    {
        if(this.masterPanelList == null) getMasterPanelList();
        if(this.masterPanelList == null) return;
        for(int j = 0; j<this.masterPanelList.length;j++)
             this.masterPanelList[j].getPanel().setContextID(this.panelContext);
    }
    private final void getMasterPanelList()
    {
        // Reset first so that a panel without a master ends with a null list.
        this.masterPanelList = null;
        CgpMasterPanel myMaster = this.getMasterPanel();
        if(myMaster != null) this.masterPanelList = myMaster.getLayerList();
    }
    
    private final void openMasterPanels()
    {
        setMasterPanelContexts();
        if(this.getMasterPanel() != null) this.getMasterPanel().onOpen();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
