/*
 * Shows an event log viewer as a panel: onOpen builds the viewer, registers it for touch and the
 * language tag for updates, and hides the system window and open persistent popups. onClose shows
 * those popups again, shuts the viewer down and refreshes the error panel's active window.
 */
package raldera.system;

import raldera.baseclasses.CgpGraphics;
import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpTag;
import raldera.baseclasses.CgpTagDB;
import raldera.baseclasses.IgpTouch;
import raldera.macroobjects.CgpErrorPanel;
import raldera.macroobjects.CgpEventLogViewer;

public class CgpLoggingPanel extends CgpPanel {

	public String getPanelName() {
		return "CgpLoggingPanel";
	}

	public int getPanelID() {
		return 65500;
	}

	public static CgpEventLogViewer Smart_Object1;

	public void onOpen()
	{
		super.onOpen();
		int lWidth = CgpSystem.getWidth();
		int lHeight = CgpSystem.getHeight();
		int screenWidth = CgpStartup.getStartupObject().getDisplayWidth();
		int screenHeight = CgpStartup.getStartupObject().getDisplayHeight();
		// Taking the minimum keeps the viewer within the display, e.g. a 1024x768 system size on
		// an 800x480 display gives 800x480.
		Smart_Object1 = new CgpEventLogViewer(0, 0, Math.min(lWidth, screenWidth), Math.min(lHeight, screenHeight), panelContext);
		CgpGraphics [] zstack = { 
				Smart_Object1, 
				};
		IgpTouch[] touchables = {(IgpTouch)Smart_Object1};
		CgpSystem.UIM.addTouchRegistration(touchables,panelContext);

		CgpTag taglist[] = {
				((CgpTag)CgpTagDB._UserApplicationLanguage),
		}; 
		CgpSystem.TEM.registerTagList(panelContext,taglist);

		theZstack = zstack;
		CgpSystem.systemWindow.show(false);

		// Hide open persistent popups while the log is shown; they are restored in onClose()
		CgpWindow popupWindows [] = CgpStartup.getStartupObject().getPopupWindows();
		if(popupWindows != null && popupWindows.length > 0) {
			// The array is sized for every popup but filled from index 0 without gaps, so unused
			// tail slots stay null.
			this.closedPopups = new CgpWindow [popupWindows.length];
			int closedPopupIndex = 0;
			for(int i = 0; i < popupWindows.length; ++i) {
				if (popupWindows[i].isPersistentWindow() && popupWindows[i].getStatus() == 2) {
					popupWindows[i].show(false);
					closedPopups[closedPopupIndex++] = popupWindows[i];
				}
			}
		}
	}

	CgpWindow [] closedPopups;
	public void onClose()
	{
		super.onClose();	
		if (closedPopups != null) {
			for(int i = 0; i < closedPopups.length; ++i) {
				if (closedPopups[i] != null) {
					closedPopups[i].show(true);
				}
				else {
					// The first null marks the end of the popups hidden in onOpen.
					break;
				}
			}
			// Clearing it means a later onClose reshows nothing unless onOpen hides popups again.
			closedPopups = null;
		}
		Smart_Object1.shutdown();
		((CgpErrorPanel)CgpSystem.systemPanel).refreshActiveWindow();
	}
}
