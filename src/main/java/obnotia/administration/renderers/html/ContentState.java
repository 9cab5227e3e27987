package obnotia.administration.renderers.html;

import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.Element;

/**
 * Where an element stands in its DTD content model while its children are
 * read: the part of the model that is being matched, the state that follows
 * once that part is done, and how far the part has got. States are never
 * changed; advance returns the state after a child.
 */
final class ContentState {

    private final ContentModel model;
    private final ContentState next;
    // ',': index of the part reached; '+': non-zero once matched; '&': bit set of the parts seen
    private final long value;

    ContentState(ContentModel model) {
        this(model, null, 0);
    }

    private ContentState(Object model, ContentState next, long value) {
        this.model = (ContentModel) model;
        this.next = next;
        this.value = value;
    }

    /** The model that what comes next must satisfy. */
    ContentModel getModel() {
        ContentModel m = model;
        for (long i = 0; i < value; i++) {
            if (m.next == null) {
                return null;
            }
            m = m.next;
        }
        return m;
    }

    /** The one element that must come next, or null if there is a choice. */
    Element getElement() {
        switch (model.type) {
            case '*':
            case '?':
            case '|':
            case '&':
                return null;
            case ',':
                return part(value).first();
            default:
                return model.first();
        }
    }

    /** True if the element may end here: nothing more is required. */
    boolean isEmpty() {
        switch (model.type) {
            case '+':
                if (value == 0 && !model.empty()) {
                    return false;
                }
                return restIsEmpty();
            case '*':
            case '?':
                return restIsEmpty();
            case '|':
                for (ContentModel m = (ContentModel) model.content; m != null; m = m.next) {
                    if (m.empty()) {
                        return restIsEmpty();
                    }
                }
                return false;
            case '&': {
                ContentModel m = (ContentModel) model.content;
                for (int i = 0; m != null; i++, m = m.next) {
                    if ((value & (1L << i)) == 0 && !m.empty()) {
                        return false;
                    }
                }
                return restIsEmpty();
            }
            case ',': {
                ContentModel m = part(value);
                while (m != null && m.empty()) {
                    m = m.next;
                }
                return m == null && restIsEmpty();
            }
            default:
                return false;
        }
    }

    /** The state after the child, or null if the model doesn't allow it here. */
    ContentState advance(Element child) {
        switch (model.type) {
            case '+':
                if (model.first(child)) {
                    return new ContentState(model.content, new ContentState(model, next, value + 1), 0).advance(child);
                }
                return value != 0 ? advanceRest(child) : null;
            case '*':
                if (model.first(child)) {
                    return new ContentState(model.content, this, 0).advance(child);
                }
                return advanceRest(child);
            case '?':
                if (model.first(child)) {
                    return new ContentState(model.content, next, 0).advance(child);
                }
                return advanceRest(child);
            case '|':
                for (ContentModel m = (ContentModel) model.content; m != null; m = m.next) {
                    if (m.first(child)) {
                        return new ContentState(m, next, 0).advance(child);
                    }
                }
                return null;
            case ',': {
                ContentModel m = part(value);
                if (!m.first(child) && !m.empty()) {
                    return null;
                }
                ContentState rest = m.next == null ? next : new ContentState(model, next, value + 1);
                return new ContentState(m, rest, 0).advance(child);
            }
            case '&': {
                boolean complete = true;
                ContentModel m = (ContentModel) model.content;
                for (int i = 0; m != null; i++, m = m.next) {
                    if ((value & (1L << i)) == 0) {
                        if (m.first(child)) {
                            return new ContentState(m, new ContentState(model, next, value | (1L << i)), 0).advance(child);
                        }
                        complete &= m.empty();
                    }
                }
                return complete ? advanceRest(child) : null;
            }
            default:
                if (model.content != child) {
                    return null;
                }
                // the last token of the model: go on in the child's own model
                if (next == null && child.content != null) {
                    return new ContentState(child.content);
                }
                return next;
        }
    }

    private ContentModel part(long index) {
        ContentModel m = (ContentModel) model.content;
        for (long i = 0; i < index; i++) {
            m = m.next;
        }
        return m;
    }

    private boolean restIsEmpty() {
        return next == null || next.isEmpty();
    }

    private ContentState advanceRest(Element child) {
        return next == null ? null : next.advance(child);
    }
}
