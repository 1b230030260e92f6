/*
 * Loads applet classes over HTTP from a server or, when no server is given, from a local code
 * base. Each request first checks classes this loader already defined, then defers to the parent
 * when the parent can see the class file, and only otherwise defines bytes from findClassBytes.
 * With an archive list, every listed archive is fetched once, on the first class that must be
 * fetched, and held in memory; lookups then search those archives in list order.
 */
package raldera.plugins.applet;

import COM.newmonics.util.Classpath;

import raldera.system.CgpThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;

import standin.ByteArrayZipFile;

public class AppletClassLoader extends ClassLoader
{
  /**
   * Host for classes and archives; null selects the local code base instead.
   */
  private String serverIP;
  private String appletCodeBase;
  private String archives;
  private boolean archivesDownloaded;
  /**
   * Archives read so far; entries 0 to fileCount - 1 are filled, in download order.
   */
  private ByteArrayZipFile[] zipFile;
  private int fileCount;
  /**
   * Reused scratch buffer for unpacking entries; it grows to the largest entry seen, and callers
   * get a trimmed copy.
   */
  private byte[] classbytes;

  public void unload()
  {
    zipFile = null;
  }


  protected Class loadClass(String className, boolean resolve)
    throws ClassNotFoundException
  {
    byte[] classbytes = null;
    Class result = findLoadedClass(className);
    // The parent is used only when it finds the class file as a resource, e.g.
    // java/lang/String.class for java.lang.String.
    if(result == null && getParent().getResource(className.replace('.', '/') + ".class") != null)
      result = findSystemClass(className);
    if(result == null)
    {
      classbytes = findClassBytes(className);
      result = defineClass(className, classbytes, 0, classbytes.length);
    }

    if(resolve == true)
      resolveClass(result);

    return result;
  }


  public byte[] findClassBytes(String className)
    throws ClassNotFoundException
  {
    if(serverIP != null)
    {
      try
      {
        String fileName = className.replace('.', File.separatorChar) + ".class";

        if(archives != null)
        {
          // The flag is set even when some downloads failed, so they are not retried.
          if(!archivesDownloaded)
          {
            StringTokenizer st = new StringTokenizer(archives, ",");
            while(st.hasMoreTokens())
            {
              String archive = st.nextToken();
              downloadArchive(archive);
            }
            archivesDownloaded = true;
          }
          // The first archive in list order holding the entry wins; a missing entry or an early
          // end of stream moves on to the next one.
          for(int i = 0; i < fileCount; i++)
          {
            try
            {
              ZipEntry zipEntry = zipFile[i].getEntry(fileName);
              if(zipEntry == null)
                throw new IOException();

              // Uncompress the byte array
              int sizeInBytes = (int)zipEntry.getSize();
              InputStream is = zipFile[i].getInputStream(zipEntry);
              // Example: a 60000-byte entry exceeds the initial 50000-byte buffer, so a 60000-byte
              // buffer replaces it and stays for later entries.
              if(sizeInBytes > classbytes.length)
                classbytes = new byte[sizeInBytes];
              int bytesleft = sizeInBytes;
              int offset = 0;
              // read may return fewer bytes than asked, so loop until the whole entry is in.
              while(bytesleft > 0)
              {
                int bytesread = is.read(classbytes, offset, bytesleft);
                if(bytesread < 0)
                  throw new IOException();
                bytesleft -= bytesread;
                offset += bytesread;
              }
              is.close();
              // Copy exactly sizeInBytes, because the shared buffer may be longer and is reused.
              return(java.util.Arrays.copyOf(classbytes, sizeInBytes));
            }
            catch(IOException ex)
            { // continue
            }
          }
          throw(new ClassNotFoundException(className));
        }

        // Example: host server, code base /apps/lib and class a.B request /apps/lib/a/B.class from
        // server when the separator is '/'.
        String urlString = "http://" + serverIP + appletCodeBase + "/" + fileName;
        InputStream is = new URL(urlString).openStream();
        byte[] b = is.readAllBytes();
        is.close();
        return(b);
      }
      catch(MalformedURLException e)
      {
        System.out.println("Exception " + e);
      }
      catch(ClassNotFoundException e)
      { // continue
      }
      catch(Exception e)
      {
        System.out.println("Exception " + e);
      }
      throw(new ClassNotFoundException(className));
    }

    try
    {
      String fileName = className.replace('.', File.separatorChar) + ".class";
      Classpath classpath = new Classpath(appletCodeBase);
      return classpath.getBytes(fileName);
    }
    catch(FileNotFoundException fnfobj)
    {
      throw(new ClassNotFoundException(className));
    }
  }


  /**
   * Reads one archive into memory and appends it to zipFile; on any exception it is skipped and
   * only logged.
   */
  private final void downloadArchive(String archive)
  {
    final int MAX_TIMEOUTS_BEFORE_ARCHIVE_DONE = 10;
    String urlString = "http://" + serverIP + appletCodeBase + "/" + archive;
    int totalRead = 0;
    byte[] zippedbytes = new byte[256000];
    try
    {
      InputStream is = new URL(urlString).openStream();
      int available = is.available();
      int nNoDataConsecutively = 0;

      // Keep trying for another second before deciding that the data has
      // stopped coming.
      while(available > 0 || nNoDataConsecutively < MAX_TIMEOUTS_BEFORE_ARCHIVE_DONE)
      {
        // Data counts as finished after ten consecutive 100 ms polls with nothing available, about
        // one second; any data resets the count.
        if(available == 0)
        {
          ++nNoDataConsecutively;
          CgpThread.SLEEP(100L);
          available = is.available();
        }
        else
        {
          nNoDataConsecutively = 0;
          // Grow to double or to just enough, whichever is larger; e.g. 250000 read into 256000
          // with 10000 available gives 512000.
          if(available > zippedbytes.length - totalRead)
            zippedbytes = java.util.Arrays.copyOf(zippedbytes, Math.max(zippedbytes.length * 2, totalRead + available));

          totalRead += is.read(zippedbytes, totalRead, available);
          available = is.available();
        }
      }
      is.close();
      zipFile[fileCount++] = new ByteArrayZipFile(archive, zippedbytes, totalRead);
    }
    catch(MalformedURLException e)
    {
      System.out.println("Exception " + e);
    }
    catch(Exception e)
    {
      System.out.println("Exception " + e);
    }
    System.out.println("Read " + totalRead + " bytes from " + urlString);
  }


  public AppletClassLoader(String serverIP, String appletCodeBase, String archives)
  {
    // An empty archive string counts as none, so classes are fetched one by one.
    if(archives != null && archives.length() > 0)
    {
      this.archives = archives;
      System.out.println("Archive " + archives);
    }
    this.serverIP = serverIP;
    this.appletCodeBase = appletCodeBase;
    this.zipFile = new ByteArrayZipFile[5];
    this.fileCount = 0;
    this.archivesDownloaded = false;
    this.classbytes = new byte[50000];
  }


}
