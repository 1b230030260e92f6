package raldera.plugins.email;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Encodes an attachment for Qsmtp: the file's content in MIME base64.
 */
public class Base64Encoder
{
  /** The file's content in MIME base64 (lines of 76), or null when it can't be read. */
  public static String encode(String filePath)
  {
    try
    {
      // An unreadable path throws InvalidPathException, a RuntimeException, and so also gives
      // null.
      return Base64.getMimeEncoder().encodeToString(Files.readAllBytes(Paths.get(filePath)));
    }
    catch (IOException | RuntimeException e)
    {
      // A missing file and a bad path both give null.
      return null;
    }
  }
}
