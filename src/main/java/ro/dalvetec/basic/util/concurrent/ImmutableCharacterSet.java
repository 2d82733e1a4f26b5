package ro.dalvetec.basic.util.concurrent;

import ro.dalvetec.basic.util.BasicTextUtil;

/**
 * A set of characters that cannot be changed after it is built, so it is safe to share
 * between threads.
 */
public final class ImmutableCharacterSet {

  /**
   * The characters, in the order they were given.
   */
  private final char[] chars;

  /**
   * Constructor.
   * 
   * @param chars The characters of the set.
   */
  public ImmutableCharacterSet(char... chars) {
    this.chars = chars.clone();
  }

  /**
   * Checks if a character is in the set.
   * 
   * @param ch The character.
   * 
   * @return <code>true</code> if the character is in the set.
   */
  public boolean contains(char ch) {
    return BasicTextUtil.isOneOf(ch, chars);
  }

  /**
   * @return A copy of the characters, in the order they were given.
   */
  public char[] toCharArray() {
    return chars.clone();
  }
}
