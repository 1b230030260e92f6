package raldera.system;

import raldera.macroobjects.CgpAlarmSound;
import raldera.util.io.CgpFile;

/**
* Class <I>CgpSound</I> is a static class used for playing sound.<BR><BR>

* The data file associated with the name passed to various methods in
* this class should reside in the Sound subdirectory below the project data
* directory for the current project.<BR><BR>
*
* This class should be used in place of using native methods to play sounds
* on a target and a desktop.<BR><BR>
*/

public class CgpSound
{
//----------------------------------------------------
// NATIVE Method declarations
//----------------------------------------------------
  public static native boolean play1(String name);
  /**
   * The return value comes straight from the native call; loop returns 0 itself only when the file
   * cannot be obtained.
   */
  public static native int loop1(String name, int count);
  public static native void nativeStop();
  public static native void stop(int soundHandle);

/**
* <I>play()</I> plays a given sound file.<BR><BR>
* @param name the sound file name
*/
  public static boolean play(String name){
        //On a target, play directly. Otherwise play the file if it exists in
        //the project's Sound directory, or after downloading it.
    if(CgpSystem.isPlatform(1)){
        // The target plays directly, with no check that the file exists.
        return(play1(name));
    }else{
        String projectDataFilePath = CgpSystem.getProjectDataFilePath("Sound");
        // The name is appended directly to the path, so any separator must come from the path
        // string or the name.
        CgpFile currentFile = new CgpFile(projectDataFilePath + name);
        if(currentFile.exists()){
            return(play1(name));
        }else{
            // A missing file is downloaded once and then played; a failed download returns false
            // without calling the native method.
            if(CgpSystem.downloadSoundFiles(name)){
                return(play1(name));
            }else{
                return(false);
            }
        }
    }
  }

/**
* <I>loop()</I> plays a given sound file several times.<BR><BR>
* @param name the sound file name
* @param count the number of times to play the sound
* @return the result of the native loop, or 0 if the sound file is unavailable
*/
  public static int loop(String name, int count){
    if(CgpSystem.isPlatform(1)){
        return(loop1(name, count));
    }else{
        String projectDataFilePath = CgpSystem.getProjectDataFilePath("Sound");
        CgpFile currentFile = new CgpFile(projectDataFilePath + name);
        if(currentFile.exists()){
            return(loop1(name, count));
        }else{
            if(CgpSystem.downloadSoundFiles(name)){
                return(loop1(name, count));
            }else{
                return(0);
            }
        }
    }
  }

/**
* <I>stop()</I> stops all sound, including alarm sound.
*/
  public static void stop(){
    nativeStop();
    // Clearing the alarm handle after the native stop shows the alarm sound is no longer playing.
    if(CgpAlarmSound.soundHandle != null)CgpAlarmSound.soundHandle = null;
  }
}
