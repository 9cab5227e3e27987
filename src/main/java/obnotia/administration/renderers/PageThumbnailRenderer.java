/*
 * Draws list cells as titled, bordered buttons showing a page image, and on selection renders the
 * selected page of a PrintableDocument into a full-size image shown on a label. Each cell value is
 * used directly as the thumbnail icon. valueChanged draws pages one after another onto a single
 * reused image, clearing it before each page, so only the selected page is left when the icon is
 * set. endPrinting is called on the document after every completed selection.
 */
package obnotia.administration.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obnotia.administration.renderers.printing.PrintableDocument;

class PageThumbnailRenderer extends JButton implements ListCellRenderer, ListSelectionListener {

    /**
     * Must be assigned before a selection event arrives, because valueChanged sets its icon
     * without a null check.
     */
    JLabel iconLabel;

    private final HTMLBrowser browser;

    private final PrintableDocument pageModel;

    PageThumbnailRenderer(HTMLBrowser _browser, PrintableDocument _pageModel) {
        browser = _browser;
        pageModel = _pageModel;
    }

    /**
     * Implements javax.swing.event.ListSelectionListener .
     *
     * @param e the selection event
     */
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events fired while the selection is still moving are ignored, so the page
        // rendering runs once per settled selection.
        if (e.getValueIsAdjusting()) {
            return;
        }
        JList theList = (JList) e.getSource();
        // With no selection this is -1; the loop then never runs, no icon is set, but endPrinting
        // is still called.
        int index = theList.getSelectedIndex();
        Object selection = theList.getSelectedValue();

        // At scale 1.0 the image has one pixel per page-format unit (1/72 inch), so a 612 by 792
        // format yields a 612 by 792 image.
        double scale = 1.0f;
        int rw = (int) (pageModel.getPageFormat().getWidth() * scale);
        int rh = (int) (pageModel.getPageFormat().getHeight() * scale);
        BufferedImage image = new BufferedImage(rw, rh,
                                                BufferedImage.TYPE_INT_RGB);

        AffineTransform fullAf = AffineTransform.getScaleInstance(scale, scale);
        Graphics g = image.getGraphics();
        ((Graphics2D) g).setTransform(fullAf);
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());

        // Pages are printed in order from 0 up to the selected index, so the document is asked for
        // every earlier page before the chosen one. Each pass disposes the previous Graphics,
        // takes a fresh one, resets the transform and fills white, so drawings from earlier pages
        // do not remain.
        for (int i = 0; i <= index; i++) {
            g.dispose();
            g = image.getGraphics();
            fullAf = AffineTransform.getScaleInstance(scale, scale);
            ((Graphics2D) g).setTransform(fullAf);
            g.setColor(Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());

            pageModel.print(g, pageModel.getPageFormat(), i);
            if (i == index) {
                // The label receives the same image object that was just drawn; no copy is made.
                iconLabel.setIcon(new ImageIcon(image));
                iconLabel.setHorizontalAlignment(CENTER);
                break;
            }
        }
        g.dispose();
        // Called after the last Graphics is disposed, whether or not any page was drawn.
        pageModel.endPrinting();
    }

    /**
     * Implements javax.swing.ListCellRenderer .
     *
     * @param list JList
     * @param value Object
     * @param index int
     * @param isSelected boolean
     * @param cellHasFocus boolean
     * @return Component
     */
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // A new component is built for every cell, so border, opacity and icon settings from one
        // cell cannot carry over to another, at the cost of one allocation per painted cell.
        PageThumbnailRenderer rendererComponent = new PageThumbnailRenderer(
                this.browser, this.pageModel);

        // The title is a translated string followed by the 1-based page number, so index 0 is
        // shown with the suffix 1.
        rendererComponent.setBorder(new TitledBorder(new LineBorder(Color.gray,
                              1, true), browser.getTranslatedString(decodeString(""))
                + (index + 1), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP));

        // The content area is never filled; the button is made opaque only when selected so the
        // list's selection colour shows behind the thumbnail.
        rendererComponent.setContentAreaFilled(false);
        if (isSelected) {
            rendererComponent.setOpaque(true);
            rendererComponent.setBackground(list.getSelectionBackground());
        }
        else {
            rendererComponent.setOpaque(false);
        }

        // The cast requires every list value to be a BufferedImage; any other type throws
        // ClassCastException during painting.
        rendererComponent.setIcon(new ImageIcon((BufferedImage) value));

        return rendererComponent;
    }

	/**
	 * XORs each character with one of five fixed key values chosen by its position modulo 5;
	 * applying it twice restores the input.
	 */
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ (char) switch (i % 5) {
			case 0 -> 59;
			case 1 -> 32;
			case 2 -> 40;
			case 3 -> 71;
			default -> 70;
			});
		}
		return new String(chars);
	}

}
