/*
 * Writes content to an output stream, given the HTMLBrowser that holds it.
 */
package obnotia.content;

import java.io.OutputStream;

import obnotia.administration.renderers.HTMLBrowser;

public interface ContentExporter {

  public void export(OutputStream os, HTMLBrowser editor);
}
