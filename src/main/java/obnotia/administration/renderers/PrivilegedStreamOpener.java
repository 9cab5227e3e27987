/*
 * PrivilegedExceptionAction whose run returns the input stream of the URLConnection given to the
 * constructor. An IOException from opening the stream propagates out of run.
 */
package obnotia.administration.renderers;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class PrivilegedStreamOpener implements PrivilegedExceptionAction {
  private final URLConnection connection;
  private final HTMLBrowser browser;


  PrivilegedStreamOpener(HTMLBrowser browser, URLConnection uc) throws IOException {
    this.browser = browser;
    this.connection = uc;
  }


  public Object run() throws IOException {
    return connection.getInputStream();
  }
}
