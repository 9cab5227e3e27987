package obnotia.administration.renderers;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.html.ParagraphView;

/**
 * The paragraph view of the extended view set: its rows can be laid out on
 * demand while painting (ListItemView), and its insets are open to the form
 * controls it holds.
 */
public class ContainerView extends ParagraphView {

    public ContainerView(Element elem) {
        super(elem);
    }

    /** Lays the rows out at the current size; the parent measures again afterwards. */
    void prepareLayout() {
        if (!isLayoutValid(X_AXIS) || !isLayoutValid(Y_AXIS)) {
            setSize(getWidth(), getHeight());
            SwingUtilities.invokeLater(new TextViewPreferenceTask(this));
        }
    }

    /** The height the insets add to the rows. */
    int getExtraHeight() {
        return getTopInset() + getBottomInset();
    }

    public short getLeftInset() {
        return super.getLeftInset();
    }

    public short getRightInset() {
        return super.getRightInset();
    }
}
