package ro.dalvetec.basic.util;

/**
 * Detects the operating system from the <code>os.name</code> system property.
 */
public class PlatformDetector {

  /**
   * @return The lower case name of the operating system, never <code>null</code>.
   */
  private static String getOSName() {
    return System.getProperty("os.name", "").toLowerCase();
  }

  /**
   * @return <code>true</code> if running on Linux.
   */
  public static boolean isLinux() {
    return getOSName().startsWith("linux");
  }

  /**
   * @return <code>true</code> if running on Mac OS.
   */
  public static boolean isMacOS() {
    return getOSName().startsWith("mac");
  }
}
