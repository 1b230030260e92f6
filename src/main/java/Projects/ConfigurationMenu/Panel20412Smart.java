package Projects.ConfigurationMenu;

/**
 * Result panel of the video memory test: 2041 shows it passed, 2042 that it failed; Return goes
 * back to the self-test menu.
 */
public class Panel20412Smart extends Panel20317Smart
{
    public Panel20412Smart(int x1, int y1, int x2, int y2, boolean passed, int context)
    {
        // Return always opens 2000; the title and message below overwrite those of
        // Panel20317Smart.
        super(x1, y1, x2, y2, 2000, context);
        Smart_Object1.setTitle(selfTestPic, getConfigString("Con_VideoMem"), true);
        message = getConfigString("Con_Test") + (passed ? " OK" : " NG");
    }

} // class Panel20412Smart
