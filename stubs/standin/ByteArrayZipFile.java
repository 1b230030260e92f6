// Stands in for the terminal's Java VM: its java.util.zip.ByteArrayZipFile, a zip archive held in
// a byte array (an applet's downloaded archive), read here with ZipInputStream.
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ByteArrayZipFile
{
	private final Map<String, ZipEntry> entries = new HashMap<String, ZipEntry>();
	private final Map<String, byte[]> contents = new HashMap<String, byte[]>();

	/** Reads the first length bytes of bytes as the zip archive called name. */
	public ByteArrayZipFile(String name, byte[] bytes, int length) throws IOException
	{
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes, 0, length)))
		{
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
			{
				byte[] data = in.readAllBytes();
				e.setSize(data.length);
				entries.put(e.getName(), e);
				contents.put(e.getName(), data);
			}
		}
	}

	public ZipEntry getEntry(String name)
	{
		return entries.get(name);
	}

	public InputStream getInputStream(ZipEntry entry) throws IOException
	{
		byte[] data = contents.get(entry.getName());
		if (data == null)
			throw new IOException("no entry " + entry.getName());
		return new ByteArrayInputStream(data);
	}
}
