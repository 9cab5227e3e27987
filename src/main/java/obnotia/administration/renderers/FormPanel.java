package obnotia.administration.renderers;

import java.awt.Component;

import javax.swing.JPanel;

class FormPanel extends JPanel {

    private final FormInputView owner;

    FormPanel(FormInputView owner) {
        this.owner = owner;
    }

    /**
     * Returns the alignment along the y axis.  This specifies how
     * the component would like to be aligned relative to other
     * components.  The value should be a number between 0 and 1
     * where 0 represents alignment along the origin, 1 is aligned
     * the furthest away from the origin, 0.5 is centered, etc.
     */
    public float getAlignmentY() {
        int mode = Flags.mode;
        Component c = getComponentCount() > 0 ? getComponent(0) : null;
        if (mode == 0) {
            if (c == null) {
                return (0.8f);
            }
            c = getComponent(0);
        }
        return (c.getAlignmentY());
    }
}
