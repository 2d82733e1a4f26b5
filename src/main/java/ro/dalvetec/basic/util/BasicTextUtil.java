package ro.dalvetec.basic.util;

import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Provides various Utility methods for String manipulation.
 * 
 */
public class BasicTextUtil {

  /**
   * Returns the beginning of the given string followed by " ..." if it is longer than maxLen.
   * 
   * @param str String whose begin should be returned
   * @param maxLen maximum length
   * 
   * @return string
   */
  public static String getSomeText(String str, int maxLen) {
    String toReturn = str;
    if (str != null && str.length() > maxLen) {
      toReturn = toReturn.substring(0, maxLen - 4)
          + " ...";
    }
    return toReturn;
  }
  /**
   * Returns the beginning of the given string and end of given string, separated by "...".
   * 
   * @param str String whose beginning and end should be returned
   * @param maxLen maximum length
   * 
   * @return the new string
   */
  public static String getSomeTextFromBothBeginningAndEnd(String str, int maxLen) {
    if(str != null && str.length() > maxLen) {
      StringBuilder sb = new StringBuilder();
      String threeDots = "...";
      int minLength = threeDots.length();
      if(maxLen < minLength + 2) {
        // Just show ...
        sb.append(threeDots);
      } else {
        int maxCharsFromStart = (maxLen - minLength) / 2;
        int maxCharsFromEnd = maxLen - maxCharsFromStart - minLength;
        // Show begin
        sb.append(str.substring(0, maxCharsFromStart));
        // Show three dots
        sb.append(threeDots);
        // Show end
        sb.append(str.substring(str.length() - maxCharsFromEnd));
      }
      return sb.toString();
    } else {
      return str;
    }
  }

  /**
   * Returns max len chars from the end of the given string preceded by "..." 
   * 
   * @param str String whose ending should be returned
   * @param maxLen maximum length
   * 
   * @return string
   */
  public static String getSomeTextAtEnd(String str, int maxLen){
    int strLen = str != null ? str.length() : 0;

    if (str != null && strLen > maxLen) {
      str = str.substring(strLen - maxLen, strLen);

      if(str.length() > 3){
        str = "..." + str.substring(3);
      }
    }
    return str;
  }

  /**
   * Truncates a full file name so that the string length is smaller than maxLength.
   * Note, this method does not preserves the extension.
   * 
   * @param name The file name that it will be truncated. It can contain '/' or '\\'
   *      as separators. The first and the last token will be displayed.
   * @param maxLength is the maximum length of the output.
   * @return the truncated name.
   */
  public static String truncateName(String name, int maxLength){
    return truncateName(name, maxLength, false);
  }    

  /**
   * Truncates a full file name so that the string length is smaller than maxLength.
   * Note, this method does not preserves the extension.
   * 
   * @param name The file name that it will be truncated. It can contain '/' or '\\'
   *      as separators. The first and the last token will be displayed.
   * @param maxLength is the maximum length of the output.
   * @param showOnlyName if is true, the full name will be not shown.
   * @return the truncated name.
   */
  public static String truncateName(String name, int maxLength, boolean showOnlyName){
    if (name == null) {
      return null;
    }

    StringBuilder buf = new StringBuilder();
    if (name.length() < maxLength){
      buf.append(name);
    } else {
      String separator = "/";
      if (name.indexOf('\\') != -1){
        separator = "\\";
      }
      boolean startsWithSeparator = (name.indexOf(separator) == 0);

      StringTokenizer stk = new StringTokenizer(name, separator, false);
      Vector<String> tokens = new Vector<String>();
      while (stk.hasMoreTokens()){
        tokens.add(stk.nextToken());
      }

      int maxTokens = tokens.size();
      if (maxTokens > 2){
        if (startsWithSeparator){
          buf.append(separator);
        }
        //Append first token
        buf.append(tokens.get(0));
        buf.append(separator);

        //Append '...' to signal the fact that not all the directories are displayed.
        buf.append("...");

        //Append tokens form end.
        StringBuilder secondBuf = new StringBuilder();
        for (int i = maxTokens - 1; i >= 2; i--) {
          String token = tokens.get(i);
          //Add one just for separator.
          if (buf.length() + secondBuf.length() + token.length() + 1 >= maxLength){
            //No more space if adding the next token. Exit the loop.
            break;
          }
          secondBuf.insert(0, token);
          secondBuf.insert(0, separator);
        }
        if (secondBuf.length() == 0) {
          buf.append(separator);
          buf.append(BasicTextUtil.getSomeTextAtEnd(tokens.get(maxTokens - 1), 
              Math.max(maxLength - buf.length(), 0)));
        } else {
          buf.append(secondBuf);
        }
      } else {
        if (showOnlyName) {
          buf.append(getSomeText(tokens.get(maxTokens - 1), maxLength));
        } else {
          buf.append(name);
        }
      }
    }
    return buf.toString();
  }

  /**
   * Logger for logging.
   */
  private static final Logger logger = Logger.getLogger(BasicTextUtil.class.getName());

  /**
   * Checks if a string is only made from white spaces.
   * 
   * @param text The text.
   * @return <code>true</code> if the input string is only made from white spaces.
   */
  public static final boolean isWhitespace(String text) {
    int len = text.length();
    int offset;
    for (offset = 0; offset < len && text.charAt(offset) <= ' ';
    offset++);

    return offset == len;
  }

  /**
   * Checks if a string is only made from white spaces.
   * 
   * @param text The text.
   * @param offset The offset.
   * @param len The length of the string where you want to check for whitespace.
   * @return <code>true</code> if the input string is only made from white spaces.
   */
  public static final boolean isWhitespace(char[] text, int offset, int len) {
    int endOffset = len + offset;
    for (; offset < endOffset && text[offset] <= ' '; offset++);

    return offset == endOffset;
  }

  /**
   * Returns the number of lines from the given message
   * @param message The message.
   * @return The number of lines.
   */
  public static int getNumberOfLines(String message) {
    int numberOfLines = 1;
    int len = message.length();
    for(int i = 0; i < len; i++) {
      if(message.charAt(i) == '\n') {
        numberOfLines ++;
      }
    }
    return numberOfLines;
  }

  /**
   * Returns <code>true</code> if the input message is considered to be large.
   * @param msg The message to be checked.
   * @return <code>true</code> if the input message is considered to be large.
   */
  public static boolean isLargeMessage(String msg) {
    return BasicTextUtil.getNumberOfLines(msg) > 5 || BasicTextUtil.getMaxLineWidth(msg) > 120;
  }

  /**
   * Escape control characters from a RTF document.
   * @param toEscape The string to be escaped.
   * @param toReturn The builder where the escaped content is appended.
   */
  public static void escapeRTFControlChars(String toEscape, StringBuilder toReturn) {
    int length = toEscape.length();
    char c;
    for(int i = 0 ; i < length; i++){
      c = toEscape.charAt(i);
      if (c > 0x80) {
        //Unicode character
        toReturn.append("\\u").append((int)c).append(' ');
      } else {
        switch(c){
        case '\\':
        case '{':
        case '}':
          // Escape the { } \ characters
          toReturn.append('\\');
          break;
        case '\n':
          //Replace the newline with a forced line break \line
          toReturn.append("\\line");
          break;
        }
        toReturn.append(c);
      }
    }
  }

  /**
   * Escape control characters from a RTF document.
   * @param toEscape THe string to escape.
   * @return The escaped string.
   */
  public static String escapeRTFControlChars(String toEscape) {
    StringBuilder toReturn = new StringBuilder();
    escapeRTFControlChars(toEscape, toReturn);
    return toReturn.toString();
  }

  /**
   * Tests if a given string starts with the specified prefix, ignoring case considerations.
   * @param main String to be checked, not <code>null</code>.
   * @param prefix Prefix to check with, not <code>null</code>.
   * @return <code>true</code> if the input string starts with the given prefix.
   */
  public static boolean startsWithIgnoreCase(String main, String prefix) {
    return main.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  /**
   * Tests if a given string ends with the specified suffix, ignoring case considerations.
   * @param main String to be checked, not <code>null</code>.
   * @param suffix Suffix to check with, not <code>null</code>.
   * @return <code>true</code> if the input string ends with the given suffix.
   */
  public static boolean endsWithIgnoreCase(String main, String suffix) {
    int length = suffix.length();
    return main.regionMatches(true, main.length() - length, suffix, 0, length);
  }

  /**
   * Escape all special characters from a string that will be used as a regex pattern.
   * 
   * @param string  the string to be 'regular expression escaped', not <code>null</code>.
   * 
   * @return the string that has been 'regular expression escaped'.
   */
  public static String escapeForRegExPattern(String string) {
    StringBuilder pattern = new StringBuilder(string.length() + 16);
    int length = string.length();
    char   ch;

    for (int i = 0 ; i < length; i++) {
      ch = string.charAt(i);
      switch(ch) {
      case '.' :
      case '?' :
      case '(' :
      case ')' :
      case '[' :
      case ']' :
      case '^' :
      case '$' :
      case '*' :
      case '+' :
      case '{' :
      case '}' :
      case '|' :
      case '\\':
        pattern.append('\\').append(ch);
        break;
      case '\n':
        // escape the \n, as appropriate
        pattern.append("\\n");
        break;
      case '\r':
        // escape the \r, as appropriate
        pattern.append("\\r");
        break;
      case 0x07 : // Bell, unicode U+0007
        // escape a '\a' as appropriate
        pattern.append("\\a");
        break;
      case 0x1B : // hex 1B (decimal 27) is the escape char, this is unicode U+001B
        // escape a '\e' as appropriate
        pattern.append("\\e");
        break;
      case 0x0C : // Form feed
        // escape a '\f' as appropriate
        pattern.append("\\f");
        break;
      case '\t' : // Tab
        // escape a '\t' as appropriate
        pattern.append("\\t");
        break;
      default :
        if (ch >= '\u0000' && ch < '\u0020') {
          // Other control characters are written as two digit hex escapes.
          pattern.append("\\x");
          String hex = Integer.toHexString(ch).toUpperCase();
          if (hex.length() < 2) {
            pattern.append('0');
          }
          pattern.append(hex);
        } else {
          pattern.append(ch);
        }
        break;
      }
    }

    return pattern.toString();
  }

  /**
   * Sets the first caracter to uppercase.
   * 
   * @param str The string.
   * 
   * @return The capitalized string.
   */
  public static String capitalize(String str) {
    if (str != null && str.length() > 0) {
      str = str.toLowerCase();
      str = Character.toUpperCase(str.charAt(0)) + (str.substring(1));
    }
    return str;
  }

  /**
   * Returns true if the char is considered to be a part of a letter/digit word
   * @param ch The character.
   * @return <code>true</code> if the char is part of a letter/digit word.
   */
  public static boolean isPartOfLetterOrDigit(int ch) {
    boolean isPart = Character.isLetterOrDigit(ch) ||
        // Combining diacritical marks
        (ch > 0x0300 && ch < 0x036F) ||
        // Non-spacing marks
        Character.getType(ch) == Character.NON_SPACING_MARK;

    return isPart;
  }

  /**
   * Try to avoid comment with too many lines.
   * 
   * @param comment Comment to check.
   * 
   * @return Comment avoiding too many lines.
   */
  public static String avoidTooManyLines(String comment) {
    int nlCnt = 0;
    for (int i = 0; i < comment.length(); i++) {
      char ch = comment.charAt(i);
      if (ch == '\n') {
        nlCnt ++;
      }
      if (nlCnt > 5) {
        comment = comment.substring(0, i) + "...";
        break;
      }
    }
    return comment;
  }

  /**
   * Returns the characters width of the current message.
   * @param message The message.
   * @return The number of Characters width of the current message.
   */
  private static int getMaxLineWidth(String message) {
    int maxLineWidth = 0;
    int intermediaryLineWidth = 0;

    int len = message.length();
    for(int i = 0; i < len; i++) {
      if(message.charAt(i) == '\n') {
        // Max whidth
        maxLineWidth = Math.max(maxLineWidth, intermediaryLineWidth);
        // Reset intermediary line width.
        intermediaryLineWidth = 0;
      } else {
        intermediaryLineWidth++;
      }
    }

    if(intermediaryLineWidth > 0) {
      // We have the last line.
      maxLineWidth = Math.max(maxLineWidth, intermediaryLineWidth);
    }

    return maxLineWidth;
  }

  /**
   * Replaces <code>key</code> value from <code>messageToFormat</code> with <code>value</code>.
   * @param messageToFormat The message which contains tags.
   * @param key The tag identifier.
   * @param value The substitution value.
   * @return The formatted message.
   */
  public static String formatMessage(String messageToFormat, String key, String value) {
    String result = messageToFormat;
    // An empty key matches nowhere. The search goes on after the inserted value, so a value that
    // holds the key is not replaced again.
    int pos = key.length() > 0 ? result.indexOf(key) : -1;
    while (pos != -1) {
      String afterString = result.substring(pos + key.length(), result.length());
      result = result.substring(0, pos);
      result += value;
      result += afterString;
      pos = result.indexOf(key, pos + value.length());
    }

    return result;
  }
  
  /**
   * Check if character is one of the characters in the given array.
   * @param ch - character to search
   * @param array - array to look in, 
   * @return flag which tells us if character is found in array or not.
   */
  public static boolean isOneOf(char ch, char[] array){
    boolean ret = false;
    for (int i = 0; i < array.length; i++){
      if (ch == array[i]){
        ret = true;
        break;
      }
    }
    return ret;
  }
  
  /**
   * Retrieves the key in a Map that corresponds to a given string value 
   * @param map - the map to search in
   * @param value - the string to search for
   * @return the key
   * 
   */
  public static String getCorrespondingKey(Map<String, String> map, String value) {

    if (map == null) {
      return null;
    }

    String correspondingKey = null;
    Set<String> keys = map.keySet();

    for (String key : keys) {
      if (value != null && value.equals(map.get(key))) {
        correspondingKey = key;
        break;
      }
    }

    return correspondingKey;
  }

  /**
   * Replaces all the occurrences of a literal text.
   * 
   * @param original      The original string.
   * @param match         The literal text to match.
   * @param toReplaceWith The String to replace with (note that this String gets quoted).
   * 
   * @return The String with the replacement applied to it on success, and the original string on failure.
   */
  public static String replaceAll(String original, String match, String toReplaceWith) {
    try {
      return Pattern
          .compile(match, Pattern.LITERAL)
          .matcher(original)
          .replaceAll(Matcher.quoteReplacement(toReplaceWith));
    } catch (Throwable t) {
      logger.error(t, t);
      return original;
    }
  }
}
