/*
 * A button whose maximum size is pinned to its preferred size, so layouts that respect maximum
 * size never stretch it.
 */
package obnotia.administration.renderers;

import java.awt.Dimension;

import javax.swing.JButton;

class FixedSizeButton extends JButton {
    
    private final FormInputView owner;
    
    FixedSizeButton(FormInputView _owner, String _caption) {
        super(_caption);
        owner = _owner;
    }
    
    /**
     * Returning the preferred size caps how far a layout may grow the button.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
