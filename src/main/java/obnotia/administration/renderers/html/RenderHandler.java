package obnotia.administration.renderers.html;

import java.util.Dictionary;

/**
 * Receives what RenderState reads from an RTF stream: the current handler of
 * a group gets its text, its control words and the group boundaries.
 */
interface RenderHandler {

    /** Binary data of the group (\bin). */
    void insertImage(byte[] data);

    void insertText(String text);

    /** A control word without a parameter; true when it was used. */
    boolean handleTag(String tag);

    /** A control word with its parameter; true when it was used. */
    boolean applyTagValue(String tag, int value);

    /** A group opens. */
    void resetAttributes();

    /** A group closed; the reader's state is already the enclosing one. */
    void restoreAttributes(Dictionary closedState);

    /** The group this handler was made for has ended. */
    void onPrepare();
}
