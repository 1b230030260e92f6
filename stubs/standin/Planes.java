// Stands in for the terminal: its graphic planes. A plane is an image with a clip (inclusive edges,
// plane coordinates), kept by id; a window's surface plane names its window. Colours are the
// terminal's 0x00RRGGBB; bit 31 marks a transparent colour.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Planes
{
	static final class Plane
	{
		BufferedImage image;
		int left, top, right, bottom;
		final int window;

		Plane(int width, int height, int window)
		{
			image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
			this.window = window;
			unclip();
		}

		void unclip()
		{
			left = top = 0;
			right = image.getWidth() - 1;
			bottom = image.getHeight() - 1;
		}
	}

	private static final Map<Integer, Plane> planes = new ConcurrentHashMap<Integer, Plane>();
	private static final AtomicInteger ids = new AtomicInteger();

	static int add(Plane plane)
	{
		int id = ids.incrementAndGet();
		planes.put(id, plane);
		return id;
	}

	static Plane get(int id)
	{
		return planes.get(id);
	}

	static void remove(int id)
	{
		planes.remove(id);
	}

	/** A Graphics2D on the plane, clipped to the plane's clip; null for an unknown plane. */
	static Graphics2D graphics(int id)
	{
		Plane p = planes.get(id);
		if (p == null)
			return null;
		Graphics2D g = p.image.createGraphics();
		g.clipRect(p.left, p.top, p.right - p.left + 1, p.bottom - p.top + 1);
		return g;
	}

	static boolean transparent(int colour)
	{
		return colour < 0;
	}

	/** The terminal's colour 0x00RRGGBB, without its transparency bit. */
	public static int rgb(int colour)
	{
		return colour & 0xffffff;
	}

	static Color color(int colour)
	{
		return new Color(rgb(colour));
	}

	/** Reads a field of a project object that the firmware reached directly. */
	static Object get(Object o, String name)
	{
		try
		{
			return field(o.getClass(), name).get(o);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static void set(Object o, String name, Object value)
	{
		try
		{
			field(o.getClass(), name).set(o, value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A field of a project class or its superclasses, made accessible. */
	static Field field(Class<?> c, String name)
	{
		for (; c != null; c = c.getSuperclass())
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
				// declared higher up
			}
		throw new IllegalStateException("no field " + name);
	}
}
