import java.awt.EventQueue;

import javax.swing.JFrame;

import obnotia.administration.plugins.ElementButton;
import obnotia.administration.renderers.HTMLBrowser;
import obnotia.administration.renderers.StyleSettings;

/**
 * The embedding program's part for plugins: it registers the tag "note" as
 * a plugin tag whose component an ElementButton builds, so ComponentPluginView
 * shows a blue button named after the tag; the tag "todo" is registered
 * without a plugin class and shows the red fallback button.
 */
public class PluginTagExample {

    public static void main(String[] args) throws Exception {
        StyleSettings.setFlag("note", true);
        StyleSettings.setDescription("note", ElementButton.class.getName());
        StyleSettings.setFlag("todo", true);
        EventQueue.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            JFrame frame = new JFrame("Plugin tags");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(browser);
            frame.setSize(800, 600);
            frame.setVisible(true);
            browser.setContent(args.length > 0 ? args[0]
                : "<p>before <note>a note</note> between <todo>a todo</todo> after</p>");
            System.out.println(browser.getBodyContent());
        });
    }
}
