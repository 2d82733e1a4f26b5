package ro.dalvetec.basic.util;

/**
 * Holds the master key used to encrypt passwords. The key is the same for every user and
 * machine, so a password saved with it can be decrypted anywhere.
 */
public final class EncryptionKey {

  /**
   * The master key.
   */
  private static final String MASTER_KEY = "Qm7#vR2pLx9!tK4wZs8-dalvetec";

  /**
   * The single instance.
   */
  private static final EncryptionKey INSTANCE = new EncryptionKey();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private EncryptionKey() {
  }

  /**
   * @return The single instance.
   */
  public static EncryptionKey getInstance() {
    return INSTANCE;
  }

  /**
   * @return The master key.
   */
  public String getKey() {
    return MASTER_KEY;
  }
}
