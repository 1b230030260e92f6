// Stands in for the terminal's backed-up SRAM (natives of raldera.util.io.SRAMfile): each SRAM file
// is a file of fixed-size elements in the SRAM folder of the terminal's state folder.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import raldera.util.io.SRAMfile;

public class SRAMfileStandin
{
	private static final Field name = Planes.field(SRAMfile.class, "fileName"),
			size = Planes.field(SRAMfile.class, "elementSize"),
			elements = Planes.field(SRAMfile.class, "numElements"),
			opened = Planes.field(SRAMfile.class, "fileOpened");

	private static File file(SRAMfile self) throws IllegalAccessException
	{
		return new File(Terminal.state, "SRAM/" + name.get(self));
	}

	private static void opened(SRAMfile self, int n, boolean isOpen) throws IllegalAccessException
	{
		elements.setInt(self, n);
		opened.setBoolean(self, isOpen);
	}

	public static boolean exists(SRAMfile self)
	{
		try
		{
			return file(self).isFile();
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Makes the file anew with n zeroed elements, and opens it. */
	public static synchronized boolean create(SRAMfile self, int n)
	{
		try (RandomAccessFile r = new RandomAccessFile(mkdirs(file(self)), "rw"))
		{
			r.setLength(0);
			r.setLength((long) n * size.getInt(self));
			opened(self, n, true);
			return true;
		}
		catch (IOException | IllegalAccessException e)
		{
			return false;
		}
	}

	private static File mkdirs(File f)
	{
		f.getParentFile().mkdirs();
		return f;
	}

	/** Opens an existing file; returns its number of elements, 0 if there is none. */
	public static int open(SRAMfile self)
	{
		try
		{
			File f = file(self);
			int n = f.isFile() && size.getInt(self) > 0 ? (int) (f.length() / size.getInt(self)) : 0;
			opened(self, n, n > 0);
			return n;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static boolean close(SRAMfile self)
	{
		try
		{
			opened.setBoolean(self, false);
			return true;
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static synchronized boolean remove(SRAMfile self)
	{
		close(self);
		try
		{
			return file(self).delete();
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The element's bytes, null outside the file. */
	public static synchronized byte[] read(SRAMfile self, int element)
	{
		try (RandomAccessFile r = new RandomAccessFile(file(self), "r"))
		{
			byte[] b = new byte[size.getInt(self)];
			if (element < 0 || (element + 1L) * b.length > r.length())
				return null;
			r.seek((long) element * b.length);
			r.readFully(b);
			return b;
		}
		catch (IOException | IllegalAccessException e)
		{
			return null;
		}
	}

	/** Writes data (at most one element's size) into an element of the file. */
	public static synchronized boolean write(SRAMfile self, byte[] data, int element)
	{
		if (!exists(self))
			return false;
		try (RandomAccessFile r = new RandomAccessFile(file(self), "rw"))
		{
			int n = size.getInt(self);
			if (element < 0 || (element + 1L) * n > r.length())
				return false;
			r.seek((long) element * n);
			r.write(data, 0, Math.min(n, data.length));
			return true;
		}
		catch (IOException | IllegalAccessException e)
		{
			return false;
		}
	}
}
