package ro.dalvetec.basic.util;

/**
 * Number parsing helpers.
 */
public class NumberParserUtil {

  /**
   * Parses a decimal integer.
   * 
   * @param value The text to parse.
   * 
   * @return The integer value.
   * 
   * @throws NumberFormatException If the text is not a decimal integer.
   */
  public static int parseInt(String value) throws NumberFormatException {
    return Integer.parseInt(value);
  }
}
