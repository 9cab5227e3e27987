/*
 * Wires up form controls as the browser's HTML view adds them. For each added child it takes the
 * child's first component, routes check-box and combo-box actions to the browser's form control
 * listener, attaches a text sync listener to text fields and text areas, and makes radio buttons
 * and check boxes transparent. It keeps only the browser reference and acts only on additions.
 * Most branches are taken only while Flags.mode is 0.
 */
package obnotia.administration.renderers;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

class BrowserContainerListener implements ContainerListener {

    private final HTMLBrowser browser;

    BrowserContainerListener(HTMLBrowser browser) {
        this.browser = browser;
    }

    /**
     * Each added child is expected to be a container whose first component is the real control. A
     * child of another type, or one with no components, throws, and the catch at the end leaves it
     * untouched.
     */
    public void componentAdded(ContainerEvent ce) {
        int i = Flags.mode;
        try {
            final Component component = ((Container) ce.getChild()).getComponent(0);
            // check boxes and lists write their state into the document through the browser's FormControlListener
            if (component instanceof JCheckBox) {
                ((JCheckBox) component).addActionListener(this.browser.formControlListener);
            } else if (component instanceof JComboBox) {
                ((JComboBox) component).addActionListener(this.browser.formControlListener);
            }
            // With Flags.mode at 0 the checks run as a chain: scroll pane, then text component,
            // then radio button, then check box, and the first match returns. A check box
            // therefore gets both the action listener above and the transparency below.
            boolean matches = component instanceof JScrollPane;
            if (i == 0) {
                if (matches) {
                    Component view = ((JScrollPane) component).getViewport().getView();
                    if (i == 0) {
                        // a frame's page (a JEditorPane, loaded in the background) is no text area:
                        // syncing it locked the document from the loader while painting waited for it
                        if (!(view instanceof JTextComponent) || view instanceof JEditorPane) {
                            return;
                        }
                        view = ((JScrollPane) component).getViewport().getView();
                    }
                    ((JTextComponent) view).getDocument().addDocumentListener(new TextFieldSyncListener(this.browser, (JTextComponent) ((JScrollPane) component).getViewport().getView()));
                    if (i == 0) {
                        return;
                    }
                }
                matches = component instanceof JTextComponent;
            }
            if (i == 0) {
                if (matches) {
                    ((JTextComponent) component).getDocument().addDocumentListener(new TextFieldSyncListener(this.browser, (JTextComponent) component));
                    if (i == 0) {
                        return;
                    }
                }
                matches = component instanceof JRadioButton;
            }
            Component target;
            checkBox: {
                if (i == 0) {
                    if (matches) {
                        ((JRadioButton) component).setOpaque(false);
                        if (i == 0) {
                            return;
                        }
                    }
                    target = component;
                    if (i != 0) {
                        break checkBox;
                    }
                    matches = target instanceof JCheckBox;
                }
                if (!matches) {
                    return;
                }
                target = component;
            }
            ((JCheckBox) target).setOpaque(false);
        } catch (Throwable ignored) {
            // children without the expected structure are left as they are
        }
    }

    public void componentRemoved(ContainerEvent ce) {
    }
}
