/*
 * Runnable that reads content from a piped input stream through the browser's readPipedContent and
 * keeps the result for getStringBuffer. setPipedOutput must connect the writing end before run is
 * called. The finished flag becomes true when run ends or when connecting fails.
 */
package obnotia.administration.renderers;

import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipedPageLoader implements Runnable {
  PipedOutputStream pipedOutput;
  PipedInputStream pipedInput;
  StringBuffer result;
  boolean finished;
  InputStreamReader reader;
  private final HTMLBrowser browser;


  PipedPageLoader(HTMLBrowser browser) {
    this.browser = browser;
    pipedInput = new PipedInputStream();
    finished = false;
  }


  public void setPipedOutput(PipedOutputStream output) {
    this.pipedOutput = output;
    try {
      pipedInput.connect(pipedOutput);
    } catch (Exception ex) {
      finished = true;
    }
  }


  public StringBuffer getStringBuffer() {
    return result;
  }


  public void run() {
    try {
      // If reading throws, result stays null and the writing end is closed before finished is set.
      result = browser.readPipedContent(pipedInput);
    } catch (Exception ex) {
      ex.printStackTrace();
      try {
        pipedOutput.close();
      } catch (Exception exx) {
      }
    }
    finished = true;
  }
}
