package ro.dalvetec.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import ro.dalvetec.basic.util.DiffUtil.DiffUtilException;

/**
 * Tests for {@link DiffUtil}.
 */
public class DiffUtilTest {

  /**
   * @param text The content.
   * @return A stream over the content.
   */
  private static InputStream stream(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Compares two streams that must differ.
   * 
   * @param first The first content.
   * @param second The second content.
   * @return The message of the difference.
   */
  private static String difference(String first, String second) {
    try {
      DiffUtil.byteCompareFiles(stream(first), stream(second), "a", "b");
      // fail throws an AssertionError, which this catch does not take, so equal streams fail the
      // test; the return only satisfies the compiler.
      fail("The streams are different");
      return null;
    } catch (DiffUtilException e) {
      return e.getMessage();
    }
  }

  /**
   * Byte comparison, exact and ignoring CR.
   * 
   * @throws Exception If equal streams are reported as different.
   */
  @Test
  public void byteCompare() throws Exception {
    // Three buffers' worth of data, so the comparison must refill its buffer several times.
    byte[] big = new byte[3 * DiffUtil.BYTE_BUF_SIZE];
    Arrays.fill(big, (byte) 'x');
    // A stream that gives one byte a read: the comparison must not misalign.
    InputStream trickle = new ByteArrayInputStream(big) {
      @Override
      public synchronized int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 1));
      }

      @Override
      public synchronized int available() {
        // Reporting nothing available means no read size can be planned from available() either.
        return 0;
      }
    };
    DiffUtil.byteCompareFiles(trickle, new ByteArrayInputStream(big), "a", "b");

    // Offsets count from zero: 'X' against 'c' is the third byte, offset 2.
    assertEquals("Files are different starting with offset 2", difference("abXd", "abcd"));
    assertEquals("File 'b' is longer than file 'a'", difference("abc", "abcd"));

    // With CR ignored, CRLF and LF endings compare equal, while a changed letter still differs.
    assertTrue(DiffUtil.byteCompareFilesIgnoreCR(stream("a\r\nb\r\n"), stream("a\nb\n")));
    assertFalse(DiffUtil.byteCompareFilesIgnoreCR(stream("a\nb"), stream("a\nc")));
  }
}
