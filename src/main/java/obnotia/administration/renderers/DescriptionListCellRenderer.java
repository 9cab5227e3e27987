package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DescriptionListCellRenderer extends JLabel implements ListCellRenderer {
    private final HTMLBrowser browser;

    public DescriptionListCellRenderer(HTMLBrowser browser) {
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
        setOpaque(true);
        if (mode == 0) {
            if (browser.styleDescriptionsTable != null && value != null) {
                String description = (String) browser.styleDescriptionsTable.get(value);
                if (description == null) {
                    setText(value.equals("") ? decode("") : (String) value);
                } else {
                    setText(description);
                }
            } else {
                setText(value == null ? decode("") : (value.equals("") ? decode("") : (String) value));
            }
        } else {
            setText((String) value);
        }
        setBackground((isSelected) ? SystemColor.textHighlight : Color.white);
        setForeground((isSelected) ? Color.white : Color.black);
        return this;
    }

    private static String decode(String s) {
        char[] ac = s.toCharArray();
        int length = ac.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 70;
                    break;
            }
            ac[i] ^= key;
            i++;
        }

        return new String(ac);
    }

}
