/*
 * Holds one PageInspector bound to a browser and rescans that browser's forms each time the
 * inspector is handed out.
 */
package obnotia.forms;

import obnotia.administration.renderers.HTMLBrowser;

public class InspectorHolder {

    PageInspector inspector;
    HTMLBrowser browser;

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    public InspectorHolder(HTMLBrowser browser) {
        this.browser = browser;
        this.inspector = new PageInspector(browser);
    }

    public PageInspector getInspector() {
        this.inspector.refresh();
        return this.inspector;
    }

}
