// Stands in for the terminal's file library (natives of raldera.util.io.CgpFile): files on the
// terminal's folder (Terminal.file), text lines in UTF-8; the terminal's '\' separators are taken as '/'.
package standin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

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

	/** Renames the file to the name given. */
	public static boolean rename(CgpFile self, String newName)
	{
		close(self);
		boolean ok = file(self.fileName, true).renameTo(file(newName, true));
		CgpFile.setLastErrorCode(ok ? CgpFile.FILE_NO_ERROR : CgpFile.FILE_RENAME_ERROR);
		return ok;
	}

	/** Copies the folder's files, and those of its subfolders, into the destination; with deleteFile they are moved. */
	public static void dirCopy(CgpFile self, String destination, boolean deleteFile)
	{
		Path from = file(self.fileName, false).toPath(), to = file(destination, true).toPath();
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				Path target = to.resolve(from.relativize(f).toString());
				Files.createDirectories(target.getParent());
				if (deleteFile)
					Files.move(f, target, StandardCopyOption.REPLACE_EXISTING);
				else
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		catch (IOException e)
		{
			CgpFile.setLastErrorCode(CgpFile.FILE_COPY_ERROR);
		}
	}

	/**
	 * Writes part of an image (its handle first; a width or height of 0 takes all of it) into the open file, at
	 * its position, as a bitmap of the type its name ends in (BMP where there is no such type). The compression
	 * and the file's handle, which the caller passes again, are not needed.
	 */
	public static boolean writeImage(CgpFile self, int image, int left, int top, int width, int height, int compression,
			int handle)
	{
		BufferedImage from = CgpGraphicFileStandin.image(image);
		if (from == null || raf(self) == null)
			return false;
		int w = width > 0 ? width : from.getWidth() - left, h = height > 0 ? height : from.getHeight() - top;
		BufferedImage part = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = part.createGraphics();
		g.drawImage(from, -left, -top, null);
		g.dispose();
		String name = self.fileName, type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			if (!ImageIO.write(part, type, out))
				ImageIO.write(part, "bmp", out);
		}
		catch (IOException e)
		{
			return false;
		}
		return write(self, out.toByteArray(), out.size());
	}
}
