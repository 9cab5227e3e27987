package obnotia.administration.renderers;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * An editor pane with the trial notice painted over the bottom right corner
 * of its visible part after each paint (OverlayPainter2); its font is also
 * the font of the notice the views paint (OverlayPainter).
 */
class OverlayResources extends JEditorPane {

    static Font font = new Font(Font.DIALOG, Font.BOLD, 11);

    /** Where the notice was last painted. */
    Rectangle lastRect;

    public void paint(Graphics g) {
        super.paint(g);
        SwingUtilities.invokeLater(new OverlayPainter2(this));
    }
}
