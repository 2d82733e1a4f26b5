package ro.dalvetec.basic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/**
 * Tests for {@link Crypto}.
 */
public class CryptoTest {

  /**
   * A password round-trips through the master key and through a given key.
   */
  @Test
  public void cryptAndDecryptWithMasterKey() {
    String password = "pa.ss w\u00f6rd\u20ac";
    String saved = Crypto.crypt(password);
    assertTrue(saved.startsWith("9.1."));
    assertEquals(password, Crypto.decrypt(saved));
    assertEquals("", Crypto.decrypt(""));
    assertEquals("x", Crypto.decrypt("given key", Crypto.crypt("given key", "x"), true));

    // The last char is padding: changing it must be detected.
    int lastToken = saved.lastIndexOf(';', saved.length() - 2) + 1;
    int lastValue = Integer.parseInt(saved.substring(lastToken, saved.length() - 1));
    assertNull(Crypto.decrypt(saved.substring(0, lastToken) + (lastValue + 1) + ";"));
  }

  /**
   * A password saved with the old per-user-and-machine key still decrypts.
   */
  @Test
  public void decryptWithOldKey() {
    String saved = Crypto.crypt(Crypto.getOldKey(), "legacy");
    assertFalse(saved.startsWith(Crypto.ENCRYPTION_VERSION_PREFIX));
    assertEquals("legacy", Crypto.decrypt(saved));
  }

  /**
   * The password inside a URL is encrypted and decrypted, the rest is kept.
   * 
   * @throws Exception If the URL is malformed.
   */
  @Test
  public void cryptAndDecryptURL() throws Exception {
    URL url = new URL("http://john:secret@host:8080/p?q=1");
    URL saved = Crypto.crypt(url);
    assertFalse(saved.toString().contains("secret"));
    assertTrue(saved.getUserInfo().startsWith("john:9.1."));
    assertEquals(url.toString(), Crypto.decrypt(saved).toString());

    URL plain = new URL("http://host/p");
    assertSame(plain, Crypto.crypt(plain));
  }
}
