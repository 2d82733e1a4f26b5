package ro.dalvetec.basic.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input and output stream helpers.
 */
public class IOStreamUtil {

  /**
   * Reads from the stream until the buffer is full or the stream ends.
   * 
   * @param is The input stream.
   * @param buffer The buffer to fill.
   * 
   * @return The number of bytes read, -1 if the stream had already ended.
   * 
   * @throws IOException If the stream cannot be read.
   */
  public static int readFully(InputStream is, byte[] buffer) throws IOException {
    int toReturn = 0;
    int count = 0;
    while (toReturn < buffer.length
        && (count = is.read(buffer, toReturn, buffer.length - toReturn)) != -1) {
      toReturn += count;
    }
    if (count == -1 && toReturn == 0) {
      toReturn = -1;
    }
    return toReturn;
  }
}
