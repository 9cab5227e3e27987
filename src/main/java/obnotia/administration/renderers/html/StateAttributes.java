package obnotia.administration.renderers.html;

import java.util.Dictionary;

import javax.swing.text.SimpleAttributeSet;

/**
 * The attribute set of RenderState.contextOf: a control word of type 3 writes
 * through it into the reader's state dictionary that is set for the call.
 */
class StateAttributes extends SimpleAttributeSet {
    Dictionary dictionary;

    public void addAttribute(Object name, Object value) {
        dictionary.put(name, value);
    }

    public void removeAttribute(Object name) {
        dictionary.remove(name);
    }
}
