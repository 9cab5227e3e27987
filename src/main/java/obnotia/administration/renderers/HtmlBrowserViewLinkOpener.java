/*
 * Resolves the owner element's SRC attribute against its document's base URL and, unless that
 * gives the base itself, has the owner's browser open the resulting location and enable browsing
 * in preview.
 */
package obnotia.administration.renderers;

import java.net.URL;

import javax.swing.text.html.HTML;

class HtmlBrowserViewLinkOpener implements Runnable {
    private final HtmlBrowserView owner;

    HtmlBrowserViewLinkOpener(HtmlBrowserView htmlBrowserView) {
        owner = htmlBrowserView;
    }

    @Override
    public void run() {
        try {
            URL linkUrl = new URL(((BrowserDocument) owner.getElement().getDocument()).getBase(),
                    owner.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString());
            if (linkUrl == null) {
                return;
            }

            // URLs are compared as strings, so a SRC that resolves to the page's own base does not
            // reopen the current page.
            if (linkUrl.toString().equals(((BrowserDocument) owner.getElement().getDocument()).getBase().toString())) {
                return;
            }

            owner.browser.openLocation(linkUrl);
            owner.browser.setBrowsingInPreviewEnabled(true);
        } catch (Throwable x) {
        }
    }
}
