package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontListCellRenderer extends JLabel implements ListCellRenderer {
    private final HTMLBrowser browser;

    public FontListCellRenderer(HTMLBrowser browser) {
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
        String fontName = (String) value;
        if (mode == 0) {
            if (fontName != null && fontName.startsWith(decode(""))) {
                setOpaque(true);
                setText((String) value);
                setFont(Font.decode(decode("")));
                setBackground((isSelected) ? SystemColor.textHighlight : Color.white);
                setForeground((isSelected) ? Color.white : Color.black);
                return this;
            }
            fontName = fontName + decode("");
        }

        Font font = Font.decode(fontName);
        setOpaque(true);
        if (mode == 0) {
            if (font != null && !font.getName().equals(decode(""))) {
                setText(font.getName());
                String os = "";
                String osVersion = "";
                try {
                    os = System.getProperty(decode(""));
                    osVersion = System.getProperty(decode(""));
                } catch (Throwable _ex) {
                }
                // On matching platforms the current font is left unchanged
                boolean skipFont = false;
                if (os.toLowerCase().indexOf(decode("")) != -1 && osVersion.startsWith("")) {
                    skipFont = HTMLBrowser.versionString.startsWith(decode(""))
                            || HTMLBrowser.versionString.startsWith(decode(""));
                }

                if (!skipFont) {
                    if (font.canDisplayUpTo(font.getName()) != -1) {
                        setFont(Font.decode(decode("")));
                    } else if (browser.fontRenderingEnabled) {
                        setFont(font);
                    } else {
                        setFont(Font.decode(decode("")));
                    }
                }
                setBackground((isSelected) ? SystemColor.textHighlight : Color.white);
                setForeground((isSelected) ? Color.white : Color.black);
                return this;
            }
            setText(decode(""));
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
                    key = 16;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 8;
                    break;
            }
            ac[i] ^= key;
            i++;
        }

        return new String(ac);
    }
}
