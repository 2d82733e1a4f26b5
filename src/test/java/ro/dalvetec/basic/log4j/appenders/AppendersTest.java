package ro.dalvetec.basic.log4j.appenders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests for the appenders that mask credentials.
 */
public class AppendersTest {

  /**
   * The folder of the log files.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Credentials are masked by the console, file and rolling file appenders.
   * 
   * @throws Exception If the log files cannot be read.
   */
  @Test
  public void credentialsAreMasked() throws Exception {
    File file = new File(temp.getRoot(), "file.log");
    File rolling = new File(temp.getRoot(), "rolling.log");
    Properties properties = new Properties();
    properties.setProperty("log4j.rootLogger", "INFO, console, file, rolling");
    String[][] appenders = {
        {"console", OxygenConsoleAppender.class.getName(), null},
        {"file", OxygenFileAppender.class.getName(), file.getPath()},
        {"rolling", OxygenRollingFileAppender.class.getName(), rolling.getPath()}};
    for (String[] appender : appenders) {
      String prefix = "log4j.appender." + appender[0];
      properties.setProperty(prefix, appender[1]);
      if (appender[2] != null) {
        properties.setProperty(prefix + ".File", appender[2]);
      }
      properties.setProperty(prefix + ".layout", "org.apache.log4j.PatternLayout");
      properties.setProperty(prefix + ".layout.ConversionPattern", "%c - %m%n");
    }

    ByteArrayOutputStream console = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(console, true, "UTF-8"));
    try {
      PropertyConfigurator.configure(properties);
      Logger.getLogger("test").info("Fetching http://john:secret@host/x");
      Logger.getLogger("org.apache.http.headers").info("Authorization: Basic abc");
      Logger.getLogger("test").error("Failed",
          new IOException("Cannot open http://john:secret@host/y"));
    } finally {
      LogManager.resetConfiguration();
      System.setOut(out);
    }

    for (String log : new String[] {new String(console.toByteArray(), StandardCharsets.UTF_8),
        read(file), read(rolling)}) {
      assertTrue(log, log.contains("test - Fetching http://****@host/x"));
      assertTrue(log, log.contains("org.apache.http.headers - Authorization: ****"));
      assertTrue(log, log.contains("java.io.IOException: Cannot open http://****@host/y"));
      assertFalse(log, log.contains("secret"));
      assertFalse(log, log.contains("Basic abc"));
    }
  }

  /**
   * @param file The log file.
   * @return Its content.
   * @throws IOException If the file cannot be read.
   */
  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }
}
