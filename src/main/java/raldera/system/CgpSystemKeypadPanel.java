/*
 * Keypad panel with a fixed name and ID that, after the base open, registers a null tag list and
 * clears its z-stack.
 */
package raldera.system;

import raldera.graphics.CgpKeypadPanel;

public class CgpSystemKeypadPanel extends CgpKeypadPanel {

  public String getPanelName() {
    return "CgpSystemKeypadPanel";
  }

  public int getPanelID() {
    return 65501;
  }

  public void onOpen() {
    super.onOpen();

    // Passes null where the login panel passes its one-tag language array.
    CgpSystem.TEM.registerTagList(panelContext, null);
    theZstack = null;
  }

}
