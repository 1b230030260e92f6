/*
 * Sends one message with a binary attachment through Qsmtp to a loopback listener that acts as a
 * minimal SMTP server, then checks the DATA text for dot-stuffing and for the attachment's Base64.
 */
package raldera.plugins.email;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Job 29: a message with an attachment sent to an SMTP listener of the test's own. */
class QsmtpTest
{
	@Test
	void sendsTheAttachmentInBase64() throws Exception
	{
		byte[] bytes = new byte[300];
		// A fixed seed gives the same 300 bytes on every run.
		new Random(7).nextBytes(bytes);
		File file = File.createTempFile("log", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);

		// Port 0 takes any free port, with a backlog of one connection.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		StringBuilder data = new StringBuilder();
		Thread listener = new Thread(() ->
		{
			try (Socket s = server.accept())
			{
				// ISO-8859-1 maps each byte to one char, so the message text is read unchanged.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				OutputStream out = s.getOutputStream();
				out.write("220 test\r\n".getBytes());
				// Every command line gets 250; DATA first gets 354 and its lines are collected up
				// to the lone dot; QUIT ends the loop.
				for (String line; (line = in.readLine()) != null && !line.equals("QUIT");)
				{
					if (line.equals("DATA"))
					{
						out.write("354 go on\r\n".getBytes());
						while (!(line = in.readLine()).equals("."))
							data.append(line).append('\n');
					}
					out.write("250 ok\r\n".getBytes());
				}
				out.write("221 bye\r\n".getBytes());
			}
			catch (Exception e)
			{
				// the client closes without waiting for 221
			}
		});
		listener.start();

		// The constructor that takes an address and a port is reached by reflection.
		Constructor<Qsmtp> at = Qsmtp.class.getDeclaredConstructor(InetAddress.class, int.class);
		at.setAccessible(true);
		Qsmtp smtp = at.newInstance(InetAddress.getLoopbackAddress(), server.getLocalPort());
		smtp.sendmsg("terminal@plant", "operator@plant", "Log", "The log is attached.\r\n.\r\nEnd.",
				new String[] { file.getPath() }, new String[] { "application/octet-stream" });
		smtp.close();
		listener.join(5000);
		server.close();

		String sent = data.toString();
		assertTrue(sent.contains("The log is attached.\n..\nEnd.\n"), sent); // a line of one dot is doubled
		// The MIME encoder breaks lines with CRLF, which readLine strips, so the lines are
		// compared with \n.
		assertTrue(sent.contains(Base64.getMimeEncoder().encodeToString(bytes).replace("\r\n", "\n")), sent);
	}
}
