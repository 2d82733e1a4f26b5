/*
 * Wraps another log4j Layout and masks credentials in its output before an appender writes it.
 * format runs the wrapped layout first, then masks the Authorization header value, then masks user
 * info in URIs. Because ignoresThrowable returns false, appenders leave stack traces to this
 * layout's output, so they are masked too.
 */
package ro.dalvetec.basic.log4j.appenders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Filters username/password credentials in log messages:
 * 
 * <ul>
 *   <li>masks the contents of the Authorization HTTP header</li>
 *   <li>masks credentials specified in URI schemes</li>
 * </ul>
 */
public class OxygenSecurityFilterLayout extends Layout {

  /**
   * Matches an HTTP Authorization header, with either an upper or a lower case first letter.
   */
  private static final Pattern AUTHORIZATION_HEADER_PATTERN = Pattern.compile("(?:A|a)uthorization: (.*)$");
  
  /**
   * URI-based credentials matching.
   */
  private static final Pattern URI_CREDENTIALS_PATTERN = Pattern.compile("(\\w+://)([^\\s@]+@)");
  
  /**
   * Group number containing authentication data in the URI matcher
   */
  private static final int AUTHENTICATION_DATA_GROUP_INDEX = 2;

  /**
   * Message formatter.
   */
  private final Layout delegate;

  public OxygenSecurityFilterLayout(Layout layout) {
    this.delegate = layout;
  }

  @Override
  public void activateOptions() {
    delegate.activateOptions();
  }

  @Override
  public String format(LoggingEvent event) {
    String format = delegate.format(event);
    // When the wrapped layout leaves throwables out, their string lines are added here, each
    // followed by the platform line separator, so they pass through masking.
    if (delegate.ignoresThrowable()) {
      StringBuilder b = new StringBuilder();
      b.append(format);
      String[] s = event.getThrowableStrRep();
      if (s != null) {
        int len = s.length;
        for (int i = 0; i < len; i++) {
          b.append(s[i]);
          b.append(Layout.LINE_SEP);
        }
      }
      format = b.toString();
    }
    format = filterAuthorizationHeaders(format);
    return maskCredentialsFromURIs(format);
  }

  private static String filterAuthorizationHeaders(String format) {
    // Only text holding an org.apache.http.headers or org.apache.http.wire name is searched, and
    // only the first match is masked; for example "Authorization: Basic abc" at the end of the
    // text becomes "Authorization: ****".
    if (format.indexOf("org.apache.http.headers") != -1 || format.indexOf("org.apache.http.wire") != -1) {
      Matcher m = AUTHORIZATION_HEADER_PATTERN.matcher(format);
      if (m.find()) {
        int start = m.start(1);
        int end = m.end(1);
        if (start != -1 && end != -1) {
          String headerValue = format.substring(start, end);
          // An empty header value is left unchanged.
          if (headerValue.length() > 0) {
            format = format.substring(0, m.start(1)) + "****" + format.substring(m.end(1));
          }
        }
      }
    }
    return format;
  }

  private static String maskCredentialsFromURIs(String format) {
    if (format.contains("@")) {
      Matcher m = URI_CREDENTIALS_PATTERN.matcher(format);
      StringBuffer credentialsRedacted = new StringBuffer(format.length());
      while (m.find()) {
        int start = m.start(AUTHENTICATION_DATA_GROUP_INDEX);
        int end = m.end(AUTHENTICATION_DATA_GROUP_INDEX);
        if (start != -1 && end != -1) {
          m.appendReplacement(credentialsRedacted, m.group(1) + "****@");
        } else {
          m.appendReplacement(credentialsRedacted, m.group());
        }
      }
      m.appendTail(credentialsRedacted);

      format = credentialsRedacted.toString();
    }
    return format;
  }

  @Override
  public boolean ignoresThrowable() {
    return false;
  }

}
