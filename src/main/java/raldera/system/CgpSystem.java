package raldera.system;

import raldera.baseclasses.CgpDisplayManager;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.CgpTimerManager;
import raldera.baseclasses.CgpUserInputManager;
import raldera.macroobjects.CgpErrorPanel;
import raldera.tags.CgpHdaHistorian;
import raldera.util.io.CgpClipboard;

/**
 * CgpSystem encapsulates most of the C functionality that is available to Java.
 * These include the display_manager, tag_event_manager, user_input_manager,
 * timer_manager, as well as system level functionality. In plain English, it is a
 * top level interface to the C system. There is one and only one display_manager.
 */
public class CgpSystem {
  /**
   * The globalPanel variable acts as a container that prevents the
   * java garbage collector from trying to collect objects that should
   * remain persistent.
   */
  public static CgpPanel globalPanel = null;

  /**
   * The global cursor
   */
  public static CgpCursor globalCursor = null;

  /**
   * This is the screen Display Manager. All other graphic objects
   * eventually trickle down to this level
   */
  public static CgpDisplayManager DM = new CgpDisplayManager(0, 0, 0);

  /**
   * The window containing the normal panels
   */
  public static CgpWindow baseWindow = null;
  /**
   * The system window, which shows the error panel
   */
  public static CgpWindow systemWindow = null;

  /**
   * This is the main panel for the system window
   */
  public static CgpPanel systemPanel;

  /**
   * This signifies whether the system window is at the top of the window stack
   */
  public static boolean sysWinTop = false;

  /**
   * The Tag Event Manager
   */
  public static CgpTagEventManager TEM = null;

  /**
   * The user_input_manager receives inputs from the user and passes the events to the display
   * manager.
   */
  public static CgpUserInputManager UIM = null;

  /**
   * The Timer Manager
   */
  public static CgpTimerManager TM = null;

  /**
   * The name of the project
   */
  public static String projectName;

  /**
   * The printer
   */
  public static CgpPrinter printer = null;

  /**
   * Global clipboard handle, set elsewhere; it stays null until then.
   */
  public static CgpClipboard clipboard = null;

  /**
   * Whether the CPU is overloaded
   */
  public static int CPUOverload = 0;

  /**
   * Starts true, so a privileged state is the default until setPrivilegedUser changes it; a
   * constructor call does not restore it on the platform where it can be changed.
   */
  private static boolean privilegedUser = true;

  /**
   * Values passed to adjustConfigFile as its displayFile byte.
   */
  public static final byte CFILE_RESET = 0;
  public static final byte CFILE_ONLINE = 1;
  public static final byte CFILE_ONLINE_DELAY = 2;

  /** Platform flags for isPlatform() */
  public static final int HMI = 1;
  /**
   * Bit flags, so several can be OR-ed into one isPlatform request; PDA (4) is never matched by
   * isPlatform.
   */
  public static final int PROEVIEW = 2;
  public static final int PDA = 4;

  /** Data file sub directories */
  public static final String DATA_FILE_IMAGE = "Image";
  public static final String DATA_FILE_SOUND = "Sound";
  public static final String DATA_FILE_LOG = "Log";
  public static final String DATA_FILE_TEXT = "Text";
  public static final String DATA_FILE_FEP = "FEP";
  public static final String DATA_FILE_ALARM = "Alarm";
  public static final String DATA_FILE_RECIPE = "Recipe";
  public static final String DATA_FILE_SCREEN_CAPTURE = "Snapshot";
  public static final String DATA_FILE_BROWSER = "Browser";
  public static final String DATA_FILE_DIAG_BUFFER = "DiagBuffer";
  public static final String DATA_FILE_VIDEO = "Video";
  /**
   * Shares the "Video" directory with DATA_FILE_VIDEO, so recordings and videos land in the same
   * subdirectory.
   */
  public static final String DATA_FILE_VIDEO_REC = "Video";
  public static final String DATA_FILE_PROJECT = "Project";
  public static final String DATA_FILE_FORM = "Form";

  public static final byte MAINTENANCE_NONE = 0;
  public static final byte MAINTENANCE_DISABLE_LOGGING = 1;

  public CgpSystem() {
    if (!isPlatform(PROEVIEW)) {
      privilegedUser = true;
    }
  }

  public static native void adjustConfigFile(byte displayFile);

  /**
   * Loads the native library KoohiCore, which implements the native calls of this class.
   */
  static {
    // Runs once on class load, before any native method here can be called; a failure goes to
    // nativeFatalError, which itself needs this library.
    loadLibrary("KoohiCore");
  }

  /**
   * This function will turn off the LCD backlight.
   */
  public static native boolean turnBacklightOff();

  /** Set the target color type. */
  public static native void setTargetColor(int identifier);

  /**
   * Use this wherever you would have used a Class.forName().
   */
  public static Class forName(String className) throws ClassNotFoundException {
    // Resolves the class through this class's loader; the slash names of the callers are
    // taken as the dotted names that Class.forName needs.
    return Class.forName(className.replace('/', '.'));
  }

  /**
   * This fkt. creates a new process and transmits command line parameter.
   *
   * @param app String name of process
   * @param commandLine String command line parameter
   */
  public static native int createProcess(String app, String commandLine);

  /**
   * External call for removeProcess
   */
  public static native boolean removeProcess(int pid);

  /**
   * A instantaneous Fatal Error. A caller should make sure that the situation is so bad that it is
   * impossible to continue later on in the program.
   *
   * @param obj The object that generated the error
   * @param str A character string that describes the error
   */
  public static void fatalError(Object obj, String str) {
    // Prefixes the calling object's class name when obj is not null, then hands over to the native
    // fatal handler.
    handleFatalError(obj, str);
  }

  /**
   * This function is like the earlier fatal error methods in that it
   * terminates the application
   */
  public static void fatalError(Object callingObject, Throwable e) {
    // Only the message of the Throwable is passed on; a null message gives the text "null" in the
    // report, and the stack trace is lost.
    handleFatalError(callingObject, e.getMessage());
  }

  /**
   * Builds the system window once; later calls return true without touching it. It is sized from
   * baseWindow, or from defaults if no base window exists yet.
   */
  public static boolean initializeErrorSystem(String hist) {
    if (systemWindow == null) {
      int width;
      int height;

      if (baseWindow != null) {
        width = baseWindow.getWidth();
      } else {
        // Default width when no base window exists yet.
        width = 800;
      }
      if (baseWindow != null) {
        height = baseWindow.getHeight();
      } else {
        height = 100;
      }
      // The window is one eighth of the base height, but never less than 100 pixels; e.g. a 600
      // pixel base gives 75, raised to 100, and 1024 gives 128.
      height /= 8;
      if (height < 100) {
        height = 100;
      }

      systemWindow = new CgpWindow(width, height, 4180);
      systemWindow.open(0, 0);
      // Packed 0xRRGGBB value, here white.
      systemWindow.setBackColor(255 << 16 | 255 << 8 | 255);
      // Created hidden; it is shown only when there is an error to display.
      systemWindow.show(false);
      systemWindow.setPanelHistory(5);

      // The error panel survives a rebuilt window, so it and its listener are created only once.
      if (systemPanel == null) {
        systemPanel = new CgpErrorPanel();
        try {
          // The listener is built for its side effect only; the object is not kept here.
          new CgpActiveEventListener((CgpErrorPanel) systemPanel);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The panel must be set before the native console starts, which receives this window.
      systemWindow.setPanel(systemPanel);

      return initErrorConsole(systemWindow, hist);
    } else {
      return true;
    }
  }

  /**
   * This function allows a deletion of a directory tree in one call.
   */
  public native static boolean deleteTree(String path);

  /**
   * This function allows a copy of a directory tree in one call.
   */
  public native static boolean copyTree(String srcDir, String destDir);

  /**
   * This function returns a String containing the primary storage device path where backups can be made.
   */
  public native static String getPrimaryBackupPath();

  /** This function is used to get the secondary backup path. */
  public native static String getSecondaryBackupPath();

  /** Finds the path where the project files are located. */
  public native static String getProjectPath();

  /**
   * This function tries to delete old project backups if possible and makes a new folder and return the name
   */
  public native static String getProjectBackupSubPath();

  /**
   * This function return a path to the 'Data Files' directory on the Runtime. If mkDir is specified a subdirectory will be
   * made.
   */
  public native static String getProjectDataFilePath(String subDir, boolean mkDir);

  /** This function return a path to the 'Data Files' directory on the Runtime. */
  public native static String getProjectDataFilePath(String subDir);

  /**
   * This function return a path to the various storage devices on the Runtime.
   */
  public native static String getDestinationDataFilePath(String subDir, int option);

  /**
   * This function tells the ErrorSystem how to handle errors
   */
  public native static byte configureErrorHandling(String optionHolder);

  /**
   * Set a global error for whatever it is the user must know.
   *
   * @param errorString A u_char_t errorString describing the error.
   * @param Force_Animate Force the animation stack to animate this Error.
   * @return void
   */
  public native static void setError(String errorString, byte Force_Animate);

  /**
   * Set a local error for whatever it is the user must know.
   *
   * @param errorString A u_char_t errorString describing the error.
   * @return void
   */
  public native static void outputError(String errorString);

  /**
   * This function gets the last error that has been set for output.
   *
   * @param none
   * @return u_char_t * A u_char_t error string describing the error.
   */
  public native static String getLastError();

  /**
   * Returns the current error message
   */
  public native static String getErrorMessage();

  /** Gets the error message for the given source. */
  public native static String getErrorMessage(String undername, byte Force_Animate);

  /**
   * Sounds the beep.
   */
  public final native static void beep(boolean onOff);

  /**
   * This function will restart the device.
   */
  public final native static void restartSystem();

  /**
   * This function will close the software without messages or any type of prompting. This will not free any resources
   * gracefully. This function should only be called as the absolute last resort. It brings down the system.
   */
  public final native static void exitSystem();

  /**
   * This function is responsible for setting the time of the system. A value of -1 leaves that part unchanged; the current
   * value is then taken from the system tags.
   */
  public final static boolean setTime(int hour, int minute, int second) {
    // A value of -1 keeps the current tag value, and hour 24 is taken as midnight (0); anything
    // else outside the range makes the method return false before the clock is touched.
    int x, y, z;
    // Did they pass in new values?
    if (hour == -1) {
      x = ((CgpTag) CgpTagDB._Hour).getIntValue();
    } else if (hour == 24) {
      x = 0;
    } else if (hour > 24 || hour < -1) {
      return false;
    } else {
      x = hour;
    }
    if (minute == -1) {
      y = ((CgpTag) CgpTagDB._Minutes).getIntValue();
    } else if (minute > 59 || minute < -1) {
      return false;
    } else {
      y = minute;
    }
    if (second == -1) {
      z = ((CgpTag) CgpTagDB._Seconds).getIntValue();
    } else if (second > 59 || second < -1) {
      return false;
    } else {
      z = second;
    }

    // Update the real time clock
    boolean ok = CgpConfiguration.configObj.setSystemTime(((CgpTag) CgpTagDB._Year4).getIntValue(),
            ((CgpTag) CgpTagDB._Month).getIntValue(), ((CgpTag) CgpTagDB._Day).getIntValue(), x, y, z);

    // Invoke the update date script here.
    if (ok) {
      // Runs only after the clock write succeeds, so the tags follow the new time.
      CgpDateTimeUpdateScript.updateTime(true);
    }

    return ok;
  }

  /**
   * Set the system date. A value of -1 leaves that part unchanged.
   */
  public final static boolean setDate(int year, int month, int day) {
    // z starts as day, but every path that reaches the clock write sets it again.
    int x, y, z = day;
    if (year == -1) {
      x = ((CgpTag) CgpTagDB._Year4).getIntValue();
    } else {
      x = year;
    }
    // The year range is checked after the -1 substitution, so an out-of-range stored year also
    // fails.
    if (x > 2037 || x < 2000) {
      return false;
    }
    if (month == -1) {
      y = ((CgpTag) CgpTagDB._Month).getIntValue();
    } else if (month > 12 || month < 1) {
      return false;
    } else {
      y = month;
    }

    if (day == -1) {
      z = ((CgpTag) CgpTagDB._Day).getIntValue();
    } else if (day < 1) {
      return false;
    } else if (y == 2) {
      // Leapyear?
      if (x % 4 == 0) {
        if (day > 29) {
          return false;
        }
      } else {
        if (day > 28) {
          return false;
        }
      }
    } else {
      // Has this month got 31 days?
      if (y == 1 || y == 3 || y == 5 || y == 7 || y == 8 || y == 10 || y == 12) {
        if (day > 31) {
          return false;
        }
      }
      // has this month got 30 days?
      else {
        if (day > 30) {
          return false;
        }
      }
    }

    // Update the real time clock
    boolean ok = CgpConfiguration.configObj.setSystemTime(x, y, z, ((CgpTag) CgpTagDB._Hour).getIntValue(),
            ((CgpTag) CgpTagDB._Minutes).getIntValue(), ((CgpTag) CgpTagDB._Seconds).getIntValue());
    // Invoke the update date script here.
    if (ok) {
      CgpDateTimeUpdateScript.updateTime(true);
    }
    return ok;
  }

  /**
   * A call to get the current second.
   */
  public native static int getSecond();

  /**
   * A call to get the current Minute.
   */
  public native static int getMinute();

  /**
   * A call to get the current hour.
   */
  public native static int getHour();

  /**
   * A call to get the current day.
   */
  public native static int getDay();

  /**
   * A call to get the current weekday.
   */
  public native static int getDayOfWeek();

  /**
   * A call to get the current month.
   */
  public native static int getMonth();

  /**
   * A call to get the current year.
   */
  public native static int getYear();

  /**
   * Returns the epoch in seconds.
   */
  public native static int getEpochTime();

  /**
   * Returns the offset of the time zone
   */
  public native static int getTimeZoneOffset();

  /**
   * Checks whether the current runtime matches one of the requested platform flags.
   *
   * @return true if is the desired runtime. false if not desired runtime.
   */
  public static boolean isPlatform(int requested) {
    // Only the HMI (1) and PROEVIEW (2) bits are tested: the remote runtime answers to PROEVIEW
    // and anything else to HMI. A request holding both bits is always true.
    if (isRemoteRuntime()) {
      if ((requested & 2) != 0) {
        return true;
      } else {
        return false;
      }
    } else {
      if ((requested & 1) != 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Sets the error console up.
   */
  native static boolean initErrorConsole(CgpWindow w, String hist);

  /**
   * A null obj reports str alone, with no class prefix.
   */
  private final static void handleFatalError(Object obj, String str) {
    String msg = str;

    if (obj != null) {
      String className = obj.getClass().getName();

      msg = "In Java class " + className + ": " + str;
    }

    nativeFatalError(msg);
  }

  private final static native void nativeFatalError(String str);

  /**
   * Shuts down the system and terminates all the critical threads.
   */
  public static void shutdownSystem() {
    // Terminate the event threads
    UIM.terminate();
    // All three managers must be set; a null one throws NullPointerException, and the managers
    // after it are not terminated.
    TM.terminate();
    TEM.terminate();
  }

  public static void showHelp() {
  }

  /**
   * Load a Dynamically linked library. A failure is reported as a fatal error.
   */
  public static void loadLibrary(String str) {
    // UnsatisfiedLinkError is reported as fatal instead of being thrown to the caller.
    try {
      System.loadLibrary(str);
    } catch(UnsatisfiedLinkError e) {
      nativeFatalError("Failed to load the library " + str + "\n" + e);
    }
  }

  /**
   * This function will return true for a demo version
   */
  public native static boolean isDemoVersion();

  /** Turns the LCD backlight on. */
  public static void turnOnBackLight() {

    int bstate = backLightState();
    // Only the off state (0) switches the light on and silences the beep; the on state (1) just
    // restarts the backlight, and the other states do nothing.
    switch (bstate) {
      case 0:
        //backlight off
        nativeBackLightOn();
        nativeStartBackLight();
        beep(false);
        break;
      case 2:
        //backlight dimmer
        break;
      case 1:
        //backlight on
        nativeStartBackLight();
        break;
      case 3:
        break;
      default:
        break;
    }
  }

  public native static boolean isRemoteRuntime();

  public static final native int AuxBitSet(int code, boolean gset);

  private static final native void nativeBackLightOn();

  private static final native void nativeStartBackLight();

  /**
   * Hand in an array of classnames and the Class class type. This method will find the classes and build a list of Factories -
   * the factories can then be run to spawn copies of the object and return an instance to the user.
   *
   * @param classType A reference of type Class.
   * @param names[] The names of the classes should be in a String array.
   * @param numberOfClasses The number of classes that we are expecting to find.
   * @see #runClassFactory(Class, String)
   */
  public native static void buildClassFactory(Class classType, String[] names, int numberOfClasses);

  /**
   * Runs a classFactory and returns a reference of type Object.
   *
   * @param classType A reference of type Class.
   * @param retType. The type of return
   * @return Is an Object, and you must cast it manually.
   * @see #buildClassFactory(Class, String[], int)
   */
  public native static Object runClassFactory(Class classType, String retType);

  /**
   * This function returns the boot time of the target.
   */
  public native static int getBootTime();

  /**
   * This gets the result of osTICKgetTICK();.
   */
  public native static int getTick();

  /**
   * This fkt. sends log message to Target Simulator
   *
   * @param status String Log message
   *
   */
  public native static void TSLogMessage(String status);

  /**
   * This function returns the storage devices that are active on the target device.
   */
  public native static int getMemMedia();

  /**
   * This function accepts an identifier and returns an integer namespace for a memory algorithm.
   */
  public native static int getMemItem(int algorithmID);

  /**
   * This function returns the total size of the specified memory area in kilobytes.
   */
  public native static int getTotalMemory(int memArea);

  /**
   * This gets the used kbytes of the indicated memory area. Says nothing about whether it is defragged or not.
   */
  public native static int getUsedMemory(int memArea);

  /**
   * This will tell you the used memory of the indicated device/area combination
   */
  public native static int getItemMemory(int memArea, int algorithm);

  /**
   * This fkt. will return the name of the given media.
   *
   * @param media int Name of media.
   *
   * @return String Name of media.
   */
  public native static String getMediaName(int media);

  /**
   * This fkt. will return the name of item given media
   *
   * @param media int Name of media.
   * @param item int Name.
   *
   * @return String Name.
   */
  public native static String getItemName(int media, int item);

  /**
   * This fkt. will return the width of the screen
   */
  public native static int getWidth();

  /**
   * This fkt. will return the height of the screen
   */
  public native static int getHeight();

  /** This fkt. will return true if the target has a monochrome display */
  public native static boolean isTargetMonochrome();

  /** This fkt. will return true if the target has a GreyScale display */
  public native static boolean isTargetGrayScale();

  /**
   * This fkt. returns information on if we are using a handy GP or not.
   */
  public native static boolean isTargetHandyGP();

  /**
   * This fkt returns information about if we are using a GP3302B.
   */
  public native static boolean isAGP3302BTarget();

  /**
   * This fkt will scale value in the range inMin - inMax to and integer between outMin and outMax.
   *
   * @param inMin int
   * @param inMax int
   * @param outMin int
   * @param outMax int
   * @param value int.
   *
   * @return int The scaled value.
   */
  public native static int scaleRange(int value, int inMin, int inMax, int outMin, int outMax);

  /**
   * This fkt turns on vibration.
   */
  public native static void vibrationOn();

  /**
   * This fkt turns off vibration.
   */
  public native static void vibrationOff();

  /**
   * This fkt turns on vibration with an on/off pattern.
   *
   * @param onTime on-time.
   * @param offTime off-time.
   * @param numOfPulses number of pulses.
   */
  public native static void vibrationPattern(int onTime, int offTime, int numOfPulses);

  /**
   * This fkt. returns the state of the backlight. 0=Off, 1=On, 2 = dimmed
   */
  public native static int backLightState();

  /**
   * This is a core function that will compute the range in a function for use by emulate functions
   *
   * @param value Value to use in computation of range
   * @param rangeTable Contains the ranges in ascending order.
   * @return Number of the range, starting at 0
   */
  public static int calculateRange(int value, int rangeTable[]) {
    // Returns the first index whose bound is at or above value, or the table length if value is
    // above every bound; e.g. with {10,20}: 5 gives 0, 15 gives 1, 25 gives 2. An empty table
    // always gives 0.
    int r = rangeTable.length;
    for (int i = 0; i < r; i++) {
      if (value <= rangeTable[i]) {
        return i;
      }
    }
    return r;
  }

  private final native static String osCGgetUNICHAR(String section, String RegKey, boolean SystemKey);

  /**
   * This function is used to set a string within the system configuration file.
   *
   * @param section The Section that you are interested in
   * @param RegKey The name of the Key that you are looking at
   * @param RegValue: The string containing the new value
   */
  public native static void osCGsetUNICHAR(String section, String RegKey, String RegValue);

  /**
   * This fkt. will return a String with pathName of Configurator wizard menu configuration file.
   *
   * @return String
   */
  public native static String getConfigMenuPath();

  /**
   * This fkt. will return a String with pathName of runtime
   *
   * @return String
   */
  public native static String getExecutablePath();

  /**
   * This fkt. will return true if target is a PSP or GP target
   */
  public native static boolean isPSPorGPTarget();

  /**
   * This fkt. will return true if target is a new PSP
   */
  public native static boolean isNPSPTarget();

  /**
   * This fkt. will return true if target is a PC AT target
   */
  public native static boolean isPCATTarget();

  /**
   * This fkt. will return true if target is a IPC target
   */
  public native static boolean isIPCTarget();

  /** This fkt. will return true if target is a PSG */
  public native static boolean isPSGTarget();

  /**
   * This fkt. will return true if target is a touch screen simple target
   */
  public native static boolean isSimpleTouchTarget();

  /**
   * This fkt. will return true if target is TFT
   */
  public native static boolean isTFTColorType();

  /**
   * This fkt. will return true if target supports backlight brightness change.
   */
  public native static boolean isBrightnessSupported();

  /**
   * This fkt. will return size of touch screen
   */
  public native static int getTouchScreenSize();

  /**
   * This fkt. will return number of supported backlight brightness
   */
  public native static int getNumOfBrightnessScale();

  /** This fkt. will return true given runtime is runtime SIMULATION */
  public native static boolean isSimulation();

  /**
   * This fkt returns true if multimedia is supported.
   */
  public native static boolean isMultiMediaSupport();

  /**
   * This fkt returns the target type
   */
  public native static String getTargetType();

  /**
   * This sets the LED of function keys on UHID keyboard.
   *
   * @param locks Mask of lock keys
   * @param state LED state
   */
  public native static void setUHIDFunctionKeyLED(int locks, byte state);

  /**
   * This fkt sets the USB mass storage device state.
   *
   * @param which which device to set the state
   */
  public native static void setUmassInstallable(int which);

  /** This fkt returns the system timezone info */
  public native static int getTimeZoneInfo();

  /** This fkt returns the daylight saving setting */
  public native static int getCheckDaylightSaving();

  /**
   * @param section
   * @param RegKey
   * @param determine If a key is exempt
   * @exception Exception if the key is not found and not exempt
   * @return version String
   */
  public static String osCGgetString(String section, String RegKey, boolean determine) throws Exception {

    String ret = osCGgetUNICHAR(section, RegKey, determine);
    // A missing key throws only when determine is false; otherwise null is returned, and values
    // are trimmed of surrounding white space.
    if (ret == null && determine == false) {
      throw new Exception("osCGgetString failed on: " + section + "." + RegKey);
    }
    return ret == null ? null : ret.trim();
  }

  /**
   * If a global security system is in place, then the administrator, who is usually logging in/out at that point, will
   * determine if the user is a privileged user.
   *
   * @param priv true if a privileged user.
   *
   */
  public static void setPrivilegedUser(boolean priv) {
    // Only the remote runtime can set this privilege
    if (isPlatform(PROEVIEW)) {
      privilegedUser = priv;
    }
  }

  /**
   * If a global security system is in place, then the administrator, who is usually logging in/out at that point, will
   * determine if the user is a privileged user.
   *
   * @return true if a privileged user.
   *
   */
  public static boolean isPrivilegedUser() {
    return privilegedUser;
  }

  /**
   * As for osCGgetString but for integer data.
   *
   * @param section
   * @param RegKey
   * @param determine If key is exempt
   * @exception Exception if the key is not found and not exempt
   * @return version int
   */
  public static long osCGgetInt(String section, String RegKey, boolean determine) throws Exception {
    // Throws NumberFormatException for text that is not a number, including a null result from an
    // exempt missing key.
    String ret = osCGgetString(section, RegKey, determine);
    return Long.parseLong(ret);
  }

  /**
   * As for osCGsetUNICHAR but for integer data.
   *
   * @param section
   * @param RegKey
   * @param RegValue
   */
  public static void osCGsetInt(String section, String RegKey, int RegValue) {
    osCGsetUNICHAR(section, RegKey, String.valueOf(RegValue));
  }

  /**
   * Gets last event message
   */
  public native static String getLastEventMessage();

  /**
   * Gets last event code
   */
  public native static String getLastEventCode();

  /**
   * Gets the last time of user input
   */
  public native static int osTMuserInputTimestamp(int epoch);

  /*
   * Set the projects application focus
   */
  public native static void setAppFocus();

  /** Get the user passed on the command line */
  public native static String getCmdLineUser();

  /** Get the password passed on the command line */
  public native static String getCmdLinePass();

  /**
   * Set the keyboard layout
   */
  public native static void setKbdLayout(int x);

  /**
   * Get the keyboard layout as an integer ID
   */
  public native static int getKbdLayout(String fileName);

  /**
   * Triggers a download scan of the images dir and retrieves any image files that exist.
   */
  public native static boolean downloadJPEGFiles();

  /*
   * Triggers a download scan of the Sound directory and retrieves any
   * files that are dated > supplied epoch time in seconds.
   */
  public native static boolean downloadSoundFiles(String epochTime);

  /**
   * This method will cause all the HDA logs to be flushed. Make sure
   * to call this method when you are about to shutdown your real time
   * application.
   */
  public static void flushAllDataLogging() {
    // Each HDA tag is flushed in turn; a null list flushes nothing.
    CgpTag[] all = CgpHdaHistorian.getHdaTags();

    if (all != null) {
      for (int loopDex = 0; loopDex < all.length; loopDex++) {
        all[loopDex].flushToStorage();
      }
    }
  }

  /**
   * This mehtode returns a String representing what is requested in the parameter mode
   *
   * @param mode
   * @return String
   */
  public static String getInfoString(int mode) {
    String info;

    // An unknown mode returns the empty string; the modes match the constants in CgpSystemConst.
    info = "";
    switch (mode) {
      case 0:
        info = CgpConfiguration.configObj.getHostIPAddr(0);
        break;

      case 1:
        info = CgpConfiguration.configObj.getHostIPAddr(1);
        break;

      case 2:
        info = CgpConfiguration.configObj.getHostSubnetMask(0);
        break;
      case 3:
        info = CgpConfiguration.configObj.getHostGateway(0);
        break;
      case 4:
        info = CgpConfiguration.configObj.getRuntimeVersion();
        break;
      case 5:
        info = CgpConfiguration.configObj.getEditorVersion();
        break;
      case 6:
        info = CgpPrinter.getProjectName();
        break;
      case 7:
        info = CgpPrinter.getTargetName();
        break;
      case 8:
        info = CgpSystem.getTargetType();
        break;
      case 9:
        info = CgpConfiguration.configObj.getMACAddr(0);
        break;
      case 10:
        info = CgpConfiguration.configObj.getMACAddr(1);
        break;
      case 11:
        info = CgpConfiguration.configObj.getDNS(0);
        break;
      default:
        break;
    }
    return info;
  }

  /**
   * This mehtode returns an integer representing what is requested in the parameter mode
   *
   * @param mode
   * @return int
   */
  public static int getInfoInt(int mode) {
    int info;

    // Mode 0 is the used DRAM, the other modes are free space as total minus used. An unknown mode
    // returns 0.
    info = 0;
    switch (mode) {
      case 0:
        info = CgpSystem.getUsedMemory(CgpSystemConst.DRAM);
        break;
      case 1:
        info = CgpSystem.getTotalMemory(CgpSystemConst.SECONDARY) - CgpSystem.getUsedMemory(CgpSystemConst.SECONDARY);
        break;
      case 2:
        info = CgpSystem.getTotalMemory(CgpSystemConst.OPTIONAL) - CgpSystem.getUsedMemory(CgpSystemConst.OPTIONAL);
        break;
      case 3:
        info = CgpSystem.getTotalMemory(CgpSystemConst.MAIN) - CgpSystem.getUsedMemory(CgpSystemConst.MAIN);
        break;
      default:
        break;
    }
    return info;
  }

  /**
   * Does nothing.
   *
   * @param offlineMode ignored
   */
  public static void setIsOffline(boolean offlineMode) {
  }

  /**
   * This method will convert a DateTime to seconds since 1970.
   *
   * @param year The year.
   * @param month The month. Must be bigger than zero.
   * @param day The day. Must be bigger than zero.
   * @param hour The hour.
   * @param minute The minute.
   * @param second The second.
   * @return long DateTime in seconds.
   */
  public static long DateTimeToSeconds(int year, int month, int day, int hour, int minute, int second) {
    // The default values.
    final int DAY_SECOND = 24 * 60 * 60;
    // These products are held in int; YEAR_SECOND is 31,536,000.
    final int HOUR_SECOND = 60 * 60;
    final int MINUTE_SECOND = 60;
    final int YEAR_SECOND = 365 * DAY_SECOND;
    // 1972 is the first leap year after 1970; the loop counts the leap years before the given
    // year, e.g. 3 for year 1984 (1972, 1976, 1980).
    final int YEAR_TO_SEARCH = 1972;

    int leapYear = 0;
    long leapYearSeconds = 0;

    // Days in month befor the current month in Leap year and non Leap
    // year.
    final int[] daysInMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    final int[] daysInMonthLeapYear = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
    int i;

    // Determine how many leapyears since 1970
    for (i = YEAR_TO_SEARCH; i < year; i++) {
      if (i % 4 == 0) {
        leapYear++;
      }
    }

    // Calculate the seconds of all years since 1970
    leapYearSeconds = (year - 1970) * YEAR_SECOND;

    // add the days of all months befor the current month in second
    if (year % 4 == 0) {
      // Month indexes the table directly, so it must be 1 to 12. Example: 1972-03-01 00:00:00
      // gives 2 years times 31,536,000 plus (60+0+0) days times 86,400, which is 68,256,000.
      leapYearSeconds += (daysInMonthLeapYear[month - 1] + (day - 1) + leapYear) * DAY_SECOND;
    } else {
      leapYearSeconds += (daysInMonth[month - 1] + (day - 1) + leapYear) * DAY_SECOND;
    }

    // add hour, minute, second
    leapYearSeconds += hour * HOUR_SECOND + minute * MINUTE_SECOND + second;
    return (leapYearSeconds);
  }

  /**
   * This fkt formats a floating point number according to parameter, and returns the result as a string.
   *
   * @param value Value
   * @param size Size
   * @param precision Precision
   * @param type Type<br>
   * @param form Format<br>
   * @param pad Pad<br>
   * @return String Formatted number.<br>
   */
  public static String formatFloatToString(float value, int size, int precision, boolean type, boolean form, boolean pad) {
    // The locale decimal and separator symbols are read on every call, so a change in CgpLocater
    // applies at once.
    return natFormatFloatToString(value, size, precision, type, form, pad, CgpLocater.Decimal_Symbol, CgpLocater.Seperator_Symbol);
  }

  private final static native String natFormatFloatToString(float value, int size, int precision, boolean type, boolean form,
          boolean pad, char decimalsymbol, char tennyetter);

  /**
   * This fkt. formats an integer number according to parameter, and returns the result as a string.
   *
   * @param value Value
   * @param size Size
   * @param base Base: Base of the number<br>
   * @param offsetbase Base offset: This is used to set an offset.<br>
   * @param type Type<br>
   * @param form Format<br>
   * @param pad Pad<br>
   * @return String Formatted number.<br>
   */
  public static String formatIntToString(int value, int size, int base, int offsetbase, boolean type, boolean form, boolean pad) {
    // Uses the same locale symbols as formatFloatToString.
    return natFormatIntToString(value, size, base, offsetbase, type, form, pad, CgpLocater.Decimal_Symbol, CgpLocater.Seperator_Symbol);
  }

  private final static native String natFormatIntToString(int value, int size, int base, int offsetbase, boolean type, boolean form,
          boolean pad, char decimalsymbol, char tennyetter);

}
