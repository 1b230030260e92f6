/*
 * Reads a tag's string value as a text command and carries it out on the display system. The first
 * whitespace-separated token names the command and is matched without regard to case; for every
 * command except error, a second token, if present, is parsed as an integer canvas argument that
 * otherwise defaults to 0. The recognised commands are error, redraw, close, activate, shutdown
 * and UpdateClock, and true is returned only when one of them ran.
 */
package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpDisplayManager;
import raldera.baseclasses.CgpScript;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.system.CgpDateTimeUpdateScript;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;
import raldera.system.CgpWindow;

import java.util.StringTokenizer;

public class ExternalCmdScript extends CgpScript
{
    public boolean onDataChange(CgpTag tagThatChanged,int index)
    {
        // Without a display manager nothing is handled.
        if (CgpSystem.DM == null)
            return false;
        
        String s = tagThatChanged.getStringValue(index);
        
        StringTokenizer st = new StringTokenizer(s);
        int tokens = st.countTokens();
        
        // Post-decrement: an empty or blank string returns false, and afterwards tokens counts
        // only what follows the command.
        if (tokens-- <= 0)
            return false;
        
        String command = st.nextToken();
        
        int arg1 = 0;
        
        try
        {
            if (tokens > 0)
            {
                if (!command.equalsIgnoreCase("error"))
                {
                    arg1 = Integer.parseInt(st.nextToken());
                }
            }
        }
        catch (NumberFormatException e)
        {
            // A non-numeric second token rejects the whole command, including shutdown and
            // UpdateClock.
            return false;
        }
        
        boolean handled = false;
        if (command.equalsIgnoreCase("error")) 
        {
            // Any status other than 2 shows the system window; at status 2 only the config-panel
            // trigger below can fire.
            if (CgpSystem.systemWindow.getStatus() != 2) 
            {
                //---------------------------------
                // Show the system window.
                //---------------------------------
                int baseWindowHeight = CgpSystem.baseWindow.getHeight();
                int systemWindowHeight = CgpSystem.systemWindow.getHeight();
                // The window sits flush with the bottom of the base window, e.g. heights 480 and
                // 100 give top 380, unless sysWinTop pins it to 0.
                int top = baseWindowHeight - systemWindowHeight;
                if(CgpSystem.sysWinTop)
                {
                    top=0;
                }
                CgpSystem.systemWindow.move(
                0, top,
                CgpSystem.baseWindow.getWidth(),
                CgpSystem.systemWindow.getHeight());
                CgpSystem.systemWindow.show(true);
            }
            else
            {
                if(CgpSystem.systemWindow.getPanel().isConfigPanel())
                {
                    //----------------------------------
                    // Set the trigger showing system message.
                    //----------------------------------
                    ((CgpTag)CgpTagDB._ShowSystemMessage).write(1);
                }
            }
            
            //---------------------------------
            // Retrieve the error string.
            //---------------------------------
            int substrIndex = 3;
            // Searching for "r" from index 3 finds the last letter of a leading lowercase "error",
            // so only the text after it is kept: "error Disk full" yields " Disk full", leading
            // space included.
            int errorIndex = s.indexOf("r", substrIndex); 
            errorIndex++;
            String errorString = s.substring(errorIndex);
            //---------------------------------
            // Write the error string to the 
            // _LastErrorString Tag.
            //---------------------------------
            ((CgpTag)CgpTagDB._LastErrorString).write(errorString);		    			    		
            handled = true;
        }
        else if (command.equalsIgnoreCase("redraw")) 
        {
            //---------------------------------
            // Redraw all graphic objects for the
            // canvas specified.
            //---------------------------------
            CgpDisplayManager.drawAllObjects(arg1);
            handled = true;
        }
        else if (command.equalsIgnoreCase("close")) 
        {
            //---------------------------------
            // Close the canvas specified.
            //---------------------------------
            CgpWindow.destroy(arg1);
            handled = true;
        }
        else if (command.equalsIgnoreCase("activate")) 
        {
            //----------------------------------
            // Bring the canvas to the front.
            //----------------------------------
            CgpWindow.bringToFront(arg1);
            handled = true;
        }
        else if(command.equalsIgnoreCase("shutdown"))
        {
            // Garbage collection and a pause run before the startup shutdown call.
            System.gc();
            CgpThread.SLEEP(100);
            CgpStartup.shutdown();
            handled = true;
        }
        else if(command.equalsIgnoreCase("UpdateClock"))
        {
            CgpDateTimeUpdateScript.updateTime(true);
            handled = true;
        }
        return handled;
    }
}
