/*
 * Opens an editor window on the event thread, loads the first argument or the built-in two-form
 * page, and then inspects it through the PageInspector that an InspectorHolder builds on the
 * editor. It prints each form with its method, action and fields, and looks elements up by id, by
 * NAME and by element name. It then inserts HTML at the caret and prints the body. Every step runs
 * inside one invokeAndWait call, so the content is set before the holder is made and all output
 * comes in that order.
 */
import java.awt.EventQueue;

import javax.swing.JFrame;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.renderers.HTMLBrowser;
import obnotia.forms.FormElement;
import obnotia.forms.InspectorHolder;
import obnotia.forms.PageElement;
import obnotia.forms.PageInspector;

/**
 * The page script's part: an InspectorHolder on the running editor, which
 * lists the forms of a page with two forms and their fields, finds elements
 * by id, name and element name, and inserts text at the caret.
 */
public class FormsInspectorExample {

    /**
     * The default page holds a login form posting user and pass, and a search form with a text
     * field, a select and a textarea. Only the user field has an id, which is what the
     * findById("user") lookup below uses.
     */
    static final String PAGE = "<html><body>"
        + "<form name=\"login\" action=\"/login\" method=\"post\">"
        + "<input type=\"text\" name=\"user\" id=\"user\"><input type=\"password\" name=\"pass\"></form>"
        + "<form name=\"search\" action=\"/find\">"
        + "<input type=\"text\" name=\"q\"><select name=\"where\"><option>all</option></select>"
        + "<textarea name=\"note\"></textarea></form>"
        + "</body></html>";

    public static void main(String[] args) throws Exception {
        EventQueue.invokeAndWait(() -> {
            HTMLBrowser browser = new HTMLBrowser();
            JFrame frame = new JFrame("Forms inspector");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(browser);
            frame.setSize(800, 600);
            frame.setVisible(true);
            browser.setContent(args.length > 0 ? args[0] : PAGE);

            PageInspector inspector = new InspectorHolder(browser).getInspector();
            for (FormElement form : inspector.forms) {
                System.out.println("form " + form.name + " " + form.method + " " + form.action);
                for (PageElement field : form.controls) {
                    // The tag under StyleConstants.NameAttribute comes first and the NAME
                    // attribute second, so the first login field prints as "input user".
                    System.out.println("  " + field.element.getAttribute(StyleConstants.NameAttribute)
                        + " " + field.element.getAttribute(HTML.Attribute.NAME));
                }
            }
            System.out.println("by id user: " + inspector.findById("user").element.getAttribute(HTML.Attribute.NAME));
            // Prints the length of the array of matches returned for NAME q.
            System.out.println("by name q: " + inspector.findByName("q").length);
            System.out.println("inputs: " + inspector.findByElementName("input").length);
            inspector.insertText("<p>inserted by the inspector</p>");
            System.out.println(browser.getBodyContent());
        });
    }
}
