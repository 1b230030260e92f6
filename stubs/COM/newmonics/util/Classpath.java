// Stands in for the terminal's Java VM: its class-path reader, which gives the bytes of a file
// (a class file) in one class-path directory.
package COM.newmonics.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Classpath
{
	private final String directory;

	public Classpath(String directory)
	{
		this.directory = directory;
	}

	public byte[] getBytes(String fileName) throws FileNotFoundException
	{
		try (FileInputStream in = new FileInputStream(new File(directory, fileName)))
		{
			return in.readAllBytes();
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(fileName + ": " + e.getMessage());
		}
	}
}
