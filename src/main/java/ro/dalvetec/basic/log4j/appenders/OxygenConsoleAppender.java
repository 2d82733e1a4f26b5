package ro.dalvetec.basic.log4j.appenders;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;

/**
 * A console appender that provides security filtering with credentials. 
 */
public class OxygenConsoleAppender extends ConsoleAppender {

  @Override
  public void setLayout(Layout layout) {
    // Wraps whatever layout is configured, so all output passes credential masking.
    super.setLayout(new OxygenSecurityFilterLayout(layout));
  }
}
