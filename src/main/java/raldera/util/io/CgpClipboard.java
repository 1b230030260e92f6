/*
 * Queues image capture, print and save requests and carries them out on one background worker
 * thread. Each public request method stores its arguments in fields, adds an action code to a
 * three-slot queue, and wakes the worker through a lock object shared by all instances. The worker
 * takes one action at a time from the head of the queue. CAPTURE stores an image handle in
 * imgHandle, and PRINT and SAVE send that stored handle to the printer or file output, so a
 * capture is expected before a print or save. The queue and the thread are created only on
 * platform 1.
 */
package raldera.util.io;

import raldera.baseclasses.CgpTag;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpScreenCapture;
import raldera.macroobjects.IgpBlockOutput;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpThread;
import raldera.system.CgpVideo;
import raldera.system.CgpWindow;

public class CgpClipboard implements Runnable
{
    /**
     * Action codes held in the queue. Zero also marks an empty slot, so NO_ACTION has to stay 0.
     */
    public static final int NO_ACTION = 0;
    public static final int CAPTURE = 1;
    public static final int PREVIEW = 2;
    public static final int SAVE = 3;
    public static final int PRINT = 4;

    /**
     * Operations that select what actionOperate does with the queue.
     */
    public static final int ACTION_SET   = 0;
    public static final int ACTION_GET   = 1;
    public static final int ACTION_RESET = 2;

    /**
     * Lock and wait/notify monitor shared by every instance. The first constructor creates it.
     */
    private static Integer      staticSynchronize;

    private static final int    actionSize = 3;
    /**
     * Count of filled queue slots. Being static, it is shared by all instances, unlike the
     * per-instance action array.
     */
    private static int          pos        = 0;

    /**
     * Capture sources passed as the type argument of capture, print and save, and tested in
     * snapshot.
     */
    private static final int CAPTURE_SCREEN      = 0;
    private static final int CAPTURE_PLAY_VIDEO  = 1;
    private static final int CAPTURE_LIVE_VIDEO  = 2;

    CgpThread                   workThread;

    /**
     * Set by the request methods to wake the worker, and cleared by the worker once the queue
     * drains. It is volatile because both threads read and write it.
     */
    private volatile boolean    activable = false;
    private IgpBlockOutput      outputPrn,
                                outputFile;
    private String              header,
                                filename;

    private CgpFont             headerFont;
    /**
     * FIFO of pending action codes. It stays null except on platform 1.
     */
    private int                 action[];
    private CgpTag              errorTag, statusTag;

    private int                 imgWidth, imgHeight;
    /**
     * Native image handle from the latest snapshot, which PRINT and SAVE send out.
     */
    private int                 imgHandle;
    private int                 compression;
    private int                 captureType;

    /*********************************************************/
    public void shutdown()
    /*********************************************************/
    {
        // Asks the worker thread to stop and drops the reference to it.
        workThread.requestStop();
        workThread = null;
    }

    /*********************************************************/
    public void addPrn(IgpBlockOutput output)
    /*********************************************************/
    {
        // Outputs are kept only on platform 1, where the worker exists; elsewhere the argument is
        // ignored.
        if (CgpSystem.isPlatform(1))
        {
            outputPrn = output;
        }
    }

    /*********************************************************/
    public void addFile(IgpBlockOutput output)
    /*********************************************************/
    {
        if (CgpSystem.isPlatform(1))
        {
            outputFile = output;
        }
    }

    /*********************************************************/
    public int getNumberOfRowsToPrint()
    /*********************************************************/
    {
        return 0;
    }

    /*********************************************************/
    public void preview()
    /*********************************************************/
    {
        // The worker dequeues PREVIEW without doing any further work.
        actionOperate(PREVIEW, ACTION_SET);

        // Notifies only when the worker is idle. An active worker keeps looping and finds the new
        // entry without a notify.
        if (!activable)
        {
            synchronized (staticSynchronize)
            {
                activable = true;
                staticSynchronize.notify();
            }
        }
    }

    /*********************************************************/
    public void capture(int type)
    /*********************************************************/
    {
        // The type is stored before queuing so the worker reads it when CAPTURE is dequeued. A
        // later request overwrites it.
        captureType = type;
        actionOperate(CAPTURE, ACTION_SET);

        if (!activable)
        {
            synchronized (staticSynchronize)
            {
                activable = true;
                staticSynchronize.notify();
            }
        }
    }

    /*********************************************************/
    public void print(int             type,
                      String          header,
                      CgpFont         headerFont,
                      CgpTag          error,
                      CgpTag          statusTag)
    /*********************************************************/
    {
        captureType = type;
        this.header     = header;
        this.errorTag   = error;
        this.statusTag  = statusTag;
        this.headerFont = headerFont;
        // Queuing goes through a synchronized method, so the worker's synchronized dequeue sees
        // the fields set above.
        actionOperate(PRINT, ACTION_SET);

        if (!activable)
        {
            synchronized (staticSynchronize)
            {
                activable = true;
                staticSynchronize.notify();
            }
        }
    }

    /*********************************************************/
    public void save(int             type,
                     String          filename,
                     CgpTag          error,
                     CgpTag          statusTag,
                     int             quality)
    /*********************************************************/
    {
        captureType = type;
        this.filename = filename;
        this.errorTag   = error;
        this.statusTag  = statusTag;
        // Converts quality to a compression level: quality 80 gives compression 20, and quality
        // 100 gives 0.
        this.compression= 100 - quality;
        actionOperate(SAVE, ACTION_SET);

        if (!activable)
        {
            synchronized (staticSynchronize)
            {
                activable = true;
                staticSynchronize.notify();
            }
        }
    }

    /*********************************************************/
    private final boolean snapshot(int type)
    /*********************************************************/
    {
        // Stores an image of the chosen source in imgHandle. It returns false only when played
        // video is chosen and its window is unused, or when a video source has no video object off
        // an NPSP target. contextId stays -1 for the screen; for video it is the window's context
        // id minus one.
        int             width, height,
                        x = 0, y = 0, contextId = -1;
        CgpVideo        videoObj= CgpVideo.getObj(0);
        CgpWindow       currentWin;

        if (type == CAPTURE_SCREEN)
        {
            width   = CgpSystem.baseWindow.getWidth();
            height  = CgpSystem.baseWindow.getHeight();
            contextId = -1;
        }
        else
        if (type == CAPTURE_LIVE_VIDEO)
        {
            if (videoObj != null)
            {
                if (!videoObj.isInited())
                {
                    // Live capture initialises the video object with -1 when needed, while played
                    // video requires it to be initialised already.
                    videoObj.init(-1);
                }

                currentWin  = CgpVideo.video.getWin(0);
                width       = currentWin.getWidth();
                height      = currentWin.getHeight();
                contextId   = currentWin.getContextID() -1;
            }
        }
        else
        if (type == CAPTURE_PLAY_VIDEO)
        {
            if (videoObj != null && videoObj.isInited())
            {
                if (!videoObj.isWindowUsed(1))
                {
                    return false;
                }

                currentWin  = CgpVideo.video.getWin(1);
                width       = currentWin.getWidth();
                height      = currentWin.getHeight();
                contextId   = currentWin.getContextID() -1;
            }
        }

        // createImage is always given the base window's size, whatever the source.
        width   = CgpSystem.baseWindow.getWidth();
        height  = CgpSystem.baseWindow.getHeight();

        // On an NPSP target every source goes through screen capture, using the context id chosen
        // above. Elsewhere, video sources use the video object's own snapshot, with 2 for live and
        // 1 for played video.
        if (CgpSystem.isNPSPTarget())
        {
            imgHandle = CgpScreenCapture.createImage(contextId, x, y, width, height);
        }
        else
        if (type == CAPTURE_LIVE_VIDEO)
        {
            if (videoObj == null)
            {
                return false;
            }
            imgHandle = videoObj.snapshot(2, null);
        }
        else
        if (type == CAPTURE_PLAY_VIDEO)
        {
            if (videoObj == null)
            {
                return false;
            }
            imgHandle = videoObj.snapshot(1, null);
        }
        else
        {
            imgHandle = CgpScreenCapture.createImage(contextId, x, y, width, height);
        }

        // A zero handle from a video snapshot is replaced by a createImage call with zero position
        // and size.
        if (imgHandle == 0 && (type == CAPTURE_LIVE_VIDEO || type == CAPTURE_PLAY_VIDEO))
        {
            imgHandle = CgpScreenCapture.createImage(contextId, 0, 0, 0, 0);
        }

        return true;
    }

    /*********************************************************/
    public void run()
    {
        // Each pass dequeues one action, runs it and pauses 10 ms. A RuntimeException from an
        // action is printed and the loop goes on. Any other Throwable, including an
        // InterruptedException from wait, ends the thread.
        try
        {
            while (true)
            {
                // Sleeps only when idle and nothing is queued; the check is made under the same
                // lock as the notify, so a request queued before the wait begins is still seen.
                synchronized (staticSynchronize)
                {
                    if (!activable && actionIsAmpty())
                    {
                        staticSynchronize.wait();
                    }
                }

                try
                {
                switch (actionOperate(0, ACTION_GET))
                {
                case CAPTURE:
                    snapshot(captureType);
                    break;

                case PRINT:
                    // Printing is serialised on the output's own lock object. A null lock is
                    // reported by writing 256 to the error tag, and the print is skipped.
                    Object obj = outputPrn.getSynchObject();
                    if (obj == null)
                    {
                        errorTag.write(256);
                        break;
                    }

                    synchronized (obj)
                    {
                        if (outputPrn.open(headerFont, errorTag, statusTag, 16))
                        {
                            outputPrn.setTextMode((byte) 0);
                            // The header is written at font scale 100, and the scale is switched
                            // to 0xFE before the image is written.
                            CgpSystem.printer.setFontScale(100);
                            outputPrn.write(header);
                            CgpSystem.printer.setFontScale(0xFE);
                            outputPrn.write(imgHandle, 0, 0, 0, 0, 0);

                            outputPrn.close(false);
                        }
                    }
                    break;

                case PREVIEW:
                    break;

                case SAVE:
                    if (outputFile.open(filename, errorTag, statusTag))
                    {
                        // Writes the last captured handle with the compression that save derived
                        // from quality.
                        outputFile.write(imgHandle, 0, 0, imgWidth, imgHeight, compression);
                        outputFile.close(false);
                    }
                    break;

                case NO_ACTION:
                default:
                    break;
                }
                }
                catch (RuntimeException e)
                {
                    System.out.println("Run Thrown: " + e);
                }

                CgpThread.SLEEP(10);

                // Clears activable only once the queue is empty, so the next pass waits. A request
                // queued after this check is still caught by the locked check at the top of the
                // loop.
                if (activable && actionIsAmpty())
                {
                    activable = false;
                }
            }
        }
        catch (Throwable e)
        {
            System.out.println("Run Thrown: " + e);
            return;
        }
    }

    /*********************************************************/
    private final synchronized boolean actionIsAmpty()
    /*********************************************************/
    {
        // The queue counts as empty when every slot holds 0.
        for (int i=0; i < actionSize; i++)
        {
            if (action[i] != 0)
            {
                return false;
            }
        }

        return true;
    }

    /*********************************************************/
    private final synchronized int actionOperate(int act, int op)
    /*********************************************************/
    {
        // GET pops the head and shifts the other slots forward. SET appends act at pos unless the
        // queue is full or act is already queued, so each code appears at most once. Example:
        // [CAPTURE, PRINT, 0] with pos 2; GET returns CAPTURE and leaves [PRINT, 0, 0] with pos 1;
        // SET SAVE then gives [PRINT, SAVE, 0]. SET returns 0, and any op returns 0 when the queue
        // was never created.
        int banked = 0;
        int ret    = 0;

        if (action == null)
        {
            return ret;
        }

        switch (op)
        {
        case ACTION_GET:
            ret = action[0];
            for (int i = 1; i < actionSize; i++)
            {
                action[i-1] = action[i];
            }
            action[actionSize-1] = 0;
            // Keeps pos from going below zero when an empty queue is popped.
            if (pos != 0) pos--;
            break;
        case ACTION_SET:
            // When the queue is full the request is dropped without notice.
            if (pos >= actionSize) break;

            for (int i = 0; i < actionSize; i++)
            {
                if (action[i] == act)
                {
                    banked = 1;
                    break;
                }
            }

            if (banked == 0)
            {
                action[pos] = act;
                pos++;
            }
            break;
        default:
            break;
        }

        return ret;
    }

    /*********************************************************/
    public CgpClipboard()
    /*********************************************************/
    {
        if (staticSynchronize == null)
        {
            // Only the first instance creates the shared lock; later instances reuse it.
            staticSynchronize = new Integer(1);
        }

        if (CgpSystem.isPlatform(1))
        {
            action      = new int[actionSize];
            for (int i=0; i < actionSize; i++)
            {
                action[i] = 0;
            }

            // The worker is named, given the startup priority, marked as daemon and then started.
            workThread = new CgpThread("ScreenCapture", this);
            workThread.setPriority(CgpStartup.TEM_PRIORITY);
            workThread.setDaemon(true);
            workThread.initiate();
        }
    }
}
