/*
 * Minimal SMTP client over one socket. The constructor connects and consumes the 220 greeting,
 * including continuation lines. `send` issues HELO once per connection, then MAIL FROM, RCPT TO
 * and DATA, followed by multipart/mixed headers and a plain-text part. `sendmsg` appends base64
 * attachment parts, and `endmsg` writes the closing boundary and the "." terminator, expecting
 * 250. Each server reply is checked by its code prefix, and a mismatch throws `ProtocolException`
 * carrying the reply text. `close` sends QUIT.
 */
package raldera.plugins.email;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;

public class Qsmtp
{
  /**
   * Used by both public constructors.
   */
  private static final int DEFAULT_PORT = 25;
  /**
   * SMTP requires CRLF after every command and header line.
   */
  public static final String NET_EOL = "\r\n";
  /**
   * Separates the MIME parts, so it must not appear in any body text.
   */
  private static final String boundaryString = "kK170891tpbkKk__FV_KKKkkkjjwq";

  /**
   * Sent in HELO; set by the constructor.
   */
  private String           localHostName;
  /**
   * One `readLine` is made per command, so only the first line of each reply is checked.
   */
  private DataInputStream  reply          = null;
  private PrintStream      xmitStream     = null;
  private Socket           xmitSocket     = null;
  /**
   * True once HELO is accepted; it gates both HELO and QUIT.
   */
  private boolean          connectionOpened;

  protected void endmsg() throws IOException, ProtocolException
  {
    // The boundary followed by "--" ends the multipart body, and a line holding only "." ends
    // DATA.
    xmitStream.print("--" + boundaryString + "--");
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print(".");
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.flush();

    String netReply = reply.readLine();

    if (!netReply.startsWith("250"))
    {
      throw (new ProtocolException(netReply));
    }
  }

  public void sendmsg(String FROM, String TO, String SUBJECT,  String msg,
                      String[] filename, String[] contenttype)
                      throws FileNotFoundException, IOException, ProtocolException
  {
    send(FROM, TO, SUBJECT, msg );

    // A null file list sends the text part alone.
    if(filename == null)
    {
      endmsg();
      return;
    }

    // Checked only after the headers and text have already been sent.
    if (filename.length != contenttype.length)
    {
      throw(new IOException("File names and content typesarrays dont match"));
    }

    File file;
    String temp;
    int i;

    for( i = 0; i < filename.length; ++i )
    {
      int quotemark = (int) '\"';

      xmitStream.print("--" + boundaryString + "");
      xmitStream.print(Qsmtp.NET_EOL);

      file = new File( filename[i] );

      xmitStream.print("Content-Type: " + contenttype[i]);
      xmitStream.print(Qsmtp.NET_EOL);

      // Only the last path element of the file goes into the filename parameter.
      xmitStream.print("Content-Disposition: attachment; filename=" + (char) quotemark + file.getName() + (char) quotemark );
      xmitStream.print(Qsmtp.NET_EOL);

      xmitStream.print("Content-transfer-encoding: base64");
      xmitStream.print(Qsmtp.NET_EOL);
      xmitStream.print(Qsmtp.NET_EOL);

      // The encoder is given the file name; a null result leaves the part empty but still closed
      // by blank lines.
      temp = Base64Encoder.encode( filename[i] );
      if ( temp != null )
      {
        xmitStream.print( temp  );
      }

      xmitStream.print(Qsmtp.NET_EOL);
      xmitStream.print(Qsmtp.NET_EOL);
      xmitStream.flush();
    }

    endmsg();
  }

  public void send(String FROM, String TO, String SUBJECT,  String msg ) throws IOException, ProtocolException
  {
    // HELO is sent only on the first message of a connection.
    if(!connectionOpened)
    {
      xmitStream.print("HELO " + localHostName);
      xmitStream.print(Qsmtp.NET_EOL);

      xmitStream.flush();

      String netReply = reply.readLine();

      if (!netReply.startsWith("250"))
      {
        throw (new ProtocolException(netReply));
      }

      connectionOpened = true;
    }

    String temp = "MAIL FROM: " + FROM;
    xmitStream.print(temp);
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.flush();

    String netReply = reply.readLine();

    if (!netReply.startsWith("250"))
    {
      throw (new ProtocolException(netReply));
    }

    temp = "RCPT TO: " + TO;
    xmitStream.print(temp);
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.flush();

    netReply = reply.readLine();

    if (!netReply.startsWith("250"))
    {
      throw (new ProtocolException(netReply));
    }

    xmitStream.print("DATA");
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.flush();

    netReply = reply.readLine();

    // DATA expects 354, the go-ahead for content, not 250.
    if (!netReply.startsWith("354"))
    {
      throw (new ProtocolException(netReply));
    }

    xmitStream.print("MIME-Version: 1.0");
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print("From: " + FROM);
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print("To: " + TO);
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print("Subject: " + SUBJECT);
    xmitStream.print(Qsmtp.NET_EOL);

    Date rightnow = new Date();
    xmitStream.print("Date: " + msgDateFormat(rightnow));
    xmitStream.print(Qsmtp.NET_EOL);

    int quotemark = (int) '\"';

    xmitStream.print("Content-Type: multipart/mixed; ");
    xmitStream.print("boundary=" + (char) quotemark + boundaryString + (char) quotemark);
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print("Comment: Unauthenticated sender");
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print("X-Mailer: " + "Pro-eView Qsmtp");
    xmitStream.print(Qsmtp.NET_EOL);

    // The empty line ends the headers; the first boundary opens the text part.
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.flush();

    xmitStream.print("--" + boundaryString + "");
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.print("Content-Type: text/plain; charset=us-ascii");
    xmitStream.print(Qsmtp.NET_EOL);
    xmitStream.print(Qsmtp.NET_EOL);

    // Prevents a body line made of "." from ending DATA early.
    xmitStream.print(dotStuff(msg));
    xmitStream.print(Qsmtp.NET_EOL);
    xmitStream.print(Qsmtp.NET_EOL);

    xmitStream.flush();
  }

  public void close()
  {
    // Does nothing unless HELO succeeded. Afterwards the stream is null, so the object cannot send
    // again.
    if(connectionOpened)
      try
      {
        xmitStream.print("QUIT");
        xmitStream.print(Qsmtp.NET_EOL);

        xmitStream.flush();

        xmitSocket.close();

        connectionOpened = false;
        xmitStream = null;
      }
      catch ( IOException ex )
      {
        // An IOException is printed, not rethrown.
        ex.printStackTrace();
      }
  }

  protected void finalize() throws Throwable
  {
    // Closes the connection if the object is finalised without an explicit close.
    close();
    super.finalize();
  }

  /**
   * Doubles a leading dot on each body line so no line is read as the end of DATA.
   */
  private static String dotStuff( String s )
  {
    if (s == null)
    {
      return s;
    }
    // `replace` only sees dots after a newline, so a leading dot is doubled separately: ".a\n.b"
    // becomes "..a\n..b".
    String out = s.startsWith(".") ? "." + s : s;
    return out.replace("\n.", "\n..");
  }

  /**
   * Builds a mail Date header: weekday, day, month, year, then time and zone offset.
   */
  private final String msgDateFormat( Date rightnow )
  {
    String[] weekDays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    String temp = "";

    temp += weekDays[rightnow.getDay()] + ", ";
    temp += String.valueOf(rightnow.getDate()) + " ";
    temp += monthNames[rightnow.getMonth()] + " ";

    // `getYear` counts years since 1900, so values above 99 get 1900 added; smaller values are
    // printed raw.
    if( rightnow.getYear() > 99 )
    {
      temp += String.valueOf(rightnow.getYear() + 1900) + " ";
    }
    else
    {
      temp += String.valueOf(rightnow.getYear()) + " ";
    }

    // Pads hours, minutes and seconds to two digits.
    if (rightnow.getHours() < 10)
    {
      temp += "0";
    }

    temp += String.valueOf(rightnow.getHours()) + ":";

    if (rightnow.getMinutes() < 10)
    {
      temp += "0";
    }

    temp += String.valueOf(rightnow.getMinutes()) + ":";

    if (rightnow.getSeconds() < 10)
    {
      temp += "0";
    }

    temp += String.valueOf(rightnow.getSeconds()) + " ";


    // `getTimezoneOffset` gives minutes behind UTC, so the sign is inverted: -330 becomes "+" then
    // "05" and "30", giving +0530.
    if (rightnow.getTimezoneOffset() < 0)
    {
      temp += "+";
    }
    else
    {
      temp += "-";
    }

    if ((Math.abs(rightnow.getTimezoneOffset()) / 60) < 10)
    {
      temp += "0";
    }

    temp += String.valueOf(Math.abs(rightnow.getTimezoneOffset()) / 60);

    if ((Math.abs(rightnow.getTimezoneOffset()) % 60) < 10)
    {
      temp += "0";
    }

    temp += String.valueOf(Math.abs(rightnow.getTimezoneOffset()) % 60);

    return( temp );
  }

  public boolean connectionOpened()
  {
    return( connectionOpened );
  }

  public Qsmtp(String mySMTPServer) throws UnknownHostException, IOException
  {
    this( mySMTPServer, DEFAULT_PORT );
  }

  private Qsmtp(String mySMTPServer, int port) throws UnknownHostException, IOException
  {
    this( InetAddress.getByName(mySMTPServer),port );
  }

  public Qsmtp(InetAddress mySMTPServer) throws IOException
  {
    this( mySMTPServer, DEFAULT_PORT );
  }

  private Qsmtp(InetAddress mySMTPServer, int port) throws IOException
  {
    String netReply;

    try
    {
      // The local name is fetched before connecting; failure is printed and rethrown.
      localHostName = InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException ex)
    {
      System.err.println("No local IP address found - is your network up?");
      throw(ex);
    }

    xmitSocket = new Socket( mySMTPServer, port );
    // Each `readLine` waits at most 10 seconds.
    xmitSocket.setSoTimeout(10000);

    reply = new DataInputStream( xmitSocket.getInputStream() );
    xmitStream = new PrintStream( xmitSocket.getOutputStream() );

    netReply = reply.readLine();

    if (!netReply.startsWith("220"))
    {
      throw (new ProtocolException(netReply));
    }

    // skip the continuation lines of a multi-line greeting
    do
    {
      // A hyphen at index 3 ("220-") marks a continuation line. For "220-a", "220-b", "220 c",
      // three lines are read, and each must start with 220.
      if ( netReply.indexOf('-') != 3 )
      {
        connectionOpened = false;
        break ;
      }

      netReply = reply.readLine();

      if( !netReply.startsWith("220") )
      {
        throw (new ProtocolException(netReply));
      }
    } while( true );

    return;
  }
}
