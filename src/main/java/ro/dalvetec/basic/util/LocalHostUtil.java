package ro.dalvetec.basic.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Information about the local machine.
 */
public class LocalHostUtil {

  /**
   * @return The host name of this machine.
   * 
   * @throws UnknownHostException If the local host name cannot be resolved.
   */
  public static String getLocalHostName() throws UnknownHostException {
    return InetAddress.getLocalHost().getHostName();
  }
}
