package ro.dalvetec.basic.log4j.appenders;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;

/**
 * A file appender that filters the Authorization HTTP preemptive header.
 */
public class OxygenFileAppender extends FileAppender {

  @Override
  public void setLayout(Layout layout) {
    // Wrapping here gives any configured layout the header and URI credential masking.
    super.setLayout(new OxygenSecurityFilterLayout(layout));
  }
}
