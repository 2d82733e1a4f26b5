package ro.dalvetec.basic.util;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.xerces.util.XMLChar;

import ro.dalvetec.basic.util.concurrent.ImmutableCharacterSet;

/**
 * Util for crypt/decrypt strings, and obtain the security key for that.
 * Each char is encoded as the number obtained by adding its code, the code of the key char
 * on the same position (modulo key length) and 2, followed by ';'.
 */
public class Crypto {
  /**
   * Logger for logging. 
   */
  private static Logger logger = Logger.getLogger(Crypto.class.getName());
  
  /**
   * Len of the encrypted password
   */
  private static final int MINIMUM_PASSWORD_LENGTH = 20;
  
  /**
   * Char that separates the padding for the password
   */
  private static final char PADDING_SEPARATOR = '.';
  
  /**
   * Used characters to fill the encrypting password up to 20 characters
   */
  private static final ImmutableCharacterSet CRIPT_CHARS = new ImmutableCharacterSet('ö', '%', 'Ÿ', '¢', '¶', '&', 'ø', 'ñ', '#', '¾', '^',
      'w', '£', '¤', 'È', 'æ', 'à', 'Þ', 'ß');
  
  /**
   * Prefix of the passwords encrypted with the current key.
   */
  static final String ENCRYPTION_VERSION_PREFIX = "9.1.";
  
  /**
   * Low encrypt method. Compute a constant function.
   * 
   * @param userName
   *          OS User name.
   * @param machine
   *          Machine name.
   * 
   * @return The hash.
   */
  private static String getOldKey(String userName, String machine) {
    // Builds the key from the hash codes of the user and machine names. A zero hash makes a
    // division yield Infinity or NaN, which still becomes a key string.
    int userNameHash = userName.hashCode();
    int machineHash = machine.hashCode();
    return String.valueOf(
        ((userNameHash + machineHash + 0.0) / userNameHash) +
        ((userNameHash + machineHash + 0.1) / machineHash) +
        Math.abs(Math.sin(machineHash - userNameHash)));
  }

  /**
   * Get key from OS user name and machine name.
   *
   * @return the key from OS user name and machine name.
   */
  static String getOldKey() {
    // The host name lookup runs privileged. On any failure the loopback address is used, so a key
    // is always produced.
    String address = AccessController.doPrivileged(new PrivilegedAction<String>() {
      @Override
      public String run() {
        String address = null;
        try {
          address = LocalHostUtil.getLocalHostName();
        } catch (Exception e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Could not get local host address: " + e.getMessage(), e);
          }
          address = "127.0.0.1";
        }
        return address;       
      }
    });
    // The key depends only on user.name and the host name, so decrypting with it needs the same
    // values used when encrypting.
    return getOldKey(System.getProperty("user.name"), address);
  }
  
  /**
   * Retrieve the master key
   * 
   * @return the master key
   */
  public static String getKey() {
    return EncryptionKey.getInstance().getKey();
  }
  
  /**
   * Encryption algorithm.
   * 
   * @param key
   *          Security key.
   * @param toCrypt
   *          String to be crypted.
   *          
   * @return Encrypted string.
   */
  static String applyEncryptionAlg(String key, String toCrypt) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < toCrypt.length(); i++) {
      // Cycle through the key chars.
      int addKey = key.charAt(i % key.length());
      // The int sum is written in decimal, e.g. 'a' (97) with key char 'b' (98) gives "197;".
      result.append(toCrypt.charAt(i) + addKey + 2).append(";");
    }
    return result.toString();
  }

  /**
   * Encrypt <code>toCrypt</code> with <code>key</code>.
   * 
   * @param key
   *          Security code.
   * @param toCrypt
   *          String to be crypted.
   * 
   * @return Encrypted string.
   */
  public static String crypt(String key, String toCrypt) {
    // The '.' marks where padding starts; decrypt cuts the text at its last occurrence.
    toCrypt += PADDING_SEPARATOR;
    int i = 0;
    char[] criptChars = CRIPT_CHARS.toCharArray();
    // Padding fills the text up to 20 chars, e.g. "abc" becomes "abc." plus 16 padding chars.
    // Longer input gets only the separator.
    while (toCrypt.length() < MINIMUM_PASSWORD_LENGTH) {
      char paddingChar = criptChars[i];
      // Skipping '.' keeps padding free of separators, so the last '.' is always the one added
      // above.
      if (paddingChar != PADDING_SEPARATOR) {
        toCrypt += paddingChar;  
      }      
      i++;
    }
    return applyEncryptionAlg(key, toCrypt);
  }

  /**
   * Decrypt <code>toDecrypt</code> with <code>key</code>.
   * 
   * @param key
   *          Security code.
   * @param toDecrypt
   *          String to be decrypted.
   * @param checkPaddingSeparator
   * boolean to enable more strict decryption, or not
   * 
   * @return Clear string.
   */
  public static String decrypt(final String key,
                               final String toDecrypt, 
                               boolean checkPaddingSeparator) {
    try {
      StringBuilder result = new StringBuilder();
      int i = 0;
      // Any exception during decoding, such as from an empty key, makes the method return null.
      for (StringTokenizer tokenizer = new StringTokenizer(toDecrypt, ";"); tokenizer.hasMoreTokens();) {
        String element = tokenizer.nextToken();
        int e = NumberParserUtil.parseInt(element);
        // Cycle through the key chars.
        result.append((char) (e - 2 - key.charAt(i % key.length())));
        i++;
      }
      
      // Padding holds no '.', so the last one is the separator; a '.' inside the password itself
      // is kept.
      int index = result.lastIndexOf(String.valueOf(PADDING_SEPARATOR));
      if (index != -1) {
        // Strict mode returns null unless everything after the separator is padding chars.
        if (checkPaddingSeparator) {
          // validate the password: test to see if the substring starting after
          // the padding separator is
          // composed just from CRIPT_CHARS for the previous padding
          for (int j = index + 1; j < result.length(); j++) {
            char ch = result.charAt(j);
            if (!CRIPT_CHARS.contains(ch)) {
              return null;
            }
          }
        }
        
        result.setLength(index);
      } else {
        // Without a separator, only non-strict mode returns the whole decoded text.
        if (checkPaddingSeparator) {
          // no padding separator was found
          return null;            
        }    
      }
      return result.toString();
    } catch (Exception e) {
      return null;
    }    
  }
  
  /**
   * Encrypts a URL password.
   * 
   * @param url The URL.
   * @return The protected URL.
   */
  public static URL crypt(URL url) {
    if (url == null) {
      throw new IllegalArgumentException(
          "The URL to crypt can not be null.");
    }
    try {
      String userInfo = url.getUserInfo();
      if (userInfo == null) {
        // Return an unprotected URL because it has no password inside.
        return url;
      }
      String user = URLUtil.extractUser(userInfo);
      String password = URLUtil.extractPassword(userInfo);
      // The prefix makes decrypt(String) pick the current key instead of the old one.
      String crypted = ENCRYPTION_VERSION_PREFIX + crypt(getKey(),
                                                          password);
      return URLUtil.attachUserInfo(URLUtil.clearUserInfo(url), user,
                                    crypted.toCharArray(),
                                    false, false);
    } catch (Exception e) {
      // On any failure the user info is dropped, so the plain password is never returned in the
      // URL.
      return URLUtil.clearUserInfo(url);
    }
  }
  
  /**
   * Encrypts a plain text password using the master key
   * 
   * @param password - the plain text password
   * @return the encrypted password
   */
  public static String crypt(String password) {
    String toReturn = null;
    if (password != null) {
      toReturn = ENCRYPTION_VERSION_PREFIX + crypt(getKey(), password);
    }
    
    return toReturn;
  }
  
  /**
   * Decrypts an encrypted password using either the current key
   * or the old key, depending on its prefix.
   * 
   * @param password the encrypted password
   * @return the decrypted password
   */
  public static String decrypt(String password) {
    String toReturn = null;
    if (password != null) {
      String key = null;
      // An empty string decrypts to empty without looking up a key.
      if (password.isEmpty()) {
        toReturn = "";
      } else if (password.startsWith(ENCRYPTION_VERSION_PREFIX)) {
        // The prefix is removed before decoding, and strict padding checks apply.
        key = getKey();
        password = password.substring(ENCRYPTION_VERSION_PREFIX.length());
        toReturn = decrypt(key, password, true);
      } else {
        // Text without the prefix is decoded with the old key, without padding checks.
        key = getOldKey();
        toReturn = decrypt(key, password, false);        
      }
      
      if (toReturn != null) {
        for (int i = 0; i < toReturn.length(); i++) {
          // The result is rejected if any char is invalid in XML.
          if (XMLChar.isInvalid(toReturn.charAt(i))) {
            // We CANNOT accept invalid XML chars!
            return null;
          }
        }
      }
    }
    
    return toReturn; 
  }
  
  /**
   * Decrypts the password from a URL.
   * 
   * @param url The URL.
   * @return The new URL.
   */
  public static URL decrypt(URL url) {
    if (url == null) {
      throw new IllegalArgumentException(
          "The URL to decrypt can not be null.");
    }
    try {
      String userInfo = url.getUserInfo();
      if (userInfo == null) {
        // Return the unchanged URL, it has no user info
        return url;
      }
      String user = URLUtil.extractUser(userInfo);
      String password = URLUtil.extractPassword(userInfo);
      String decrypted = decrypt(password);
      // Passwords longer than 255 chars are passed on as null.
      if (decrypted != null && decrypted.length() > 255) {
        // Check max 255 char in pass
        decrypted = null;
      }

      return URLUtil.attachUserInfo(URLUtil.clearUserInfo(url), user,
                                    decrypted == null ? null : decrypted.toCharArray(),
                                        false, false);
    } catch (Exception e) {
      URL clearedURL = URLUtil.clearUserInfo(url);
      // Only the cleared URL is logged, so the password stays out of the log.
      logger.warn("Could not decript user info for " + clearedURL, e);
      return clearedURL;
    }
  }

}
