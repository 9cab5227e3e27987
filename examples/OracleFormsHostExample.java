import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JFrame;

import obnotia.administration.renderers.HTMLBrowserOracleBean;
import oracle.forms.ui.CustomEvent;
import oracle.forms.ui.VBean;

/**
 * The Oracle Forms host's part: a VBean (the stand-in in stubs/) that holds
 * HTMLBrowserOracleBean and prints each custom event the bean dispatches to
 * it. Setting the content dispatches document changes; moving the mouse
 * over the editor or clicking into it dispatches mouse and focus events.
 */
public class OracleFormsHostExample {

    public static void main(String[] args) throws Exception {
        EventQueue.invokeAndWait(() -> {
            VBean formsBean = new VBean() {
                public void dispatchCustomEvent(CustomEvent event) {
                    System.out.println("custom event: " + event.getName());
                }
            };
            formsBean.setLayout(new BorderLayout());
            HTMLBrowserOracleBean bean = new HTMLBrowserOracleBean();
            bean.setEnableCustomEventDispatching(true);
            formsBean.add(bean);

            JFrame frame = new JFrame("Oracle Forms host");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(formsBean);
            frame.setSize(800, 600);
            frame.setVisible(true);
            bean.setContent(args.length > 0 ? args[0] : "<p>Hello from <i>Forms</i></p>");
        });
    }
}
