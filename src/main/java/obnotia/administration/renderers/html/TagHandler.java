package obnotia.administration.renderers.html;

import javax.swing.text.MutableAttributeSet;

/**
 * A control word that sets one attribute, from the table of
 * RenderState.getTagHandlers(). Its type names the set it acts on:
 * 0 characters, 1 paragraphs, 2 sections, 3 the reader's state, 4 the document.
 */
class TagHandler {
    private final int type;
    private final Object key;
    // the value the word sets; null for an on/off word (\b, \b0)
    private final Object value;
    private final Object defaultValue;

    TagHandler(int type, Object key, Object value, Object defaultValue) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    int getType() {
        return type;
    }

    boolean apply(MutableAttributeSet attributes) {
        attributes.addAttribute(key, value == null ? Boolean.TRUE : value);
        return true;
    }

    boolean apply(MutableAttributeSet attributes, int parameter) {
        attributes.addAttribute(key, value == null ? Boolean.valueOf(parameter != 0) : value);
        return true;
    }

    void reset(MutableAttributeSet attributes) {
        if (defaultValue == null) {
            attributes.removeAttribute(key);
        } else {
            attributes.addAttribute(key, defaultValue);
        }
    }
}
