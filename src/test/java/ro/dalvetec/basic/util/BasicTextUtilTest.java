package ro.dalvetec.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Tests for {@link BasicTextUtil}.
 */
public class BasicTextUtilTest {

  /**
   * Text shortened for display.
   */
  @Test
  public void shorten() {
    assertEquals("abcd ...", BasicTextUtil.getSomeText("abcdefghij", 8));
    assertEquals("abc", BasicTextUtil.getSomeText("abc", 8));
    assertEquals("...hij", BasicTextUtil.getSomeTextAtEnd("abcdefghij", 6));
    assertEquals("ab...ij", BasicTextUtil.getSomeTextFromBothBeginningAndEnd("abcdefghij", 7));
    assertEquals("...", BasicTextUtil.getSomeTextFromBothBeginningAndEnd("abcdefghij", 4));
    assertEquals("/usr/.../file.txt",
        BasicTextUtil.truncateName("/usr/local/share/docs/file.txt", 20));
    assertEquals("C:\\...\\d.txt", BasicTextUtil.truncateName("C:\\a\\b\\c\\d.txt", 12));
    assertEquals("averyv ...",
        BasicTextUtil.truncateName("dir/averyverylongname.txt", 10, true));
    assertEquals("1\n2\n3\n4\n5\n6...", BasicTextUtil.avoidTooManyLines("1\n2\n3\n4\n5\n6\n7"));
    assertEquals("1\n2", BasicTextUtil.avoidTooManyLines("1\n2"));
  }

  /**
   * Text inspected.
   */
  @Test
  public void inspect() {
    assertTrue(BasicTextUtil.isWhitespace(" \t\n"));
    assertFalse(BasicTextUtil.isWhitespace(" a"));
    assertTrue(BasicTextUtil.isWhitespace(" a ".toCharArray(), 2, 1));
    assertFalse(BasicTextUtil.isWhitespace(" a ".toCharArray(), 0, 2));
    assertEquals(3, BasicTextUtil.getNumberOfLines("a\nb\nc"));
    assertTrue(BasicTextUtil.isLargeMessage("1\n2\n3\n4\n5\n6"));
    assertTrue(BasicTextUtil.isLargeMessage(new String(new char[121]).replace('\0', 'x')));
    assertFalse(BasicTextUtil.isLargeMessage("short\ntext"));
    assertTrue(BasicTextUtil.startsWithIgnoreCase("Hello", "hE"));
    assertTrue(BasicTextUtil.endsWithIgnoreCase("File.XML", ".xml"));
    assertFalse(BasicTextUtil.endsWithIgnoreCase("x", "longer"));
    assertTrue(BasicTextUtil.isPartOfLetterOrDigit('a'));
    assertTrue(BasicTextUtil.isPartOfLetterOrDigit(0x0301));
    assertFalse(BasicTextUtil.isPartOfLetterOrDigit('-'));
    assertTrue(BasicTextUtil.isOneOf('b', new char[] {'a', 'b'}));
    assertFalse(BasicTextUtil.isOneOf('c', new char[] {'a', 'b'}));
    assertEquals("k", BasicTextUtil.getCorrespondingKey(Collections.singletonMap("k", "v"), "v"));
    assertNull(BasicTextUtil.getCorrespondingKey(Collections.singletonMap("k", "v"), "w"));
  }

  /**
   * Text escaped for RTF and for a regular expression.
   */
  @Test
  public void escape() {
    assertEquals("\\{a\\}\\\\b\\line\nc\\u233 ", BasicTextUtil.escapeRTFControlChars("{a}\\b\nc\u00e9"));
    StringBuilder builder = new StringBuilder("x");
    BasicTextUtil.escapeRTFControlChars("{", builder);
    assertEquals("x\\{", builder.toString());

    String original = "a.b*(c)$[d]|^e+?{2}\\\u0001\u0007\u001b\f\t\r\n";
    String escaped = BasicTextUtil.escapeForRegExPattern(original);
    assertTrue(escaped.contains("\\x01"));
    assertTrue(Pattern.compile(escaped).matcher(original).matches());
  }

  /**
   * Text formatted and replaced.
   */
  @Test(timeout = 10000)
  public void format() {
    assertEquals("x and x", BasicTextUtil.formatMessage("${n} and ${n}", "${n}", "x"));
    assertEquals("a [${n}]", BasicTextUtil.formatMessage("a ${n}", "${n}", "[${n}]"));
    assertEquals("ab", BasicTextUtil.formatMessage("ab", "", "x"));
    assertEquals("a$b$c", BasicTextUtil.replaceAll("a.b.c", ".", "$"));
    assertEquals("Hello", BasicTextUtil.capitalize("hELLO"));
    assertEquals("", BasicTextUtil.capitalize(""));
  }
}
