package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.html.StyleSheet;

class StyledListCellRenderer extends JLabel implements ListCellRenderer {
    private final HTMLBrowser browser;

    public StyledListCellRenderer(HTMLBrowser browser) {
        this.browser = browser;
        setOpaque(true);
    }

    /**
     * Return a component that has been configured to display the specified
     * value. That component's <code>paint</code> method is then called to
     * "render" the cell.  If it is necessary to compute the dimensions
     * of a list because the list cells do not have a fixed size, this method
     * is called to generate a component on which <code>getPreferredSize</code>
     * can be invoked.
     *
     * @param list         The JList we're painting.
     * @param value        The value returned by list.getModel().getElementAt(index).
     * @param index        The cells index.
     * @param isSelected   True if the specified cell was selected.
     * @param cellHasFocus True if the specified cell has the focus.
     * @return A component whose paint() method will render the specified value.
     * @see JList
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        int mode = Flags.mode;
        if (value != null) {
            StyleSheet stylesheet = ((BrowserDocument) HTMLBrowser.getEditorPane(browser).getDocument()).getStyleSheet();
            String selector = "." + value.toString();
            Style style = stylesheet.getRule(selector);
            setOpaque(true);
            if (mode == 0 && browser.styleDescriptionsTable != null) {
                String description = (String) browser.styleDescriptionsTable.get(value);
                if (description == null) {
                    setText((String) value);
                } else {
                    setText(description);
                }
            } else {
                setText((String) value);
            }
            if (style != null) {
                setFont(stylesheet.getFont(style));
                Color foreground = stylesheet.getForeground(style);
                setForeground(stylesheet.getForeground(style));
                Color background = stylesheet.getBackground(style);
                if (mode == 0) {
                    if (isSelected) {
                        setBackground(SystemColor.textHighlight);
                        return this;
                    }
                    // Keep white text readable on a white or missing background
                    if (foreground.equals(Color.white) && (Color.white.equals(background) || background == null)) {
                        setBackground(Color.black);
                        return this;
                    }
                } else if (isSelected && background == null) {
                    setBackground(Color.black);
                    return this;
                }
                setBackground(background);
            }
        }
        return this;
    }
}
