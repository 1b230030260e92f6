package raldera.util.misc;

import raldera.baseclasses.CgpPanel;

/**
 * This interface is to be used as an application harness for test purposes.
 * It provides a way in which the program can broadcast what is being drawn.
 *
 */
public interface PanelChangeListener
{
   /**
    * Called with each panel as it is drawn, so a test harness can record it.
    */
   public void recordPanelChange(CgpPanel cgpPanel);
   public void setPanelName(String tag);
}
