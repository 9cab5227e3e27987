/*
 * PrivilegedExceptionAction that fills browser.loadedProperties from a location. It tries the
 * location first as a URL, then as a class-loader resource, then as a resource relative to this
 * class. Each attempt starts from a fresh Properties, so entries partly loaded by a failed attempt
 * are discarded.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class PropertiesLoaderAction implements PrivilegedExceptionAction {
  private final String location;
  private final HTMLBrowser browser;


  PropertiesLoaderAction(HTMLBrowser browser, String location) throws IOException {
    this.browser = browser;
    this.location = location;
  }


  public Object run() throws IOException {
    try {
      URL url = new URL(location);
      browser.loadedProperties = new Properties();
      URLConnection connection = url.openConnection();
      browser.loadedProperties = new Properties();
      try (InputStream inputStream = connection.getInputStream()) {
        browser.loadedProperties.load(inputStream);
      }
    } catch (Throwable x) {
      try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(location)) {
        browser.loadedProperties = new Properties();
        browser.loadedProperties.load(inputStream);
      } catch (Throwable xxx) {
        // Errors from this last attempt are not caught and leave run. The result is delivered
        // through the browser field, and run always returns null.
        try (InputStream inputStream = getClass().getResourceAsStream(location)) {
          browser.loadedProperties = new Properties();
          browser.loadedProperties.load(inputStream);
        }
      }
    }
    return null;
  }
}
