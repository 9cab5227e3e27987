/*
 * Opens the location named by a frame element's SRC attribute, resolved against the document's
 * base URL, in the view's editor and then turns on browsing in preview, leaving out a link that
 * resolves to the base itself.
 */
package obnotia.administration.renderers;

import java.net.URL;

import javax.swing.text.html.HTML;

class LinkOpener implements Runnable {
   private final FrameView view;

   LinkOpener(FrameView view) {
      this.view = view;
   }

   public void run() {
      try {
         URL url = new URL(((BrowserDocument)this.view.getElement().getDocument()).getBase(), this.view.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString());
         if (Flags.t == 0) {
            if (url == null) {
               return;
            }
         }

         // the document's own base location is not reopened
         if (!url.toString().equals(((BrowserDocument)this.view.getElement().getDocument()).getBase().toString())) {
            this.view.editor.openLocation(url);
            this.view.editor.setBrowsingInPreviewEnabled(true);
         }
      } catch (Throwable e) {
         // a location that cannot be resolved is not opened
      }

   }
}
