// Stands in for the terminal's file library (natives of raldera.util.io.CgpFile): files on the
// terminal's folder (Terminal.file), text lines in UTF-8; the terminal's '\' separators are taken as '/'.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import raldera.util.io.CgpFile;

public class CgpFileStandin
{
	private static final Map<Integer, RandomAccessFile> open = new HashMap<Integer, RandomAccessFile>();
	private static final Field handle = Planes.field(CgpFile.class, "fileHandle");
	private static int next;

	/** The file named: read from the state folder or the shipped data, written to the state folder. */
	private static File file(String name, boolean write)
	{
		name = name.replace('\\', '/');
		return write && !new File(name).isAbsolute() ? new File(Terminal.state, name) : Terminal.file(name);
	}

	private static synchronized RandomAccessFile raf(CgpFile self)
	{
		try
		{
			return open.get(handle.getInt(self));
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Opens: 1 read, 2 write (emptied), 3 read and write, 4 append; a file to write is created. */
	public static boolean open(CgpFile self, int mode)
	{
		close(self);
		File f = file(self.fileName, mode != CgpFile.READ_ONLY_ACCESS);
		try
		{
			if ((mode == CgpFile.READ_ONLY_ACCESS || mode == CgpFile.READ_WRITE_ACCESS) && !f.isFile())
				throw new IOException("no file " + f);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			RandomAccessFile r = new RandomAccessFile(f, mode == CgpFile.READ_ONLY_ACCESS ? "r" : "rw");
			if (mode == CgpFile.WRITE_ONLY_ACCESS)
				r.setLength(0);
			if (mode == CgpFile.APPEND_ACCESS)
				r.seek(r.length());
			synchronized (CgpFileStandin.class)
			{
				open.put(++next, r);
				handle.setInt(self, next);
			}
			CgpFile.setLastErrorCode(CgpFile.FILE_NO_ERROR);
			return true;
		}
		catch (IOException | IllegalAccessException e)
		{
			CgpFile.setLastErrorCode(CgpFile.FILE_OPEN_ERROR);
			return false;
		}
	}

	public static boolean open(CgpFile self)
	{
		return open(self, CgpFile.READ_ONLY_ACCESS);
	}

	/** Creates the file empty and opens it for writing. */
	public static boolean create(CgpFile self)
	{
		boolean ok = open(self, CgpFile.WRITE_ONLY_ACCESS);
		CgpFile.setLastErrorCode(ok ? CgpFile.FILE_NO_ERROR : CgpFile.FILE_CREATE_ERROR);
		return ok;
	}

	public static boolean close(CgpFile self)
	{
		RandomAccessFile r;
		synchronized (CgpFileStandin.class)
		{
			try
			{
				r = open.remove(handle.getInt(self));
				handle.setInt(self, 0);
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		try
		{
			if (r != null)
				r.close();
		}
		catch (IOException e)
		{
			return false;
		}
		return r != null;
	}

	public static boolean exists(CgpFile self)
	{
		return file(self.fileName, false).exists();
	}

	public static boolean mkdirs(CgpFile self)
	{
		File f = file(self.fileName, true);
		return f.mkdirs() || f.isDirectory();
	}

	public static boolean remove(CgpFile self)
	{
		close(self);
		return file(self.fileName, true).delete();
	}

	public static boolean remove(String path, boolean force)
	{
		return file(path, true).delete();
	}

	public static int getFileSize(CgpFile self)
	{
		RandomAccessFile r = raf(self);
		try
		{
			return (int) (r != null ? r.length() : file(self.fileName, false).length());
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	public static int getFileSizeFor(String name)
	{
		return (int) file(name, false).length();
	}

	public static int getModificationTime(CgpFile self)
	{
		return (int) (file(self.fileName, false).lastModified() / 1000);
	}

	/** The next line without its end, null at the end of the file. */
	public static String readLn(CgpFile self)
	{
		RandomAccessFile r = raf(self);
		if (r == null)
			return null;
		try
		{
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			for (;;)
			{
				long at = r.getFilePointer();
				int n = r.read(buf);
				if (n <= 0)
					return line.size() == 0 ? null : text(line);
				for (int i = 0; i < n; i++)
					if (buf[i] == '\n')
					{
						line.write(buf, 0, i);
						r.seek(at + i + 1);
						return text(line);
					}
				line.write(buf, 0, n);
			}
		}
		catch (IOException e)
		{
			CgpFile.setLastErrorCode(CgpFile.FILE_READ_ERROR);
			return null;
		}
	}

	private static String text(ByteArrayOutputStream line)
	{
		String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	public static boolean writeLn(CgpFile self, String s)
	{
		byte[] b = (s + "\n").getBytes(StandardCharsets.UTF_8);
		return write(self, b, b.length);
	}

	public static boolean write(CgpFile self, byte[] data, int len)
	{
		RandomAccessFile r = raf(self);
		try
		{
			if (r == null)
				throw new IOException("not open");
			r.write(data, 0, Math.min(len, data.length));
			return true;
		}
		catch (IOException e)
		{
			CgpFile.setLastErrorCode(CgpFile.FILE_WRITE_ERROR);
			return false;
		}
	}

	/** Reads up to count bytes into buf at pos; returns how many were read (0 at the end). */
	public static int read(CgpFile self, byte[] buf, int pos, int count)
	{
		RandomAccessFile r = raf(self);
		try
		{
			int n = r == null ? -1 : r.read(buf, pos, count);
			return Math.max(n, 0);
		}
		catch (IOException e)
		{
			CgpFile.setLastErrorCode(CgpFile.FILE_READ_ERROR);
			return 0;
		}
	}

	/** Moves from the start (0), the current position (1) or the end (2); returns the new position. */
	public static int seek(CgpFile self, int pos, int origin)
	{
		RandomAccessFile r = raf(self);
		try
		{
			if (r == null)
				return -1;
			r.seek(Math.max(0, pos + (origin == 1 ? r.getFilePointer() : origin == 2 ? r.length() : 0)));
			return (int) r.getFilePointer();
		}
		catch (IOException e)
		{
			CgpFile.setLastErrorCode(CgpFile.FILE_SEEK_ERROR);
			return -1;
		}
	}

	public static int getFilePos(CgpFile self)
	{
		return seek(self, 0, 1);
	}

	/** Writes go to the file at once. */
	public static void flush()
	{
	}

	/** Bytes free where the path lies. */
	public static int getRemainingSpace(String path)
	{
		return (int) Math.min(Integer.MAX_VALUE, Terminal.state.getUsableSpace());
	}
}
