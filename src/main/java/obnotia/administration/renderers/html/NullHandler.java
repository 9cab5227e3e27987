/*
 * Swallows a nested block. Constructing it sets the shared suppressed flag, and every content and
 * tag method discards its input. restoreAttributes or onPrepare clears the flag once the
 * RenderState depth equals the depth given at construction.
 */
package obnotia.administration.renderers.html;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class NullHandler extends SpanRenderer implements RenderHandler {
    private final RenderState owner;
    int depth;

    NullHandler(RenderState state, int nestingDepth) {
        super(state);
        owner = state;
        owner.suppressed = true;
        depth = nestingDepth;
    }

    public void insertImage(byte[] data) {
    }

    public void writeText(String text, AttributeSet attributeset) {
    }

    public void insertText(String text) {
    }

    public void resetAttributes() {
    }

    public void restoreAttributes(Dictionary dictionary) {
        // A call made at any other depth leaves suppression on.
        if (depth == owner.depth) {
            owner.suppressed = false;
        }
    }

    public boolean handleTag(String tag) {
        return true;
    }

    public boolean applyTagValue(String tag, int value) {
        return true;
    }

    public void onPrepare() {
        if (depth == owner.depth) {
            owner.suppressed = false;
        }
    }
}
