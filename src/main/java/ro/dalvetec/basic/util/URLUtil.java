package ro.dalvetec.basic.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * URL and file helpers.
 */
public class URLUtil {

  /**
   * Matches the user info of a URL that holds a password. The first group is the URL
   * start up to the end of the user name.
   */
  private static final Pattern USER_INFO_WITH_PASSWORD_PATTERN =
      Pattern.compile("(\\w+://[^\\s/?#@:]*):[^\\s/?#@]*@");

  /**
   * Removes the passwords from the user info of the URLs in a text, the user names are kept.
   * 
   * @param text The text, for example "http://john:secret@host/a.xml".
   * 
   * @return The text without passwords, for example "http://john@host/a.xml".
   */
  public static String filterPasswords(String text) {
    return USER_INFO_WITH_PASSWORD_PATTERN.matcher(text).replaceAll("$1@");
  }

  /**
   * Gets the canonical file, or the absolute file if the canonical one cannot be computed.
   * 
   * @param file The file.
   * 
   * @return The canonical or absolute file.
   */
  public static File getCanonicalFile(File file) {
    File toReturn;
    try {
      toReturn = file.getCanonicalFile();
    } catch (IOException e) {
      toReturn = file.getAbsoluteFile();
    }
    return toReturn;
  }

  /**
   * Extracts the user name from the user info of a URL.
   * 
   * @param userInfo The user info, "user:password" or "user".
   * 
   * @return The part before the first ':', as it stands in the URL.
   */
  public static String extractUser(String userInfo) {
    int index = userInfo.indexOf(':');
    return index == -1 ? userInfo : userInfo.substring(0, index);
  }

  /**
   * Extracts the password from the user info of a URL.
   * 
   * @param userInfo The user info, "user:password" or "user".
   * 
   * @return The part after the first ':', as it stands in the URL, <code>null</code>
   * if there is no ':'.
   */
  public static String extractPassword(String userInfo) {
    int index = userInfo.indexOf(':');
    return index == -1 ? null : userInfo.substring(index + 1);
  }

  /**
   * Puts user info in a URL that has none.
   * 
   * @param url The URL without user info.
   * @param user The user name.
   * @param password The password, <code>null</code> for none.
   * @param encodeUser <code>true</code> to URL-encode the user name.
   * @param encodePassword <code>true</code> to URL-encode the password.
   * 
   * @return The URL with the user info.
   * 
   * @throws MalformedURLException If the new URL cannot be built.
   */
  public static URL attachUserInfo(URL url, String user, char[] password,
      boolean encodeUser, boolean encodePassword) throws MalformedURLException {
    String userInfo = encodeUser ? encode(user) : user;
    if (password != null) {
      String passwordString = new String(password);
      userInfo += ":" + (encodePassword ? encode(passwordString) : passwordString);
    }
    return changeUserInfo(url, userInfo);
  }

  /**
   * Removes the user info from a URL.
   * 
   * @param url The URL.
   * 
   * @return The same URL without user info.
   */
  public static URL clearUserInfo(URL url) {
    URL toReturn = url;
    if (url.getUserInfo() != null) {
      try {
        toReturn = changeUserInfo(url, null);
      } catch (MalformedURLException e) {
        // The URL is rebuilt from the parts of a valid one.
        throw new IllegalArgumentException(e);
      }
    }
    return toReturn;
  }

  /**
   * Builds a URL with other user info, keeping the host, port, path, query and fragment.
   * 
   * @param url The URL.
   * @param userInfo The new user info, <code>null</code> for none.
   * 
   * @return The new URL.
   * 
   * @throws MalformedURLException If the new URL cannot be built.
   */
  private static URL changeUserInfo(URL url, String userInfo) throws MalformedURLException {
    StringBuilder spec = new StringBuilder(url.getProtocol()).append("://");
    if (userInfo != null) {
      spec.append(userInfo).append('@');
    }
    spec.append(url.getHost());
    if (url.getPort() != -1) {
      spec.append(':').append(url.getPort());
    }
    spec.append(url.getFile());
    if (url.getRef() != null) {
      spec.append('#').append(url.getRef());
    }
    return new URL(spec.toString());
  }

  /**
   * URL-encodes a part of the user info.
   * 
   * @param text The text to encode.
   * 
   * @return The encoded text.
   */
  private static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported.
      throw new IllegalStateException(e);
    }
  }
}
