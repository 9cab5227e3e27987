/*
 * Checks the views built for HTML pages. Most tests show a page in an HTMLBrowser inside a frame
 * with the document base set to a temporary folder, wait with settle until queued event-thread
 * work has run, then find views by element name and measure where they are drawn or paint the pane
 * into an image. Some tests build views or documents on their own, and after each test every
 * window is disposed.
 */
package obnotia.administration.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obnotia.administration.renderers.bindings.ContentButtonBinding;
import obnotia.content.ContentHolder;

class HtmlViewFactoryTest {

    @TempDir
    File dir;

    /**
     * Editor pane of the page last shown; set by show0 and read by views, bounds and paint.
     */
    JEditorPane pane;

    @AfterEach
    void closeWindows() throws Exception {
        // Pending event-thread work is let finish before the windows go away.
        settle();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /** Shows the page in a browser in a frame and waits until its views are built. */
    JEditorPane show(String body) throws Exception {
        // Building the page runs on the event thread; settle then lets views built in later tasks
        // appear before the pane is returned.
        SwingUtilities.invokeAndWait(() -> show0(body));
        settle();
        return pane;
    }

    void show0(String body) {
        HTMLBrowser browser = new HTMLBrowser();
        JFrame frame = new JFrame();
        frame.getContentPane().add(browser);
        frame.setSize(800, 600);
        frame.setVisible(true);
        pane = HTMLBrowser.getEditorPane(browser);
        // The base is set before the content so relative sources such as a.png and f.html resolve
        // in the temporary folder.
        try {
            ((HTMLDocument) pane.getDocument()).setBase(dir.toURI().toURL());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        browser.setContent("<html><body>" + body + "</body></html>");
    }

    /**
     * Forty empty round trips through the event queue, so work queued by earlier tasks, and work
     * those tasks queue in turn, has run before the test looks.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** The views of the pane with the given element name, in document order. */
    List<View> views(String name) {
        List<View> found = new ArrayList<>();
        collect(pane.getUI().getRootView(pane), name, found);
        return found;
    }

    /**
     * Walks the view tree depth first, adding a view before its children, so views come out in
     * document order.
     */
    static void collect(View v, String name, List<View> found) {
        if (v.getElement().getName().equals(name)) {
            found.add(v);
        }
        for (int i = 0; i < v.getViewCount(); i++) {
            collect(v.getView(i), name, found);
        }
    }

    /** Where the view is drawn in the pane. */
    Rectangle bounds(View v) {
        // The root view fills the pane inside its insets; every other view gets the allocation its
        // parent gives it at its index, found by CssUtils.getViewIndex, within the parent's own
        // bounds, computed recursively up to the root.
        View parent = v.getParent();
        if (parent == null) {
            Insets i = pane.getInsets();
            return new Rectangle(i.left, i.top, pane.getWidth() - i.left - i.right, pane.getHeight() - i.top - i.bottom);
        }
        return parent.getChildAllocation(CssUtils.getViewIndex(v), bounds(parent)).getBounds();
    }

    @Test
    void aPageGetsItsViewsFromTheFactory() throws Exception {
        // A 40 by 30 picture and a frame page are written first so the img and frame sources
        // resolve.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "a.png"));
        java.nio.file.Files.writeString(new File(dir, "f.html").toPath(), "<html><body>frame</body></html>");
        show("<table border=1><tr><td>a</td></tr></table><form><input type=text value=v></form>"
                + "<img src=a.png><ul><li>one<ul><li>two</li></ul></li></ul>"
                + "<object classid=\"javax.swing.JButton\"></object>"
                + "<frameset cols=\"50%,50%\"><frame src=f.html><frame src=f.html></frameset>");
        assertTrue(views("table").get(0) instanceof BoxLayoutView);
        assertTrue(views("table").get(0).getView(1) instanceof TableBorderView);
        assertTrue(views("tr").get(0) instanceof RowView);
        assertTrue(views("td").get(0) instanceof CellView);
        assertTrue(views("form").get(0) instanceof HtmlFormView);
        assertTrue(views("input").get(0) instanceof FormInputView);
        // The img view takes the picture's width of 40.
        assertEquals(40, (int) views("img").get(0).getPreferredSpan(View.X_AXIS));
        // The nested list gives two ul views.
        assertEquals(2, views("ul").size());
        // The object's classid names the class whose instance becomes the view's component.
        assertTrue(((ComponentView) views("object").get(0)).getComponent() instanceof JButton);
        assertEquals(2, views("frame").size());
        // Text runs are content elements, shown by TextRunView.
        assertTrue(views("content").get(0) instanceof TextRunView);
    }

    @Test
    void typingIntoATextFieldChangesItsValue() throws Exception {
        show("<form><input type=text name=t value=hello></form>");
        FormInputView input = (FormInputView) views("input").get(0);
        SwingUtilities.invokeAndWait(() -> {
            // The field is edited on the event thread; appending " world" at the end should be
            // written back to the element's VALUE attribute.
            JTextField field = (JTextField) input.getComponent();
            field.setCaretPosition(field.getText().length());
            field.replaceSelection(" world");
        });
        assertEquals("hello world", input.getElement().getAttributes().getAttribute(HTML.Attribute.VALUE));
    }

    @Test
    void theTextOfTextAreasIsKeptInStepButNotThatOfFramePages() throws Exception {
        java.nio.file.Files.writeString(new File(dir, "f.html").toPath(), "<html><body>frame</body></html>");
        show("<form><textarea name=a>text</textarea></form><frameset rows=\"*\"><frame src=f.html></frameset>");
        // A textarea's text component has a TextFieldSyncListener on its document; the one showing
        // a frame page does not.
        assertTrue(syncs(((ComponentView) views("textarea").get(0)).getComponent()));
        assertTrue(!syncs(((ComponentView) views("frame").get(0)).getComponent()));
    }

    /**
     * Takes the scroll pane a view shows, reaches the text component in its viewport and looks for
     * a TextFieldSyncListener among its document listeners.
     */
    static boolean syncs(java.awt.Component scrollPane) {
        javax.swing.text.AbstractDocument doc = (javax.swing.text.AbstractDocument)
                ((javax.swing.text.JTextComponent) ((javax.swing.JScrollPane) scrollPane).getViewport().getView()).getDocument();
        return java.util.Arrays.stream(doc.getDocumentListeners()).anyMatch(l -> l instanceof TextFieldSyncListener);
    }

    @Test
    void aFormControlTakesItsCssWidthPaddingAndBackground() throws Exception {
        show("<form><input type=text value=v style=\"width: 200px; padding-left: 10px; background-color: #ffff00\"></form>");
        View input = views("input").get(0);
        // Preferred width is the CSS width plus the left padding: 200 + 10 = 210.
        assertEquals(210, (int) input.getPreferredSpan(View.X_AXIS));
        BufferedImage image = paint();
        Rectangle[] r = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> r[0] = bounds(input));
        // A point 20 pixels in from the right edge, at half height, lies inside the control and
        // must be yellow; the mask drops the alpha byte getRGB returns.
        assertEquals(0xffff00, image.getRGB(r[0].x + r[0].width - 20, r[0].y + r[0].height / 2) & 0xffffff);
    }

    @Test
    void anExplicitlySizedControlWithNoHeightKeepsItsHeightAndAddsItsMargins() throws Exception {
        // The first input has 5px margins on every side, the second none.
        show("<form><input type=text value=v style=\"margin: 5px\"><input type=text value=v></form>");
        List<View> inputs = views("input");
        // what a width in % or em sets, where HtmlStyleSheet's hidden names let it keep one
        ((FormInputView) inputs.get(0)).explicitSize = true;
        // With explicitSize on and no CSS height, the first input keeps the plain input's height
        // and adds its top and bottom margins: 5 + 5 = 10.
        assertEquals(inputs.get(1).getPreferredSpan(View.Y_AXIS) + 10, inputs.get(0).getPreferredSpan(View.Y_AXIS));
    }

    @Test
    void anObjectShowsAllOfThePictureItReadsFromTheProgramsJar() throws Exception {
        // Pixels from a random source seeded with 1 give the same 200 by 200 picture each run, and
        // PNG cannot shrink such data much.
        BufferedImage noise = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 200 * 200; i++) {
            noise.setRGB(i % 200, i / 200, random.nextInt());
        }
        // the picture lies in a jar, beside the classes: the blank hidden name is their package's folder
        File jar = new File(dir, "pictures.jar");
        try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar))) {
            out.putNextEntry(new java.util.jar.JarEntry("obnotia/administration/renderers/"));
            ImageIO.write(noise, "png", out);
        }
        java.net.URL classes = ObjectImageView.class.getProtectionDomain().getCodeSource().getLocation();
        // The loader searches the jar first and then the classes folder, with only the platform
        // loader above it, so ObjectImageView is defined anew by this loader and finds its
        // resources through it.
        ClassLoader program = new java.net.URLClassLoader(new java.net.URL[] {jar.toURI().toURL(), classes},
                ClassLoader.getPlatformClassLoader());
        // read by the JDK's kit, the object has none of the reader's blank hidden attributes, so no location
        HTMLDocument doc = new HTMLDocument();
        new javax.swing.text.html.HTMLEditorKit().read(new java.io.StringReader("<object></object>"), doc, 0);
        Element object = doc.getElement(doc.getDefaultRootElement(), javax.swing.text.StyleConstants.NameAttribute, HTML.Tag.OBJECT);
        // The class from the new loader differs from the test's own ObjectImageView, so it is made
        // and queried by reflection.
        Object view = program.loadClass(ObjectImageView.class.getName()).getConstructor(Element.class).newInstance(object);
        // An icon 200 wide means the whole picture was read.
        assertEquals(200, ((javax.swing.Icon) view.getClass().getMethod("getIcon").invoke(view)).getIconWidth());
    }

    @Test
    void aCheckBoxClickedAndAnOptionChosenAreWrittenBack() throws Exception {
        show("<form><input type=checkbox name=c><select name=fruit><option value=a>Apple"
                + "<option value=b selected>Banana<option value=c>Cherry</select></form>");
        FormInputView input = (FormInputView) views("input").get(0);
        SwingUtilities.invokeAndWait(() -> ((JCheckBox) input.getComponent()).doClick());
        // One click sets the CHECKED attribute, and the second click below removes it again.
        assertTrue(input.getElement().getAttributes().isDefined(HTML.Attribute.CHECKED));
        SwingUtilities.invokeAndWait(() -> ((JCheckBox) input.getComponent()).doClick());
        assertTrue(!input.getElement().getAttributes().isDefined(HTML.Attribute.CHECKED));
        JComboBox fruit = (JComboBox) ((ComponentView) views("select").get(0)).getComponent();
        // Index 2 is Cherry; the written page must mark its option selected and no longer Banana.
        SwingUtilities.invokeAndWait(() -> fruit.setSelectedIndex(2));
        String html = ((HTMLBrowser) SwingUtilities.getAncestorOfClass(HTMLBrowser.class, pane)).getContent();
        assertTrue(html.contains("<option value=c selected>") && !html.contains("value=b selected"), html);
    }

    @Test
    void cellsTakeTheirColumnsAndRowsAcrossSpans() throws Exception {
        show("<table border=1><tr><td rowspan=2>tall</td><td>b1</td><td>c1</td></tr>"
                + "<tr><td>a much wider cell</td><td>c2</td></tr>"
                + "<tr><td>a3</td><td colspan=2>wide</td></tr></table>");
        // Cells in document order: 0 "tall" spanning two rows, 1 b1, 2 c1, 3 "a much wider cell",
        // 4 c2, 5 a3, 6 "wide" spanning two columns.
        List<View> cells = views("td");
        // the second row grows after the table was laid out
        SwingUtilities.invokeAndWait(() -> {
            // Cell 4 is c2; two more paragraphs make the second row taller.
            try {
                ((HTMLDocument) pane.getDocument()).insertBeforeEnd(cells.get(4).getElement(), "<p>more</p><p>lines</p>");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        settle();
        paint();
        List<Rectangle> r = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> cells.forEach(c -> r.add(bounds(c))));
        List<Rectangle> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> views("tr").forEach(c -> rows.add(bounds(c))));
        assertEquals(r.get(1).x, r.get(3).x, "a column keeps its place in every row");
        assertEquals(r.get(1).width, r.get(3).width);
        assertTrue(r.get(3).x > r.get(0).x && r.get(5).x == r.get(0).x, "the cell below a row span moves to the next column");
        assertEquals(r.get(3).x, r.get(6).x, "a column span starts at its first column");
        assertEquals(r.get(4).x + r.get(4).width, r.get(6).x + r.get(6).width, "and ends at its last");
        assertEquals(rows.get(1).y + rows.get(1).height - rows.get(0).y, r.get(0).height, "a row span takes both rows");
    }

    @Test
    void aSelectedCellIsHighlighted() throws Exception {
        show("<table><tr><td>selected cell</td></tr></table>");
        View cell = views("td").get(0);
        BufferedImage before = paint();
        ((BrowserDocument) pane.getDocument()).selectedElements.add(cell.getElement());
        // Adding the cell's element to selectedElements just above should change how the cell is
        // painted.
        BufferedImage after = paint();
        Rectangle[] r = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> r[0] = bounds(cell));
        // The sample point is two pixels in from the cell's right edge, at half height.
        int x = r[0].x + r[0].width - 2;
        int y = r[0].y + r[0].height / 2;
        assertTrue(before.getRGB(x, y) != after.getRGB(x, y));
    }

    @Test
    void aClickIntoATableWhoseRowsAreNotBuiltYetFindsThePlaceOfTheTable() throws Exception {
        int[] at = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            // show0 runs in the same task as the hit test, with no settle, so the table's rows may
            // not have views yet.
            show0("<p>before</p><table><tr><td>a</td></tr></table>");
            View border = views("table").get(0).getView(0);
            // A point at 5,5 in a 100 by 20 box on the table's first child view must map to that
            // view's start offset.
            at[0] = border.viewToModel(5, 5, new Rectangle(0, 0, 100, 20), new javax.swing.text.Position.Bias[1]);
            at[1] = border.getStartOffset();
        });
        assertEquals(at[1], at[0]);
    }

    @Test
    void anEmptyFormPanelTakesTheDefaultAlignment() {
        // A FormPanel with no content reports a vertical alignment of 0.8.
        assertEquals(0.8f, new FormPanel(null).getAlignmentY());
    }

    @Test
    void anObjectsAttributesSetItsPropertiesPastAReadOnlyOne() {
        JButton button = new JButton();
        javax.swing.text.SimpleAttributeSet attr = new javax.swing.text.SimpleAttributeSet();
        // JButton's height has a getter but no setter, so it is a read-only property; copying must
        // go on past it and still set the text.
        attr.addAttribute("height", "5");
        attr.addAttribute("text", "set");
        ObjectView.copyAttributes(button, attr);
        assertEquals("set", button.getText());
    }

    /**
     * Paints the pane on the event thread into an image the size of the test frame.
     */
    BufferedImage paint() throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> pane.paint(image.getGraphics()));
        return image;
    }

    @Test
    void aCollapsibleBlockShowsItsFirstLineUntilCollapsedIsSet() throws Exception {
        show("<div><p>one</p><p>two</p><p>three</p></div>");
        View div = views("div").get(0);
        // The CollapsibleView is built on the div's element and hung under the div's parent.
        CollapsibleView view = new CollapsibleView(div.getElement(), View.Y_AXIS);
        SwingUtilities.invokeAndWait(() -> view.setParent(div.getParent()));
        settle();
        float[] spans = new float[2];
        SwingUtilities.invokeAndWait(() -> {
            // At a size of 400 by 400 the expected span is smaller than the div's before
            // setCollapsed(true) and equal to it after.
            view.setSize(400, 400);
            spans[0] = view.getPreferredSpan(View.Y_AXIS);
            view.setCollapsed(true);
            spans[1] = view.getPreferredSpan(View.Y_AXIS);
        });
        // One child view per paragraph: three.
        assertEquals(3, view.getViewCount());
        assertTrue(spans[0] < div.getPreferredSpan(View.Y_AXIS) && spans[1] == div.getPreferredSpan(View.Y_AXIS));
    }

    @Test
    void imagesLoadOnceByLocationAndShowAPlaceholderUntilThen() throws Exception {
        // an image only the toolkit reads takes the loading path that keeps it by location
        java.nio.file.Files.writeString(new File(dir, "b.xbm").toPath(),
                "#define b_width 8\n#define b_height 2\nstatic char b_bits[] = { 0xff, 0x00 };\n");
        // Two img tags share one source, and a third points to a file that does not exist and
        // carries ALT text.
        show("<img src=b.xbm><img src=b.xbm><img src=missing.png alt=gone>");
        List<View> images = views("img");
        BaseObjectView first = (BaseObjectView) images.get(0);
        assertNotNull(first.image);
        // Both views hold the same Image object, the one imageCache keeps under the source URL.
        assertTrue(first.image == ((BaseObjectView) images.get(1)).image);
        assertTrue(BaseObjectView.imageCache.get(first.getSourceUrl()) == first.image);
        // The XBM's declared width of 8 sets the view's width.
        assertEquals(8, (int) first.getPreferredSpan(View.X_AXIS));
        View missing = images.get(2);
        assertTrue(missing.getPreferredSpan(View.X_AXIS) > BaseObjectView.DEFAULT_SIZE, "placeholder and ALT text");
    }

    @Test
    void aTableChangedWhileItsRowsAreBuiltShowsTheChange() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The row is inserted in the same task that set the content, before settle, while
                // the table's row views may still be in the making.
                show0("<table><tr><td>a</td></tr><tr><td>b</td></tr></table>");
                HTMLDocument doc = (HTMLDocument) pane.getDocument();
                Element cell = doc.getElement(doc.getDefaultRootElement(), javax.swing.text.StyleConstants.NameAttribute, HTML.Tag.TD);
                doc.insertAfterEnd(cell.getParentElement(), "<tr><td>c</td></tr>");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        settle();
        // After settle the inserted row and its cell have views: three of each.
        assertEquals(3, views("tr").size());
        assertEquals(3, views("td").size());
    }

    @Test
    void aPluginTagShowsItsPluginsButtonOrElseARedButtonNamedAfterIt() throws Exception {
        // Flags mark plugged and unplugged as tags; only plugged gets a description, naming the
        // ElementButton class.
        StyleSettings.setFlag("plugged", true);
        StyleSettings.setDescription("plugged", obnotia.administration.plugins.ElementButton.class.getName());
        StyleSettings.setFlag("unplugged", true);
        show("<p>a <plugged>b</plugged> c <unplugged>d</unplugged></p>");
        JButton plugin = (JButton) ((ComponentView) views("plugged").get(0)).getComponent();
        // The plugin button's text holds the tag name and its foreground is blue.
        assertTrue(plugin.getText().contains("plugged") && plugin.getForeground().equals(Color.blue));
        View fallback = views("unplugged").get(0);
        // Without a description the tag gets a red fallback button that still takes up height.
        assertEquals(Color.red, ((ComponentView) fallback).getComponent().getForeground());
        assertTrue(fallback.getPreferredSpan(View.Y_AXIS) > 0);
    }

    @Test
    void aButtonBindingShowsItsContentInItsPanelsAndItsIconButton() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ContentButtonBinding binding = new ContentButtonBinding();
            binding.setLabel("Send");
            JPanel set = new JPanel(), again = new JPanel(), attached = new JPanel();
            // Setting a panel puts a ContentHolder with the label first in it.
            binding.setComponent(set);
            assertEquals("Send", ((ContentHolder) set.getComponent(0)).getContent());
            binding.setComponent(again);
            // A second panel gets a button with an icon as its second component.
            assertNotNull(((JButton) again.getComponent(1)).getIcon());
            // Attaching a panel also adds a ContentHolder with the label.
            binding.attachComponent(attached);
            assertEquals("Send", ((ContentHolder) attached.getComponent(0)).getContent());
        });
    }

    @Test
    void aButtonBoundBindingWithoutLabelHasNoDocumentLink() throws Exception {
        show("<p>text</p>");
        ContentButtonBinding binding = new ContentButtonBinding();
        // A binding given an element and a button but no label must report no document link.
        binding.setElement(pane.getDocument().getDefaultRootElement());
        binding.setComponent(new JButton());
        assertFalse(binding.hasDocumentLink());
    }
}
