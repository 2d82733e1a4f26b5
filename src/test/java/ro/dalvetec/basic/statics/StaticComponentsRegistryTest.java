package ro.dalvetec.basic.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * Tests for {@link StaticComponentsRegistry}.
 */
public class StaticComponentsRegistryTest {

  /**
   * Components registered and read; after close a changed one is logged as an error.
   * 
   * @throws Exception If the closed flag cannot be put back.
   */
  @Test
  public void registerAndClose() throws Exception {
    final List<String> errors = new ArrayList<String>();
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        errors.add(event.getLevel() + " " + event.getMessage());
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }

      @Override
      public void close() {
      }
    };
    Logger logger = Logger.getLogger(StaticComponentsRegistry.class.getName());
    logger.addAppender(appender);
    Field closed = StaticComponentsRegistry.class.getDeclaredField("closed");
    closed.setAccessible(true);
    try {
      StaticComponentsRegistry.register("key", "a");
      StaticComponentsRegistry.register("none", null);
      assertEquals("a", StaticComponentsRegistry.get("key"));
      assertNull(StaticComponentsRegistry.get("none"));
      assertNull(StaticComponentsRegistry.get("unknown"));

      StaticComponentsRegistry.close();
      assertTrue(StaticComponentsRegistry.isClosed());
      StaticComponentsRegistry.register("key", "a");
      assertTrue(errors.isEmpty());
      StaticComponentsRegistry.register("key", "b");
      assertEquals("b", StaticComponentsRegistry.get("key"));
      assertEquals(1, errors.size());
      assertEquals("ERROR Static component registered after the registry is closed: key",
          errors.get(0));
    } finally {
      closed.set(null, false);
      logger.removeAppender(appender);
    }
  }
}
