package ro.dalvetec.basic.statics;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import ro.dalvetec.annotations.ModifiedFromTests;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A map of Web Author static objects.
 * Usage : StaticComponentsRegistry.register(key, object);
 *         StaticComponentsRegistry.get(key) -> object
 *
 * The registry has two stages: "open" and "closed". Components can be registered and
 * retrieved at any time, but registering a different component for a key after the
 * registry was closed is reported as an error.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE,
               fields = SkipLevel.PRIVATE,
               methods = SkipLevel.PUBLIC)
public final class StaticComponentsRegistry {
  /**
   * Logger for logging.
   */
  private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(StaticComponentsRegistry.class.getName());

  /**
   * Registered static components.
   */
  private static final Map<String, Optional> registry = new ConcurrentHashMap<>();
  
  /**
   * <code>true</code> after the registry was closed.
   */
  @ModifiedFromTests
  private static Boolean closed = false;
  
  /**
   * Private constructor to avoid instantiation.
   */
  private StaticComponentsRegistry() {
    // Also throws if the constructor is invoked reflectively.
    throw new IllegalStateException(
        "Utility class for storing and analysing Web Author static components");
  }

  /**
   * Register an object to the registry.
   * @param key The key.
   * @param staticComponent The object to be registered.
   */
  public static void register(String key, Object staticComponent) {
    if (closed) {
      Object oldComponent = get(key);
      // After close, re-registering an equal component, or null over null, is silent. A changed
      // value logs an error but is still stored.
      if ((oldComponent == null && staticComponent != null) || (oldComponent != null && staticComponent == null) || (oldComponent != null && !oldComponent.equals(staticComponent))) {
        logger.error("Static component registered after the registry is closed: " + key);
      }
    }
    // Values are wrapped in Optional because ConcurrentHashMap rejects null. Registering null
    // marks the key as present with no component.
    registry.put(key, Optional.ofNullable(staticComponent));
  }

  /**
   * Get an object from the registry.
   * @param key The key.
   * @return The object.
   */
  public static Object get(String key) {
    // An unknown key and a key registered with null both give null.
    Optional optional = registry.getOrDefault(key, Optional.empty());
    return optional.orElse(null);
  }

  /**
   * Close the registry.
   */
  public static void close() {
    closed = true;
  }
  
  /**
   * Check if registry is closed
   * 
   * @return {@code true} if the regiestry is closed.
   */
  public static boolean isClosed() {
    return closed;
  }
}
