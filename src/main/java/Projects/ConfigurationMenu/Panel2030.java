package Projects.ConfigurationMenu;

import raldera.baseclasses.CgpPanel;

/**
 * The touch-panel test's screen. It holds no object: the terminal draws the test on it while the
 * self-test menu waits, and panel 2017 follows.
 */
public class Panel2030 extends CgpPanel
{
    public int getPanelID()
    {
        return 2030;
    }

    public void onOpen()
    {
        super.onOpen();
        // Only the panel type is set; no object, touch or tag is registered.
        panelType = 1;
    } // onOpen()
} // class Panel2030
