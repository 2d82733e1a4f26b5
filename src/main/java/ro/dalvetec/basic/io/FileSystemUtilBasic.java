package ro.dalvetec.basic.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Basic file system utility functions.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class FileSystemUtilBasic {

  /**
   * Copy the given input stream to the given output stream. The input stream is always closed.
   * 
   * @param is InputStream.
   * @param os OutputStream.
   * @param closeOutputStream <code>true</code> if we must close the output stream.
   * @throws IOException If it cannot close any buffer.
   */
  public static void copyInputStreamToOutputStream(InputStream is, OutputStream os, boolean closeOutputStream) throws IOException{
    BufferedOutputStream bos = new BufferedOutputStream(os, BUFFERED_SIZE);
    BufferedInputStream bis = new BufferedInputStream(is, BUFFERED_SIZE);
    try {
      byte[] buff = new byte [16384];
      int count;
      while ((count = bis.read(buff)) != -1) {
        bos.write(buff, 0, count);
      }
    } finally {
      // The nested finally blocks make sure the output is still closed or flushed when closing the
      // input fails.
      try {
        bis.close();
      } finally {
        if(closeOutputStream){
          bos.close();
        }else{
          bos.flush();
        }
      }
    }
  }

  /**
   * This method receives an url resource and transforms it into a relative path, if it is possible.
   * 
   * @param basePath The path which must define the relativity.
   * @param originalPath The original path.
   * 
   * @return The relative path of the url or the parameter path.
   */
  public static String getRelativePath(String basePath, String originalPath) {
    return getRelativePath(basePath, originalPath, File.separatorChar);
  }

  /**
   * This method receives an url resource and transforms it into a relative path, if it is possible.
   * 
   * @param basePath The path which must define the relativity.
   * @param originalPath The original path.
   * @param separator The separator.
   * 
   * @return The relative path of the url or the parameter path.
   */
  public static String getRelativePath(String basePath, String originalPath, char separator) {
    if(basePath == null || "".equals(basePath)){
      return originalPath;
    }    
    if(basePath.equals(originalPath)) {
      return "";
    }    

    if(!basePath.endsWith(String.valueOf(separator))){
      basePath = basePath + separator;
    }
    int old1 = 0;
    int old2 = 0;

    int index1 = basePath.indexOf(separator);
    int index2 = originalPath.indexOf(separator);

    // Segments are compared while their separator positions line up in both strings. For base
    // "/a/b/" and path "/a/c/d.xml", the match stops after "/a".
    while(index1 != -1
        && index1 == index2
        && (basePath.substring(old1, index1).equals(originalPath.substring(old2, index2)))) {
      old1 = index1;
      old2 = index2;
      index1 = basePath.indexOf(separator, index1 + 1);
      index2 = originalPath.indexOf(separator, index2 + 1);
    }

    // old2 stays 0 when not even the first segment matches, so the path is returned unchanged.
    if(old2 == 0) {// no common directory
      return originalPath;
    }

    StringBuilder location = new StringBuilder();

    // One "../" is added for each base segment left over. In that example the result is
    // "../c/d.xml".
    while(index1 != -1) {
      location.append(".." + separator);
      index1 = basePath.indexOf(separator, index1 + 1);
    }

    location.append(originalPath.substring(old2 + 1));

    return location.toString();
  }
  
  /**
   * Get the extension from a file name.
   * 
   * @param name File name or path.
   * @return The file extension, without the dot '.'.
   */

  public static String getExtension(String name) {
    String extension = "";

    if (name != null) {
      int lastFileSeparatorIdx = name.lastIndexOf(File.separatorChar);
      int lastURLSeparatorIdx = name.lastIndexOf('/');
      int lastIndex = lastFileSeparatorIdx > lastURLSeparatorIdx 
                      ? lastFileSeparatorIdx 
                      :  lastURLSeparatorIdx;
      String lastName = name.substring(lastIndex + 1);
      // The dot is searched only in the last path segment, so "dir.v2/file" has no extension.
      int idx = lastName.lastIndexOf('.');
      if (idx >= 0) {
        extension = lastName.substring(idx + 1);
      }
    }

    return extension;
  }

  /**
   * Stream buffer size.
   */
  private static final int BUFFERED_SIZE = 130000;
}
