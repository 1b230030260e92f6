/*
 * Keeps a string tag showing the status message for the latest relevant change in a group's active
 * list. The constructor registers the updater as a delayed listener on list 0. Only notifications
 * with action 0 are handled: the change list is scanned from last to first, action 1 entries are
 * skipped, and the first action 2 or 3 alarm sets the message, while an action 4 entry clears it.
 */
package raldera.plugins.diag;

import raldera.baseclasses.CgpTag;
import raldera.macroobjects.CgpBaseAlarmGroup;
import raldera.macroobjects.IgpDelayedAlarmListener;
import raldera.tags.CgpStringTag;

import java.util.ArrayList;

public class CgpSTOMessageUpdater
    implements IgpDelayedAlarmListener
{
    private CgpStringTag stoMessageString;

    public void updateNotification(int action, ArrayList changeList) {
        if (action == 0) {
            if (changeList != null) {
                // Scanning backwards lets the latest change decide the text.
                for (int i = changeList.size()-1; i >=0; i--) {
                    CgpBaseAlarmGroup.GroupAction ga = (CgpBaseAlarmGroup.GroupAction)changeList.get(i);
                    if (ga.action == 1)
                        continue;
                    if (ga.action == 2 ||
                        ga.action == 3) {
                        updateSTOMessageStringTag((CgpDiagAlarmBuffer)ga.alarm);
                        // Since a new alarm is presented, then we do not need to inspect further
                        break;
                    } else if (ga.action == 4) {
                        ((CgpTag) stoMessageString).write("");
                        break;
                    }
                }
            }
        }
    }

    /**
     * The message comes from getDfbName and the first two status words; if either the name or the
     * words are null, an empty string is written.
     */
    private final void updateSTOMessageStringTag(CgpDiagAlarmBuffer al)
    {
        String dfbName = al.getDfbName();
        String msg = "";

        if (dfbName != null) {
            int[] swords = al.getStatusWords();
            if (swords != null) {
                msg = DiagBuffer.getStatusMessages(dfbName,
                                                   swords[0],
                                                   swords[1]);
            }
        }

        ((CgpTag) stoMessageString).write(msg);
    }

    public CgpSTOMessageUpdater(CgpDiagAlarmGroup gr, CgpStringTag stoStringTag)
    {
        this.stoMessageString = stoStringTag;
        gr.addDelayedListener(0, this);
    }

}
