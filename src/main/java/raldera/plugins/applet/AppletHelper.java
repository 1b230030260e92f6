/*
 * Drives one embedded applet from text commands and acts as its AppletStub. The code, codebase,
 * archive and param commands only record settings, so they must come before create, which builds a
 * gray placeholder rectangle, makes an AppletClassLoader from the recorded server, code base and
 * archives, and instantiates the applet. The first move after that wraps the applet in an
 * AppletViewer, later moves reposition it, and destroy tears everything down. The stub methods
 * answer the applet from the same recorded settings.
 */
package raldera.plugins.applet;

import raldera.graphics.CgpCanvas;
import raldera.graphics.CgpFont;
import raldera.graphics.CgpRectangle;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AppletHelper implements AppletStub
{

  /**
   * Placeholder behind the applet; non-null only between create and destroy, and draw does nothing
   * without it.
   */
  private CgpRectangle rectangle;
  private AppletViewer viewer;
  /**
   * Position of the last applied move, compared so an unchanged position is skipped.
   */
  private int lastAppletX, lastAppletY;
  private int appletClipX, appletClipY, appletClipWidth, appletClipHeight;
  private int appletWidth;
  private int appletHeight;
  private String appletCode;
  /**
   * Server host from codebase, or null; it chooses HTTP or local loading and shapes the stub's
   * URLs.
   */
  private String appletURL;
  private String appletCodeBase;
  private String appletArchives;
  private AppletClassLoader loader;
  private Applet applet;
  private int x1;
  private int y1;
  private int contextID;
  private Hashtable parameters = new Hashtable();


  public void draw(int context)
  {
    if(rectangle != null)
    {
      CgpCanvas cgpCanvas = new CgpCanvas(context);
      cgpCanvas.clipRect(appletClipX, appletClipY, appletClipWidth, appletClipHeight);
      rectangle.draw(context);
      CgpFont font = new CgpFont("TCP8x13", (byte) 0, (byte) 13, (byte) 8);
      cgpCanvas.drawString( appletCode, rectangle.x1, rectangle.y1,
                            rectangle.x2 - rectangle.x1 + 1, rectangle.y2 - rectangle.y1 + 1, 0, font);

      if(viewer != null)
        viewer.draw(context);
    }
  }


  public void shutdown()
  {
    if(viewer != null)
      viewer.shutdown();
  }


  /**
   * Process an applet command string.
   *
   * Commands
   *  create <width> <height>
   *  code <appletCode>
   *  codebase [<url>] <appletCodeBase> <relative path>
   *  archive <compressed files>
   *  param <tag> <value>
   *  move <x> <y> <clip X> <clip Y> <clip width> <clip height>
   *  destroy
   *
   * @param command the string containing the command.
   * @return false if a move command leaves the position unchanged, true otherwise.
   */
  public boolean processAppletCommands(String command)
  {
    // A missing token or an unparsable number throws out of this method, since only the two errors
    // below are caught.
    try
    {
      StringTokenizer stk = new StringTokenizer(command);
      String cmd = stk.nextToken();

      if(cmd.equals("create"))
      {
        appletWidth  = Integer.parseInt(stk.nextToken());
        appletHeight = Integer.parseInt(stk.nextToken());

        // Create the background rectangle here.
        rectangle = new CgpRectangle( x1, y1, x1 + appletWidth - 1, y1 + appletHeight - 1,
                                      0, 0xcccccc, (byte) 1, (byte) 1);
        // Impossible position, so the first move always applies.
        lastAppletX = -1000;
        lastAppletY = -1000;

        try
        {
          loader = new AppletClassLoader(appletURL, appletCodeBase, appletArchives);
          // Uses appletCode from an earlier code command; a class that is not an Applet is left
          // unused, and failures are only logged.
          Object o = loader.loadClass(appletCode).newInstance();
          if(o instanceof Applet)
          {
            applet = (Applet)o;
            applet.setStub(this);
          }
        }
        catch(Exception e)
        {
          System.out.println("Exception " + e);
        }
      }
      else if(cmd.equals("codebase"))
      {
        String startup = stk.nextToken();
        String codeBase = null;
        // A first token containing '/' is the code base itself and leaves appletURL as it was;
        // otherwise it is the server and the code base follows.
        if(startup.lastIndexOf("/") >= 0)
        {
          codeBase = startup;
        }
        else
        {
          appletURL = startup;
          codeBase = stk.nextToken();
        }

        // Keeps the directory part, e.g. /apps/demo/index.html gives /apps/demo.
        String root = codeBase.substring(0,codeBase.lastIndexOf("/"));

        String trailing = stk.nextToken();
        appletCodeBase = root;
        // Example: root /apps/demo with trailing ../lib drops one element to /apps and gives
        // /apps/lib; trailing . gives /apps/demo/.
        if(trailing.length() > 0)
        {
          // Count and eliminate "../"s
          int nDotDots = 0;
          while(trailing.startsWith("../"))
          {
            ++nDotDots;
            trailing = trailing.substring(3);
          }

          // Strip one trailing path element for each "../"
          while(nDotDots > 0)
          {
            int nSlash = appletCodeBase.lastIndexOf("/");
            appletCodeBase = appletCodeBase.substring(0,nSlash);
            --nDotDots;
          }

          appletCodeBase = appletCodeBase + "/";

          if(!trailing.equals("."))
            appletCodeBase = appletCodeBase + trailing;
        }
        return(true);
      }

      else if(cmd.equals("archive"))
      {
        // Join all remaining tokens into the archive list
        appletArchives = stk.nextToken();
        // Tokens join with no separator, so a.jar, b.jar becomes a.jar,b.jar, which the loader
        // splits on commas.
        while(stk.hasMoreTokens())
        {
          appletArchives = appletArchives + stk.nextToken();
        }
        return(true);
      }


      else if(cmd.equals("code"))
      {
        appletCode = stk.nextToken();
        // Strips a .class suffix for loadClass, e.g. demo.Clock.class becomes demo.Clock.
        if(appletCode.endsWith(".class"))
        {
          int suffix = appletCode.lastIndexOf(".");
          appletCode = appletCode.substring(0,suffix);
        }
      }

  
      else if(cmd.equals("move"))
      {
        // The viewer is built lazily at 0,0 in the applet's size on the first move after a
        // successful create.
        if(viewer == null && applet != null)
        {
          viewer = new AppletViewer(applet, 0, 0, appletWidth, appletHeight, 0, contextID);
          viewer.init();
        }
        int x = Integer.parseInt(stk.nextToken());
        int y = Integer.parseInt(stk.nextToken());
        
        // An unchanged position returns false before the clip values are read, so the previous
        // clip stays.
        if(x == lastAppletX && y == lastAppletY)
          return(false);

        appletClipX = Integer.parseInt(stk.nextToken());
        appletClipY = Integer.parseInt(stk.nextToken());
        appletClipWidth = Integer.parseInt(stk.nextToken());
        appletClipHeight = Integer.parseInt(stk.nextToken());

        lastAppletX = x;
        lastAppletY = y;
        rectangle.setPosition(x, y);
        if(viewer != null)
          viewer.setPosition(x, y);
      }

    
      else if(cmd.equals("param"))
      {
        String parameterName = stk.nextToken();
        String parameterValue = stk.nextToken();
        parameters.put(parameterName, parameterValue);
      }
      else if(cmd.equals("destroy"))
      {
        rectangle = null;
        if(viewer != null)
        {
          viewer.shutdown();
          viewer = null;
        }

        if(loader != null)
          loader.unload();
        loader = null;
      }
    }
    catch(NoSuchMethodError e)
    {
      System.out.println("Exception in Applet command " + e);
    }
    catch(java.lang.ClassFormatError e)
    {
      System.out.println("Exception in Command " + e);
    }
    return(true);
  }


  /* AppletStub: the applet's base (the server), code base and parameters, from the commands. */
  public boolean isActive()
  {
    // Active once a move has created the viewer.
    return viewer != null;
  }


  public URL getDocumentBase()
  {
    return appletURL == null ? null : url("http://" + appletURL + "/");
  }


  public URL getCodeBase()
  {
    // Without a server the code base becomes a file URL; a trailing '/' is added so relative
    // lookups resolve inside it.
    String base = (appletURL == null ? "file:" : "http://" + appletURL) + appletCodeBase;
    return url(base.endsWith("/") ? base : base + "/");
  }


  public String getParameter(String name)
  {
    return (String)parameters.get(name);
  }


  public AppletContext getAppletContext()
  {
    return null;
  }


  public void appletResize(int width, int height)
  {
  }


  /**
   * A malformed spec yields null instead of an exception.
   */
  private static URL url(String spec)
  {
    try
    {
      return new URL(spec);
    }
    catch(MalformedURLException e)
    {
      return null;
    }
  }


  /**
   * x1 and y1 place the placeholder that create builds.
   */
  public AppletHelper(int x1, int y1, int contextID)
  {
    this.x1 = x1;
    this.y1 = y1;
    this.contextID = contextID;
  }




}
