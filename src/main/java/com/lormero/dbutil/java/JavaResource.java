package com.lormero.dbutil.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/*
 * resource loading helpers, working both from a class folder and from inside a jar
 */
public class JavaResource {
  final static Logger LOG = Logger.getLogger(JavaResource.class);

  /*
   * resolve the path with getUrlFromResource (absolute paths from the root of the class folder or jar,
   * relative paths from the folder containing resClass) and open it
   */
  public static InputStream openFromResourceThenFile(Class<?> resClass, String path)
      throws IOException {
    URL url = getUrlFromResource(resClass, path);
    return url.openStream();
  }

  /*
   * Build an URL out of the given absolutePath (begin with /) or relativePath to the givne Class
   */
  public static URL getUrlFromResource(Class<?> resClass, String path)
      throws IOException {
    URL url = null;
    String absolutePath = path;
    // The location is decoded only to test the suffix; the undecoded form goes into the returned
    // URL.
    if (absolutePath.startsWith("/")) {
      url = resClass.getProtectionDomain().getCodeSource().getLocation();
      if (URLDecoder.decode(url.getFile(), "UTF-8").endsWith("jar")) {
        /* send back the URL of the resource */
        String jarURL = "jar:" + url.toString() + "!" + absolutePath;
        return new URL(jarURL);
      } else {
        String fileURL = url.toString() + absolutePath;
        return new URL(fileURL);
      }
    } else {
      // Relative paths resolve next to the class file, so for com.a.B the path x.txt becomes
      // .../com/a/x.txt.
      url = getCurrentURLofClass(resClass);
      return new URL(url, path);
    }
  }

  /*
   * Build an URL point to the root of the lib (e.g. root folder or jar file) from the given Class
   */
  public static URL getRootOfClass(Class<?> resClass) {
    // This is the code source location, which is the jar file itself or the class folder.
    return resClass.getProtectionDomain().getCodeSource().getLocation();
  }

  /*
   * Build an URL out of the given class
   */
  public static URL getCurrentURLofClass(Class<?> resClass)
      throws UnsupportedEncodingException, MalformedURLException {
    URL url;
    url = resClass.getProtectionDomain().getCodeSource().getLocation();
    // For com.a.B loaded from a jar this gives jar:<jar URL>!/com/a/B.class; otherwise it gives
    // the class file URL under the folder.
    String classPath = resClass.getName().replace('.', '/') + ".class";
    if (URLDecoder.decode(url.getFile(), "UTF-8").endsWith("jar")) {
      /* send back the URL of the resource */
      String jarURL = "jar:" + url.toString() + "!/" + classPath;
      return new URL(jarURL);
    } else {
      String fileURL = url.toString() + "/" + classPath;
      return new URL(fileURL);
    }
  }

  /*
   * get all names directly under the given resource folder, either on disk or inside a jar
   */
  public static String[] getAllSubNamesFromResourceThenFolder(Class<?> clazz,
      String path) throws URISyntaxException, IOException {
    return JavaResource.getResourceListing(clazz, path);
  }

  /*
   * the given class is used to locate the class folder or jar, as well as to specify the current package
   * for relative paths
   */
  public static final URL findAsResource(final Class<?> clz, final String path)
      throws IOException {
    return getUrlFromResource(clz, path);
  }

  /*
   * resolve the path with getUrlFromResource (absolute paths from the root of the class folder or jar,
   * relative paths from the folder containing resClass) and open it
   */
  public static InputStream openFromFileThenResource(Class<?> resClass,
      String path) throws IOException {
    URL url = getUrlFromResource(resClass, path);
    return (url.openStream());
  }

  /* search is based on the class folder or jar containing the given class */
  static String[] getResourceListing(Class<?> clazz, String path)
      throws URISyntaxException, IOException {
    URL dirURL = JavaResource.getUrlFromResource(clazz, path);
    // A folder on disk: File.list gives the names directly under it, or null when the URL is not a
    // directory.
    if ((dirURL != null) && dirURL.getProtocol().equals("file")) {
      /* a file path: easy enough */
      return new File(dirURL.toURI()).list();
    }
    if (dirURL == null) {
      /*
       * In case of a jar file, we can't actually find a directory. Have to assume the same jar as clazz.
       */
      String me = clazz.getName().replace(".", "/") + ".class";
      dirURL = clazz.getClassLoader().getResource(me);
    }
    if (dirURL.getProtocol().equals("jar")) {
      /*
       * the URL looks like jar:file:/path/to/lib.jar!/some/folder; strip the "file:" prefix and everything
       * from "!" to get the jar file, then list the entries below the folder
       */
      String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!"));
      JarFile jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
      Enumeration<JarEntry> entries = jar.entries(); // gives ALL entries in
                                                     // jar
      Set<String> result = new HashSet<String>(); // avoid duplicates in case
                                                  // it is a subdirectory

      /* the folder inside the jar is the URL's part after "!/", say "com/izesoft" */
      String pathWithoutRoot = dirURL.getPath().substring(dirURL.getPath().indexOf("!") + 2);
      // The trailing slash keeps com/a from matching entries under com/ab.
      if (!pathWithoutRoot.endsWith("/") && pathWithoutRoot.length() != 0) {
        pathWithoutRoot = pathWithoutRoot + "/";
      }
      while (entries.hasMoreElements()) {
        String name = entries.nextElement().getName();
        if (name.startsWith(pathWithoutRoot)) { // filter according to the
                                                // path
          String entry = name.substring(pathWithoutRoot.length());
          int checkSubdir = entry.indexOf("/");
          if (checkSubdir >= 0) {
            // if it is a subdirectory, we just return the directory name
            entry = entry.substring(0, checkSubdir);
          }
          if (!entry.isEmpty()) {
            result.add(entry);
          }
        }
      }
      jar.close();
      // The order of the names is unspecified because they come from a HashSet.
      return result.toArray(new String[result.size()]);
    }
    // Neither a file URL nor a jar URL: null.
    return null;
  }

}
