package obnotia.administration.renderers.html;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.Style;

/**
 * Handler of the style sheet group: each style in it is read by a StyleRule of
 * its own; when the group ends the styles are built and stored by number.
 */
class RendererContext implements RenderHandler {
    private final RenderState state;
    final Hashtable styles = new Hashtable();

    RendererContext(RenderState state) {
        this.state = state;
    }

    static RenderState getState(RendererContext context) {
        return context.state;
    }

    public void insertImage(byte[] data) {
    }

    public void insertText(String text) {
    }

    public boolean handleTag(String tag) {
        return false;
    }

    public boolean applyTagValue(String tag, int value) {
        return false;
    }

    /** A style of the sheet begins. */
    public void resetAttributes() {
        state.setHandler(new StyleRule(this));
    }

    public void restoreAttributes(Dictionary closedState) {
    }

    /** Builds the paragraph, character and section styles by their numbers. */
    public void onPrepare() {
        int count = 0;
        for (Enumeration e = styles.elements(); e.hasMoreElements();) {
            count = Math.max(count, ((StyleRule) e.nextElement()).number + 1);
        }
        Style[] paragraph = new Style[count];
        Style[] character = new Style[count];
        Style[] section = new Style[count];
        for (Enumeration e = styles.elements(); e.hasMoreElements();) {
            StyleRule rule = (StyleRule) e.nextElement();
            Style style = rule.buildStyle();
            if (rule.characterStyle) {
                character[rule.number] = style;
            } else if (rule.sectionStyle) {
                section[rule.number] = style;
            } else {
                paragraph[rule.number] = style;
            }
        }
        state.paragraphStyles = paragraph;
        state.characterStyles = character;
        state.sectionStyles = section;
    }
}
