import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import obnotia.administration.renderers.HTMLBrowserSWTBean;

/**
 * The SWT host's part: an SWT shell that embeds HTMLBrowserSWTBean through
 * SWT_AWT, gives it a page and prints what the bean gives back. The HTML of
 * the editor is printed again when the shell is closed.
 */
public class SwtHostExample {

    public static void main(String[] args) {
        Display display = new Display();
        Shell shell = new Shell(display);
        shell.setText("SWT host");
        shell.setLayout(new FillLayout());
        Composite composite = new Composite(shell, SWT.EMBEDDED);
        Frame frame = SWT_AWT.new_Frame(composite);
        HTMLBrowserSWTBean bean = new HTMLBrowserSWTBean();
        frame.add(bean);

        bean.setContent(args.length > 0 ? args[0] : "<p>Hello from <b>SWT</b></p>");
        bean.openContentBuffer();
        bean.appendContentToContentBuffer("<p>buffered</p>");
        bean.closeBufferAndInsert();
        bean.setRemovedToolbarItems("[\"Cut\"]");
        System.out.println("body: " + bean.getBodyContent());
        System.out.println("plain text: " + bean.getPlainText());

        shell.setSize(800, 600);
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        System.out.println("on close: " + bean.getBodyContent());
        display.dispose();
        System.exit(0);
    }
}
