package ro.dalvetec.basic.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

import ro.dalvetec.basic.io.IOStreamUtil;

/**
 * A simple compare util.
 */
public class DiffUtil {

  /**
   * A DiffUtilException occurs, for example, when two files are different.
   */
  public static class DiffUtilException extends Exception {
    /**
     * Creates a new <code>DiffUtilException</code> whose detailed message is the specified <code>String</code>.
     * @param message the detailed message.
     */
    public DiffUtilException(String message) {
      super(message);
    }
  }

  /**
   * Buffer size for byte based comparision.
   */
  public static int BYTE_BUF_SIZE = 2048;
  
  /**
   * Compares two files byte by byte. Ignores the difference of CR and CRLF.
   * @param is1 the first file.
   * @param is2 the second file.
   * @return if all bytes are the same return <code>true</code> otherwise return <code>false</code>.
   */
  public static boolean byteCompareFilesIgnoreCR(InputStream is1, InputStream is2){
    try {
      BufferedInputStream fis1 = null;
      BufferedInputStream fis2 = null;
      try {
        fis1 = new BufferedInputStream(is1);
        fis2 = new BufferedInputStream(is2);

        int b1 = -1;
        int b2 = -1;
        while (true) {
          b1 = fis1.read();
          // Every CR is skipped in both streams, so CRLF and LF compare equal; a lone CR is
          // dropped too.
          while (b1 != -1 && b1 == '\r')
            b1 = fis1.read();
          
          b2 = fis2.read();
          while (b2 != -1 && b2 == '\r')
            b2 = fis2.read();
          
          if (b1 != b2) {
            return false;
          }
          // Reached only when the bytes were equal, so both streams end together.
          if (b1 == -1 && b2 == -1) {
            break;
          }
        }
      } finally {
        if (fis1 != null) {
          // Closing the buffer wrappers also closes the streams passed in by the caller.
          fis1.close();
        }
        if (fis2 != null) {
          fis2.close();
        }
      }      
    } catch (Exception e) {
      // Any read error counts as the files differing.
      e.printStackTrace();
      return false;
    }
    return true;
  }
  
  /**
   * Compares two files byte by byte.
   * @param is1 the first file.
   * @param is2 the second file.
   * @throws DiffUtilException in case the files have different content. The message of the exception contains useful info on which is the fist offset where difference occurs.
   */
  public static void byteCompareFiles(InputStream is1, InputStream is2, String fileDesc1, String fileDesc2) throws DiffUtilException {
    try {
      BufferedInputStream fis1 = null;
      BufferedInputStream fis2 = null;
      try {
        fis1 = new BufferedInputStream(is1);
        fis2 = new BufferedInputStream(is2);

        byte[] b1Bytes = new byte[BYTE_BUF_SIZE];
        byte[] b2Bytes = new byte[BYTE_BUF_SIZE];
        
        int posInInput = 0;
        while (true) {
          // The loop stops only when both reads report -1.
          int len1 = IOStreamUtil.readFully(fis1, b1Bytes);  
          int len2 = IOStreamUtil.readFully(fis2, b2Bytes);  
          
          int len = len1;
          DiffUtilException differentSizedEx = null;
          // With unequal lengths, the common prefix is compared first, so a content difference is
          // reported before the length difference.
          if (len1 < len2) {
            len = len1;
            differentSizedEx = new DiffUtilException("File '" + fileDesc2 + "' is longer than file '" + fileDesc1 + "'");
          } else if (len1 > len2) {
            len = len2;
            differentSizedEx = new DiffUtilException("File '" + fileDesc1 + "' is longer than file '" + fileDesc2 + "'");
          }
          if (len1 == len2 && len1 == -1) {
            // end of files.
            break;
          }
          
          for(int i = 0; i < len; i++){
            if (b1Bytes[i] != b2Bytes[i]) {
              throw new DiffUtilException("Files are different starting with offset " + posInInput);
            }
            // Counts bytes across all chunks, so the reported offset is from the start of the
            // input.
            posInInput ++;
          }
          
          if(differentSizedEx != null){
            throw differentSizedEx;
          }
        }
      } finally {
        if (fis1 != null) {
          fis1.close();
        }
        if (fis2 != null) {
          fis2.close();
        }
      }
    } catch (Exception e) {
      // Every failure, including the difference exceptions above, is rethrown with only its
      // message, and the cause is dropped.
      throw new DiffUtilException(e.getMessage());
    }
  }

}
