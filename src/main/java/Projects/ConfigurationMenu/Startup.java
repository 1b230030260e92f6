/*
 * Starts the ConfigurationMenu project: main installs a Startup instance as the startup object and
 * hands control to CgpStartup.main. preInitProject builds the tag database, and postInitProject
 * wires scripts and system settings.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.CgpTagEventManager;
import raldera.system.CgpConfiguration;
import raldera.system.CgpCursor;
import raldera.system.CgpDateTimeUpdateScript;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;

public class Startup extends CgpStartup
{
   public static CgpScript DateTime;

   public static void main(String[] args)
   {
      CgpStartup.startupObject = new Startup();
      CgpStartup.main(args);
   }

   public int getDisplayWidth()
   {
      // A screen wider than 400 gives 640 and anything else gives 320; e.g. 480 gives 640.
      return (CgpSystem.getWidth() > 400) ? 640 : 320;
   }

   public int getDisplayHeight()
   {
      // Height follows the same rule: above 300 gives 480, otherwise 240.
      return (CgpSystem.getHeight() > 300) ? 480 : 240;
   }

   protected void preInitProject()
   {
      new TagDB(210);
      CgpSystem.projectName = "Projects/ConfigurationMenu";
      // In offline mode the configured system language is copied into the system language tag.
      if (CgpConfiguration.configObj.isOffline())
         ((CgpTag) CgpTagDB._SystemLanguage).write(CgpConfiguration.configObj.getSystemLanguage());
   }

   protected void shutdownProject()
   {
   }

   protected void openScripts()
   {
   }

   protected void postInitProject()
   {
      // Both listeners share the context returned for 0, so changes to the external command and
      // current panel tags run their scripts.
      int contextID = CgpTagEventManager.getContextID(0);
      ((CgpTag) CgpTagDB._ExternalCmdTag).addEventListener(CgpScript.loadScript("Projects/ConfigurationMenu/ExternalCmdScript"), 0, contextID);
      ((CgpTag) CgpTagDB._CurPanelID).addEventListener(CgpScript.loadScript("raldera/system/CgpChangePanelScript"), 0, contextID);
      DateTime = new CgpDateTimeUpdateScript();
      addPeriodicScript(DateTime, 1000, 1);
      CgpSystem.baseWindow.setPanelHistory(32);
      CgpSystem.TM.setMinPeriodicInterval(100);
      CgpSystem.TM.setMaxScripts(56);
      CgpSystem.TEM.setAnyHDATags(false);
      CgpConfiguration.configObj.loadConfigString();
      enableWatchdog = false;
      CgpSystem.globalCursor = new CgpCursor("MouseArrow.bmp", "MouseHand.bmp");
   }

   protected void shutdownScripts()
   {
   }

}
