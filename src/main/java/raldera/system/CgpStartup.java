package raldera.system;

import raldera.baseclasses.CgpCommManager;
import raldera.baseclasses.CgpLanguageMgr;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.CgpTimerManager;
import raldera.baseclasses.CgpUserInputManager;
import raldera.baseclasses.IgpClassShutdownListener;
import raldera.baseclasses.IgpTimerContextListener;
import raldera.graphics.CgpGraphicFile;
import raldera.macroobjects.CgpAlarmGroupHelper;
import raldera.tags.CgpHdaHistorian;
import raldera.userScripts.CgpPeriodicTrigger;
import raldera.userScripts.CgpScheduledTrigger;
import raldera.userScripts.CgpShutdownTrigger;
import raldera.userScripts.CgpStartupTrigger;

/**
 * This is an internal class. DO NOT DOCUMENT.
 */
public abstract class CgpStartup implements Runnable, IgpTimerContextListener {
  /**
   * Mode codes passed to openStillOnTime: SRAM_READ when loading the last stored time, SRAM_WRITE
   * when the periodic script starts recording it.
   */
  public static final byte SRAM_READ = 1;
  public static final byte SRAM_WRITE = 2;
  /**
   * Set only by the simulation timeout script; checked at the very end of run() to decide whether
   * to show the closing message box.
   */
  private static boolean exitSimulationByTimeout = false;
  /**
   * The priority for the Tag Event Manager thread.
   */
  public static int TEM_PRIORITY;

  /**
   * Filled from argv[0] in run() and returned by getInitPanel(); stays 0 until run() has parsed
   * it.
   */
  private int initPanel;

  /**
   * The priority for the Timer Manager thread.
   */
  public static int TM_PRIORITY;

  /**
   * The priority for the User Interface Manager thread.
   */
  public static int UIM_PRIORITY;

  protected Object periodicMonitorContext = null;
  protected Object periodicNormalContext = null;
  protected Object periodicLowContext = null;
  protected Object periodicForceSleepContext = null;

  /**
   * The single startup thread; main() creates it and runs startupObject on it at priority 10.
   */
  private static CgpThread theThread = null;

  /**
   * Timer context handed over through saveContext() while postInitProject() runs. If none arrives,
   * run() creates one, and it is destroyed after the shutdown scripts.
   */
  private Object timerContext;

  private String[] argv;

  /**
   * Save the context here
   *
   * @param context Context
   */
  public void saveContext(Object context) {
    this.timerContext = context;
  }

  /**
   * Loads the native libraries and sets the default thread priorities.
   */
  static {
    // The native libraries must be loaded before any native method of this class is called,
    // including initializeDefaultPriorities() below.
    CgpSystem.loadLibrary("KoohiCore");
    CgpSystem.loadLibrary("KoohiGraphics");
    UIM_PRIORITY = 10;
    TEM_PRIORITY = 5;
    TM_PRIORITY = 5;
    enableWatchdog = true;
    // Runs after the hard-coded defaults, so the native side may replace any of the three
    // priorities.
    initializeDefaultPriorities();
    theThread = null;
  }

  /**
   * Entry point of the runtime. Checks that the project was built for this runtime version and starts the
   * startup thread.
   *
   * @param argv String[]
   */
  public static void main(String argv[]) {
    // The configuration object has to exist before getRuntimeVersion() is called below.
    CgpConfiguration.configObj = new CgpToyotaConfiguration();
    String project = "5.0.0.537";
    String runtime = CgpConfiguration.configObj.getRuntimeVersion();
    int startIndex = 0;
    int endIndex = 0;
    // Only the first two parts of the version numbers are compared
    for (startIndex = 0; endIndex >= 0 && startIndex < 2; startIndex++) {
      endIndex = project.indexOf('.', endIndex + 1);
    }
    if (endIndex > 0) {
      project = project.substring(0, endIndex);
    }
    for (startIndex = 0, endIndex = 0; endIndex >= 0 && startIndex < 2; startIndex++) {
      endIndex = runtime.indexOf('.', endIndex + 1);
    }
    if (endIndex > 0) {
      runtime = runtime.substring(0, endIndex);
    }
    if (!runtime.equals(project)) {
      // startupObject is a static field set by the generated project subclass, and it must be
      // non-null by this point because it is dereferenced right after.
      CgpSystem.fatalError(startupObject, "Your Pro-Designer project was compiled for version 5.0.0.537 of Pro-Runtime, which is not compatible with this version (" +
                           CgpConfiguration.configObj.getRuntimeVersion() +
                           ").  You must rebuild the project to ensure reliability.");
    }
    theThread = new CgpThread("Startup", startupObject);
    startupObject.argv = argv;
    theThread.setPriority(10);
    theThread.initiate();
  }

  /**
   * Adds a script to be run periodically in the timer context selected by the priority index.
   *
   * @param script Script to run
   * @param offset Period in milliseconds
   * @param priorityIndex 0 = monitor context, 1 = normal context, 2 = low priority context,
   *                      3 = force sleep context
   */
  public void addPeriodicScript(Runnable script, int offset, int priorityIndex) {
    // An unknown priorityIndex falls through every case, so the script is silently not scheduled.
    // Each context is created lazily on first use and shared by every later script with the same
    // index.
    switch (priorityIndex) {
    case 0: {
      if (periodicMonitorContext == null) {
        periodicMonitorContext = CgpSystem.TM.createContext(TEM_PRIORITY, priorityIndex);
      }
      CgpSystem.TM.addTimerScript(script, offset, periodicMonitorContext);
    }
      break;
    case 1: {
      if (periodicNormalContext == null) {
        periodicNormalContext = CgpSystem.TM.createContext(TEM_PRIORITY, priorityIndex);
      }
      CgpSystem.TM.addTimerScript(script, offset, periodicNormalContext);
    }
      break;
    case 2: {
      if (periodicLowContext == null) {
        // The low context is created with a fixed priority of 2, whereas the other three use
        // TEM_PRIORITY.
        periodicLowContext = CgpSystem.TM.createContext(2, priorityIndex);
      }
      CgpSystem.TM.addTimerScript(script, offset, periodicLowContext);
    }
      break;
    case 3: {
      if (periodicForceSleepContext == null) {
        periodicForceSleepContext = CgpSystem.TM.createContext(TEM_PRIORITY,
          priorityIndex);
      }
      CgpSystem.TM.addTimerScript(script, offset, periodicForceSleepContext);
    }
      break;
    }
  }

  /**
   * Removes all scripts defined using addPeriodicScript() method from the Timer.
   */
  public void removePeriodicScripts() {
    // Each reference is nulled after it is destroyed, so a later addPeriodicScript recreates the
    // context and a second call here does nothing.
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
   * Definitions of the panels available in the system.
   * @return String[]
   * @profnote interface
   */
  public String[] getPublishedPanels() {
    return new String[0];
  }

  /**
   * Definitions of the popup windows available in the system.
   * @return CgpWindow[]
   * @profnote interface
   */
  public CgpWindow[] getPopupWindows() {
    return null;
  }

  /**
   * Return an instance of the selected panel.
   * @param panelNumber integer ID of panel
   * @return CgpPanel instance to display, or null if no such panel exists
   * @profnote interface
   */
  public CgpPanel getPanel(int panelNumber) {
    Class panel = CgpWindow.getPanelClassByNumber(panelNumber,
      CgpSystem.projectName);
    if (panel == null) {
      return null;
    }
    else {
      return CgpWindow.createPanelObject(panel);
    }
  }

  /**
   * Return the published panel definitions whose panel number is below 10000.
   * @return String[]
   * @profnote interface
   */
  public String[] getSelectablePanels() {
    // Each definition must look like "number:..." with a parseable number before the first colon.
    // If there is no colon, substring(0, -1) throws, and a non-numeric prefix throws
    // NumberFormatException. For example "12:Main" is kept and "10000:Popup" is dropped.
    String[] definitions = this.getPublishedPanels();
    int count = 0;
    for (int i = 0; i < definitions.length; i++) {
      if (Integer.parseInt(definitions[i].substring(0,
        definitions[i].indexOf(":"))) < 10000) {
        count++;
      }
    }
    String[] selectablePanels = new String[count];
    int j = 0;
    for (int i = 0; i < definitions.length; i++) {
      if (Integer.parseInt(definitions[i].substring(0,
        definitions[i].indexOf(":"))) < 10000) {
        selectablePanels[j++] = definitions[i];
      }
    }
    return selectablePanels;
  }

  /**
   * Whether the project requires a login at startup.
   *
   * @return boolean
   */
  public boolean getRequiresPassword() {
    return false;
  }

  /**
   * This is the set of IP addresses that are accepted for web access.
   *
   * @return String[]
   */
  public String[] getAcceptedIPAddresses() {
    return null;
  }

  /**
   * Width (in pixels) of the display device upon which the project will run.  This
   * is called after preInitProject().
   *
   * @return int horizontal resolution in pixels
   */
  public abstract int getDisplayWidth();

  /**
   * Height (in pixels) of the display device upon which the project will run. This
   * is called after preInitProject().
   *
   * @return int vertical resolution in pixels
   */
  public abstract int getDisplayHeight();

  /**
   * Project specific initialization, performed before the base window, the managers and the tag database
   * are started.
   */
  protected abstract void preInitProject();

  /**
   * Project specific initialization, performed after the tag database has been instantiated.
   */
  protected abstract void postInitProject();

  /**
   * Project specific cleanup, performed during shutdown after the windows have been destroyed.
   */
  protected abstract void shutdownProject();

  /**
   * This is called on exit of the project in order to execute the shutdown scripts. Overridden by the project.
   */
  protected void shutdownScripts() {
  }

  /**
   * This is called on startup of the project in order to execute the startup scripts. Overridden by the project.
   */
  protected void openScripts() {
  }

  /**
   * Enables registered plugins. This is called after the initial panel has been opened.
   */
  public void startPlugins() {
  }

  /**
   * Disables registered plugins. This is called after a shutdown has been requested.
   */
  public void stopPlugins() {
  }

  public final void run() {
    // The configuration file is adjusted with 1 around comm and pre-init, with 0 while the window,
    // managers and tag database start, and with 1 again once the native run begins.
    CgpSystem.adjustConfigFile((byte) 1);
    try {
      CgpCommManager.initiate();
      CgpCommManager.comSystemLoaded = CgpCommManager.isLoaded();
    }
    catch (Throwable e) {
      CgpSystem.fatalError(this, "Manager startup failure: " + e.toString() +
                           " " + e.getMessage());
      // Failures in the comm manager and the thread managers end the process outright. Other
      // startup failures go only to fatalError and execution continues.
      System.exit(1);
    }
    try {
      CgpLanguageMgr.languageMgr = new CgpLanguageMgr();
      CgpLanguageMgr.languageMgr.initLanguageMgr();
      preInitProject();
    }
    catch (Throwable e) {
      CgpSystem.fatalError(this,
                           "Project specific PreInit failure: " + e.toString() +
                           " " + e.getMessage());
    }
    CgpSystem.adjustConfigFile((byte) 0);
    int panel = 0;
    try {
      // If argv is empty or null, this throws an exception other than NumberFormatException. That
      // exception escapes the catch and ends run().
      panel = Integer.parseInt(argv[0]);
      this.initPanel = panel;
      if (this.initPanel < 0) {
        CgpSystem.fatalError(this,
                             "Invalid initial panel, must be a positive integer. Invalid panel number : " +
                             this.initPanel);
      }
    }
    catch (NumberFormatException e) {
      CgpSystem.fatalError(this,
                           "Invalid initial panel. Check project configuration: " +
                           argv[0] + ", " + e.toString() + " " +
                           e.getMessage());
    }
    try {
      // The final argument 2 selects the base window type, as the inline note marks.
      CgpSystem.baseWindow = new CgpWindow(getDisplayWidth(),
                                           getDisplayHeight(),
                                           // Base Window
                                           2);
      if (!CgpSystem.baseWindow.open(0,
                                     0)) {
        CgpSystem.fatalError(this, "Failed to create " + getDisplayWidth() +
                             " X " + getDisplayHeight() + " Base Window.");
      }
      if (!CgpSystem.baseWindow.show(true)) {
        CgpSystem.fatalError(this, "Failed to display " + getDisplayWidth() +
                             " X " + getDisplayHeight() + " Base Window.");
      }
    }
    catch (Throwable e) {
      CgpSystem.fatalError(this, "Base Window initialization failure: " +
                           e.toString() + " " + e.getMessage());
    }
    try {
      // TM must exist before postInitProject and addPeriodicScript, because both use CgpSystem.TM.
      CgpSystem.TEM = new CgpTagEventManager();
      CgpSystem.TEM.setPriority(TEM_PRIORITY);
      CgpSystem.TEM.initiate();
      CgpSystem.UIM = new CgpUserInputManager();
      CgpSystem.UIM.setPriority(UIM_PRIORITY);
      CgpSystem.UIM.initiate();
      CgpSystem.TM = new CgpTimerManager();
    }
    catch (Throwable e) {
      CgpSystem.fatalError(this, "Manager startup failure: " + e.toString() +
                           " " + e.getMessage());
      System.exit(1);
    }
    // The tag database must be instantiated before the time tags are read and before
    // postInitProject runs.
    CgpTagDB.tagDB.instantiate(0);
    // The constructor reads the last stored time from SRAM. It has to run before openStillOnTime
    // opens the file for writing below.
    CgpStillOnTimeScript stillOnTimeScript = new CgpStillOnTimeScript();
    CgpScheduledTrigger.setTimeTags(CgpTagDB._Hour, CgpTagDB._Minutes,
                                    CgpTagDB._DayoftheWeek);
    try {
      timerContext = null;
      if (CgpSystem.TM != null) {
        // Registering this object as listener lets saveContext() receive a context during
        // postInitProject. timerContext is cleared first so that only a context supplied here is
        // kept.
        CgpSystem.TM.setContextListener(this);
      }
      postInitProject();
      new CgpAuxVarsListenerScript();
      new CgpMaintanenceModeListenerScript();
      new CgpInputSemaphoreUpdateScript();
      CgpMonitorDST.start();
    }
    catch (Throwable e) {
      CgpSystem.fatalError(this,
                           "Project specific PostInit failure: " + e.toString() +
                           " " + e.getMessage());
    }
    if ( (CgpSystem.TEM.getAnyHDATags())) {
      this.addPeriodicScript(stillOnTimeScript, 1000, 1);
      // The file is written once a second through the normal-priority periodic context. It is
      // opened only when HDA tags exist, and closing is guarded by the same check at shutdown.
      openStillOnTime(stillOnTimeScript.SRAM_FILENAME, SRAM_WRITE);
    }
    CgpLocater.locater = new CgpLocater();
    this.nativeRun(true);
    CgpStartup.cleanupIndicator();
    CgpTagEventManager.enableJavaDisplay(true);
    CgpSystem.initializeErrorSystem("ErrorConsole.dlm");
    CgpSystem.UIM.startTimer();
    CgpSystem.adjustConfigFile((byte) 1);
    if (CgpSystem.isPlatform(2)) {
      if (getRequiresPassword()) {
        CgpSecurityDB.securityDB.requestLogin(CgpSystem.getCmdLineUser(),
                                              CgpSystem.getCmdLinePass());
      }
      else if (CgpSecurityControl.securityControl != null &&
               CgpSecurityControl.securityControl.enableSecurity) {
        CgpSystem.setPrivilegedUser(false);
      }
    }
    try {
      CgpPanel thePanel = this.getPanel(panel);
      byte errorHandleCode = 0;
      // If the requested panel is not published, the error is reported and startup falls back to
      // panel 0. If panel 0 is also missing, thePanel stays null and the catch reports a failure.
      if (thePanel == null) {
        errorHandleCode = CgpSystem.configureErrorHandling(
            "SharedMessages.txt");
        if (CgpSystem.isPlatform(2)) {
          CgpSystem.setError("Not_Published_For_PeV", errorHandleCode);
        }
        else {
          CgpSystem.setError("Not_Published_For_HMI", errorHandleCode);
        }
        CgpSystem.outputError(": " + panel);
        panel = 0;
        thePanel = this.getPanel(panel);
      }
      if (thePanel.getSecurityLevel() > 0) {
        // A secured initial panel opens panel 65502 instead of itself.
        CgpSystem.baseWindow.changePanel(65502);
      }
      else {
        CgpSystem.baseWindow.changePanel(panel);
      }
    }
    catch (Throwable e) {
      CgpSystem.fatalError(this, "Initial panel open failure: Panel " + panel +
                           " " + e.toString() + " " + e.getMessage());
    }
    this.startPlugins();
    // This pause gives the first panel time to open before the global panel and the startup
    // triggers run.
    CgpThread.SLEEP(500);
    if (CgpSystem.globalPanel != null) {
      CgpSystem.globalPanel.setContainer(CgpSystem.systemWindow);
      CgpSystem.globalPanel.onOpen();
    }
    CgpActiveEventListener.getNextItemForActiveWindow();
    CgpStartupTrigger.activateAll();
    if (CgpWebGateTimeoutScript.timeoutScript != null) {
      CgpWebGateTimeoutScript.timeoutScript.runWebGateTimeoutScript();
      Object webGateTimeoutScriptContext = CgpSystem.TM.createContext(
          TEM_PRIORITY, 1);
      CgpSystem.TM.addTimerScript(CgpWebGateTimeoutScript.timeoutScript, 1000,
                                  webGateTimeoutScriptContext);
    }
    // If the startup scripts overrun the watchdog time, they are stopped with ThreadDeath, which
    // is caught below so that startup can continue.
    int handle = CgpScriptWatchdog.start(CgpScript.getWatchdogTime());
    try {
      this.openScripts();
      CgpScriptWatchdog.reset(handle);
    }
    catch (ThreadDeath exit) {
      CgpSystem.setError("SCRIPT_ERROR_TAKING_TOO_MUCH_TIME",
                         CgpSystem.configureErrorHandling("SharedMessages.txt"));
      CgpSystem.outputError(" Application On Startup");
    }
    catch (Exception badScript) {
      CgpScriptWatchdog.reset(handle);
      CgpSystem.setError("APPLICATION_SCRIPT_ERROR",
                         CgpSystem.configureErrorHandling("SharedMessages.txt"));
      CgpSystem.outputError(" " + badScript);
    }
    CgpCPUOverloadTrigger watchDogTrigger = new CgpCPUOverloadTrigger();
    // A context is created only if none was supplied through saveContext(), so one always exists
    // to be destroyed at shutdown.
    if (this.timerContext == null) {
      this.timerContext = CgpSystem.TM.createContext();
    }
    Object watchDogContext = null;
    Object resetWatchdogContext = null;
    if (enableWatchdog) {
      watchDogContext = CgpSystem.TM.createContext();
      CgpSystem.TM.addTimerScript(watchDogTrigger, 2000, watchDogContext);
      CgpCPUOverloadMonitor overloadMonitor = new CgpCPUOverloadMonitor();
      // The overload monitor runs every 500 ms in a priority-10 context, and the overload trigger
      // runs every 2000 ms in a context created without an explicit priority.
      resetWatchdogContext = CgpSystem.TM.createContext(10);
      CgpSystem.TM.addTimerScript(overloadMonitor, 500, resetWatchdogContext);
    }
    CgpCommManager.postInitialize();
    CgpAlarmGroupHelper.notifyGroupsOnStartup();
    if (CgpSystem.isSimulation()) {
      // 60 minutes is 3,600,000 ms. When the timer fires, the script destroys its own context and
      // then requests exit.
      int timeoutMinutes = 60;
      final Object SimulationContext = CgpSystem.TM.createContext(10);
      CgpSystem.TM.addTimerScript(new Runnable() {
        public final void run() {
          CgpStartup.exitSimulationByTimeout = true;
          CgpSystem.TM.destroyContext(SimulationContext);
          CgpSystem.exitSystem();
        }
      }, timeoutMinutes * 60 * 1000, SimulationContext);
    }
    // This blocks until shutdown is requested. Everything after it is teardown, roughly in the
    // reverse order of startup.
    this.waitForShutdown();
    CgpMonitorDST.stop();
    this.nativeRun(false);
    this.stopPlugins();
    CgpPeriodicTrigger.shutdown();
    this.removePeriodicScripts();
    if (resetWatchdogContext != null) {
      CgpSystem.TM.destroyContext(resetWatchdogContext);
    }
    if (watchDogContext != null) {
      CgpSystem.TM.destroyContext(watchDogContext);
    }
    CgpShutdownTrigger.activateAll();
    handle = CgpScriptWatchdog.start(CgpScript.getWatchdogTime());
    try {
      this.shutdownScripts();
      CgpScriptWatchdog.reset(handle);
    }
    catch (ThreadDeath exit) {
      CgpSystem.setError("SCRIPT_ERROR_TAKING_TOO_MUCH_TIME",
                         CgpSystem.configureErrorHandling("SharedMessages.txt"));
      CgpSystem.outputError(" Application On Shutdown");
    }
    catch (Exception badScript) {
      CgpScriptWatchdog.reset(handle);
      CgpSystem.setError("APPLICATION_SCRIPT_ERROR",
                         CgpSystem.configureErrorHandling("SharedMessages.txt"));
      CgpSystem.outputError(" " + badScript);
    }
    CgpScriptWatchdog.shutdown();
    CgpThread.SLEEP(500);
    if (this.timerContext != null) {
      CgpSystem.TM.destroyContext(this.timerContext);
    }
    this.timerContext = null;

    if ( (CgpSystem.TEM.getAnyHDATags())) {
       closeStillOnTime();
    }

    // The windows are destroyed before shutdownProject, which is documented to run after them.
    CgpWindow.destroy(0);
    this.shutdownProject();
    CgpTag[] histTags = CgpHdaHistorian.getHdaTags();
    if (histTags != null) {
      for (int tagIndex = 0; tagIndex < histTags.length; tagIndex++) {
        histTags[tagIndex].cleanUpHistorian();
      }
    }
    CgpGraphicFile.flushCache();
    CgpSystem.shutdownSystem();
    if (CgpSystem.globalPanel != null) {
      CgpSystem.globalPanel.onClose();
      CgpSystem.globalPanel = null;
    }
    boolean comThreadShutdown = false;
    // This polls every 100 ms until both the event-manager and input-manager threads have ended,
    // and only then are the manager references cleared. It has no timeout.
    while (!comThreadShutdown) {
      if (CgpSystem.TEM.isAlive()) {
        comThreadShutdown = false;
      }
      else if (CgpSystem.UIM.isAlive()) {
        comThreadShutdown = false;
      }
      else {
        comThreadShutdown = true;
      }
      if (!comThreadShutdown) {
        CgpThread.SLEEP(100);
      }
    }
    CgpSystem.TEM = null;
    CgpSystem.UIM = null;
    CgpSystem.TM = null;
    if (exitSimulationByTimeout) {
      messageBox("Thank you for using Vijeo-Designer. Simulation will now be shutdown.");
    }
    System.gc();
    // This must come after the manager threads have stopped, so that finalizers run against the
    // final state.
    System.runFinalization();
  }

  public static native void messageBox(String message);

  /**
   * This is an internal method called to shutdown the system. DO NOT DOCUMENT.
   * @profnote interface
   */
  public static native void shutdown();

  public static native void cleanupIndicator();

  /**
   * Assigned by the concrete project subclass. main(), getInitPanel() and getStartupObject() all
   * depend on it being set.
   */
  protected static CgpStartup startupObject;

  public static final CgpStartup getStartupObject() {
    return startupObject;
  }

  public static void addClassShutdownListener(IgpClassShutdownListener listener) {
    // do nothing
  }

  /**
   * This call returns the list of languages supported by the system.
   *
   * @return String[] of names
   */
  public String[] getSysLanguageStrings() {
    return CgpLanguageMgr.languageMgr.getSystemLanguageStringList();
  }

  /**
   * This call returns the numbers of the languages supported by the system.
   *
   * @return int[] of language numbers
   */
  public int[] getSysLanguageNums() {
    return CgpLanguageMgr.languageMgr.getSystemLanguageNumList();
  }

  /**
   * This returns the integer id of the initial panel given as the first startup argument.
   * @return int
   */
  public static int getInitPanel() {
    return startupObject.initPanel;
  }

  /**
   * This is an internal method called to start or stop native processing. DO NOT DOCUMENT.
   * @param activate boolean
   * @profnote interface
   */
  public static native void nativeRun(boolean activate);

  /**
   * This is an internal method called to pause for exit. DO NOT DOCUMENT.
   * @return boolean
   */
  public static native boolean waitForShutdown();

  private static final native void initializeDefaultPriorities();

  public static native int openStillOnTime(String filename, byte mode);

  public static native boolean closeStillOnTime();

  public static native boolean writeStillOnTime(int value);

  public static native int readStillOnTime();

  /**
   * Enables the CPU overload watchdog timers. Defaults to true.
   */
  public static boolean enableWatchdog;
}
