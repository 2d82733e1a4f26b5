package ro.dalvetec.basic.util;

/**
 * Equality checks that accept <code>null</code>.
 */
public class Equaler {

  /**
   * Checks if two objects are equal.
   * 
   * @param o1 The first object, may be <code>null</code>.
   * @param o2 The second object, may be <code>null</code>.
   * 
   * @return <code>true</code> if both are <code>null</code> or they are equal.
   */
  public static boolean verifyEquals(Object o1, Object o2) {
    boolean toReturn = o1 == o2;
    if (!toReturn && o1 != null) {
      toReturn = o1.equals(o2);
    }
    return toReturn;
  }
}
