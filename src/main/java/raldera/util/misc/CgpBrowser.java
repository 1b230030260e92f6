/*
 * Wraps a platform browser control through native calls for navigation, drawing and pointer or key
 * input. The constructor decides whether to call the native initialize. When it returns early,
 * m_nOsBrowserObject keeps its default 0, so isSupported reports false. In a remote runtime
 * isSupported is false whatever the value.
 */
package raldera.util.misc;

import raldera.system.CgpSystem;

public class CgpBrowser
{
    public final static int IOS_BRW_OK                = 0,
                             IOS_BRW_E_NOT_IMPLEMENTED   = 1,
                             IOS_BRW_E_CREATE_FAILED     = 10,
                             IOS_BRW_E_CONTEXT    		 = 11;

    public native void onKeyPress(char key, int xoffset, int yoffset);
    public native void draw();

    protected int m_nOsBrowserObject;//point to an OS dependent object
    protected boolean useIE;

    public native void onPointerPress(int x, int y);
    public native void onPointerRelease(int x, int y);

    public native int  navigateTo(String url);
    public native int  navigateBack();
    public native int  navigateForward();
    public native int  navigateStop();
    public native int  navigateRefresh();
    public native int  closeBrowser();

    private final native int initialize(int parentControl, int bs, int main_ctrl, int w, int h, int cookie);

    public boolean isSupported()
    {
        // Checked first, so a nonzero value never counts as support in a remote runtime.
        if(CgpSystem.isRemoteRuntime())
            return false;

        return m_nOsBrowserObject!=0;
    }

    public CgpBrowser(int index, int w, int h, int x, int y, int cookie, boolean useIE)
    {
        this.useIE = useIE;

        if(CgpSystem.isRemoteRuntime())
            return;

        //Without IE, no browser is created for index 4 and above
        if(!useIE && index>=4)
            return;

        initialize(w, index, h, x, y, cookie);
    }

    public CgpBrowser(int w, int h, int x, int y, int cookie)
    {
        // Uses index 0 with IE, so initialize always runs unless the runtime is remote.
        this(0,w,h,x,y,cookie,true);
    }
}
