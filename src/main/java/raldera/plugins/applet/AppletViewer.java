/*
 * Shows an AWT applet as a CgpSmartObject: onInit places it in an AppletPanel, sizes it and starts
 * it, draw paints its background, the applet and each child within the object's bounds, and
 * onShutdown tears it down once. Pointer presses become AWT mouse presses in applet coordinates.
 * From AppletHelper the host's draw calls drive it; from main, an applet tag in an HTML file on
 * the class path builds a viewer that a thread redraws every 250 ms until shutdown.
 */
package raldera.plugins.applet;

import COM.newmonics.graphics.GPGraphics;

import raldera.baseclasses.CgpPanel;
import raldera.baseclasses.CgpPointerEvent;
import raldera.baseclasses.CgpTagEventManager;
import raldera.baseclasses.CgpUserInputManager;
import raldera.baseclasses.IgpTouch;
import raldera.graphics.CgpArea;
import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpSmartObject;
import raldera.system.CgpStartup;
import raldera.system.CgpSystem;
import raldera.system.CgpWindow;
import raldera.util.io.CgpFile;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.StringTokenizer;

/**
 * Applet viewer is a window which contains an applet.  This kludge runs in its own thread.
 */
public class AppletViewer extends CgpSmartObject implements Runnable
{
  private Applet applet;
  private int width;
  private int height;
  private AppletPanel appletContainer;
  /**
   * Keeps the teardown in onShutdown to a single run.
   */
  private boolean shuttingDown = false;
  private boolean keepRunning = true;


  public void onInit()
  {
    // Hidden while added and initialised, shown only after start and a layout pass.
    applet.hide();
    appletContainer.add(applet);
    appletContainer.validate();

    Dimension dimension = new Dimension(width, height);
    // Sizing before init and again after init and layout keeps the requested size even if the
    // applet resizes itself.
    applet.resize(dimension);
    applet.init();
    applet.doLayout();
    applet.resize(dimension);

    applet.start();
    appletContainer.run();
    applet.show();

    IgpTouch []t = { (IgpTouch)this };
    // Touch registration happens only for a non-negative contextID; the standalone window
    // redirects its presses here instead.
    if(contextID >= 0)
      CgpSystem.UIM.addTouchRegistration(t, contextID, true);
  }


  public void draw( int container )
  {
    // The graphics origin is the object's top-left corner, so the applet paints in its own
    // coordinates.
    Graphics graphics = new GPGraphics(x1,y1);
    Color fillColor = applet.getBackground();
    if(fillColor == null)
      fillColor = Color.white;
    graphics.setColor( fillColor );
    graphics.fillRect( 0, 0, x2 - x1 + 1, y2 - y1 + 1 );
    appletContainer.run();

    CgpCanvas cgpCanvas = new CgpCanvas(container);
    // Saves the clip so it can be restored after painting inside the bounds.
    CgpArea clipWindow = cgpCanvas.getClipBounds();
    cgpCanvas.clipRect( x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    applet.paint(graphics);
    // Each child paints through a graphics translated and clipped to its own bounds.
    for(Component c : applet.getComponents())
      c.paint(graphics.create(c.getX(), c.getY(), c.getWidth(), c.getHeight()));
    cgpCanvas.setClip(clipWindow);
  }


  public void onShutdown()
  {
    if(!shuttingDown)
    {
      shuttingDown = true;
      applet.hide();
      applet.stop();
      applet.destroy();
      applet.removeNotify();
    }
  }


  public void setPosition(int x1, int y1)
  {
    // Keeps the original size while moving; e.g. original x from 0 to 199 and new x1 50 give x2
    // 249.
    x2 = x1 + (originalX2 - originalX1);
    y2 = y1 + (originalY2 - originalY1);

    this.x1 = x1;
    this.y1 = y1;

    if(currentArea != null)
      currentArea.empty = true;

    appletContainer.setBounds(x1, y1, width, height);
    // Invalidating the panel marks this object dirty, so it is redrawn at the new place.
    appletContainer.invalidate();
  }

  /* ////////////////////////////////////////////////////////////////////////// */
  // Runnable methods
  /* ////////////////////////////////////////////////////////////////////////// */
  /*
   * Redraws the applet every 250 ms until stopped, then shuts it down.
   */
  public void run()
  {
    // An interrupt ends the loop just as stopApplet does, and shutdown still runs.
    init();
    try
    {
      while(keepRunning)
      {
        draw(0);
        Thread.sleep(250);
      }
    }
    catch(InterruptedException e) {}

    shutdown();
  }

  /**
   * Only sets the flag; the loop exits after its current draw and sleep.
   */
  private final void stopApplet()
  {
    keepRunning = false;
  }


  /**
   * Example: code="Clock.class" width="200" height="100" gives class Clock and a viewer from 0,0
   * to 199,99, i.e. 200 by 100.
   */
  private static final AppletViewer createAppletViewer(String xmpString)
  {
    int appletStartIndex = xmpString.indexOf("<applet");
    if(appletStartIndex < 0)
      return(null);
    appletStartIndex += "<applet ".length();
    String body = xmpString.substring(appletStartIndex, xmpString.indexOf(">", appletStartIndex));
    int width = 0;
    int height = 0;
    String code = null;

    // Roll through the parameter list, picking out code, width and height;
    // the rest of the parameters are ignored.
    StringTokenizer stk = new StringTokenizer(body, " =",false);
    while(stk.hasMoreTokens())
    {
      String parameter = stk.nextToken();
      if(parameter.equals("code"))
      {
        code = stk.nextToken();
        if(code.charAt(0) == '"')
          code = code.substring(1, code.length() - 1);
        if(code.endsWith(".class"))
        {
          int suffix = code.lastIndexOf(".");
          code = code.substring(0,suffix);
        }
      }
      else if(parameter.equals("width"))
      {
        width = toInt(stk.nextToken());
      }
      else if(parameter.equals("height"))
      {
        height = toInt(stk.nextToken());
      }
      else
      {
        // Skips the value of any other attribute so names and values stay paired.
        stk.nextToken();
      }
    }


    // Instantiate the applet class
    try
    {
      // Loaded with Class.forName, not an AppletClassLoader; failures are logged and give null.
      Class appletClass = Class.forName(code);
      Object o = appletClass.newInstance();
      if(!(o instanceof Applet))
        return(null);

      Applet applet = (Applet)o;
      AppletViewer viewer = new AppletViewer(applet, 0, 0, width - 1, height - 1, 0, -1);
      return(viewer);
    }
    catch(Exception e)
    {
      System.out.println("Exception " + e);
    }
    return(null);
  }


  /**
   * Takes a quoted or bare number; "200" and 200 both give 200.
   */
  private static final int toInt(String s)
  {
    if(s.charAt(0) == '"')
      return(Integer.parseInt(s.substring(1, s.length() - 1)));
    return(Integer.parseInt(s));
  }


  /**
   * Joins each class path entry and the name with a backslash, reads the first existing file byte
   * by byte, and returns an empty string if none exists.
   */
  private static final String readASCIITextFile(String fileName)
  {
    String classPath = System.getProperty("java.class.path");
    StringBuffer buffer = new StringBuffer();

    StringTokenizer stk = new StringTokenizer(classPath,File.pathSeparator,false);
    while(stk.hasMoreTokens())
    {
      String directory  = stk.nextToken();
      String path = directory + "\\" + fileName;
      CgpFile file = new CgpFile(path, false);
      if(file.exists())
      {
        file.open(1);
        byte data[] = new byte[1];
        while(file.read(data, 0, 1) > 0)
        {
          buffer.append((char)data[0]);
        }
        file.close();
        break;
      }
    }
    return(buffer.toString());
  }


  public static void main(String args[])
  {
    String fileName = args[0];
    String xmpString = readASCIITextFile(fileName);
    AppletViewer viewer = createAppletViewer(xmpString);
    CgpStartup.cleanupIndicator();
    CgpSystem.TEM = new CgpTagEventManager();
    CgpSystem.UIM = new CgpUserInputManager();
    CgpSystem.UIM.setPriority(CgpStartup.UIM_PRIORITY);
    CgpSystem.UIM.initiate();
    CgpWindow cgpWindow = new CgpWindow(viewer.width, viewer.height, 2);
    cgpWindow.open(0, 0);
    // The window has no panel to find a touch in, so its presses go to the viewer.
    cgpWindow.setRedirectPointerObject(viewer);
    cgpWindow.show(true);
    cgpWindow.getCanvas();

    // Create a thread to run the applet
    Thread appletThread = new Thread(viewer, "Applet");
    appletThread.setPriority(CgpStartup.TEM_PRIORITY);
    appletThread.start();

    // Wait for first shutdown notification
    CgpStartup.waitForShutdown();
    // After shutdown, stop the redraw loop, then the input manager.
    viewer.stopApplet();
    CgpSystem.UIM.terminate();
  }


  public boolean onPointerPress( CgpPointerEvent ev )
  {
    // Example: a press at 130,80 on a viewer at 100,50 reaches the applet at 30,30; the press
    // always counts as handled.
    int zx = ev.getX1() - x1;
    int zy = ev.getY1() - y1;
    MouseEvent mouseEvent = new MouseEvent( applet, MouseEvent.MOUSE_PRESSED, 0L, 0, zx, zy, ev.getRepeatCount(), false);
    applet.dispatchEvent(mouseEvent);
    return true;
  }


  public AppletViewer( Applet applet, int x1, int y1, int x2, int y2,
                       int accessKey, int container )
  {
    super( x1, y1, x2, y2, accessKey, container );
    this.applet = applet;
    // Bounds are inclusive, so x1 0 and x2 199 give width 200.
    width = x2 - x1 + 1;
    height = y2 - y1 + 1;
    if( container >= 0 )
      this.container = CgpPanel.contextToContainer(container);
    appletContainer = new AppletPanel( this );
    appletContainer.setBounds( x1, y1, width, height );
  }


}
