package ro.dalvetec.basic.log4j.appenders;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

/**
 * A rolling file appender that filters the Authorization HTTP preemptive header.
 */
public class OxygenRollingFileAppender extends RollingFileAppender {

  @Override
  public void setLayout(Layout layout) {
    // Any configured layout is wrapped, so rolled files also get credential masking.
    super.setLayout(new OxygenSecurityFilterLayout(layout));
  }
}
