package raldera.system;

import raldera.util.io.CgpFile;
import raldera.util.misc.CgpDate;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This is the top level thread group of all CgpThreads. Uncaught exceptions
 * of its threads are written with date and time to errorlog.txt.
 */
public class CgpThreadGroup
    extends ThreadGroup {

  public void uncaughtException(Thread t, Throwable e) {
    // ThreadDeath comes from Thread.stop in terminate, so it is not logged.
    if (!(e instanceof ThreadDeath)) {
      StringWriter writer = new StringWriter();
      e.printStackTrace(new PrintWriter(writer));

      // A fresh file is created; an existing file is opened in mode 4 so the new entry is added to
      // the end.
      CgpFile out = new CgpFile(CgpSystem.getDestinationDataFilePath("FatalErr", 2) + "\\errorlog.txt", true);

      if (!out.exists()) {
        out.create();
      } else {
        // append to the existing log
        out.open(4);
      }

      CgpDate d = new CgpDate();
      // One line with the date and time, followed by the full stack trace.
      out.writeLn(d.format(1) + ", " + d.format(23));
      out.writeLn(writer.toString());
      out.close();
    }
  }

  public CgpThreadGroup(String name) {
    super(name);
  }

}
