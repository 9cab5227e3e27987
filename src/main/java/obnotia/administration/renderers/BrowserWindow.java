/*
 * A borderless notice with an icon, a read-only message pane and two buttons. When built with an
 * HTMLBrowser, its content pane is moved into the browser's popup layer and kept centred over the
 * browser whenever either of them resizes. One button dismisses the notice and hands focus back to
 * the browser's editor. The other queues a BrowserOpener and disposes the window. After each
 * resize, checkAndShowPromo reads the applet code base and creates a TrialNotifier unless that
 * base starts with one of the checked prefixes. Package-level static methods expose the private
 * handlers and two components to other classes.
 */
package obnotia.administration.renderers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Notice window with a message and two buttons whose content is laid over the browser's popup layer.
 */
public class BrowserWindow extends JWindow implements ComponentListener {
    private JButton OkButton;
    private JEditorPane messageArea;
    private JButton BuyButton;
    /**
     * Set by the close handler; with mode zero, it makes componentResized return before touching
     * the layout again.
     */
    boolean dismissed = false;
    private JLabel iconLabel;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    /**
     * Stays null when either of the first two constructors is used.
     */
    HTMLBrowser browser;
    /**
     * Window height after pack plus 40, captured in the three-argument constructor; it is the
     * height restored when the browser is tall enough.
     */
    int originalHeight = 0;

    public BrowserWindow() {
        super();
        initComponents();
    }

    public BrowserWindow(Frame owner) {
        super(owner);
        initComponents();
    }

    /**
     * initComponents must run first because the following lines use messageArea, contentPanel and
     * the packed size.
     */
    public BrowserWindow(Frame owner, HTMLBrowser browser) {
        super(owner);
        initComponents();
        this.browser = browser;
        // Every browser resize now reaches componentResized, which recentres the notice.
        browser.addComponentListener(this);
        messageArea.setContentType(decode(""));
        // Keeps the current width but fixes the preferred height at 70.
        messageArea.setPreferredSize(new Dimension(messageArea.getWidth(), 70));
        contentPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(51, 102, 255), new Color(102, 153, 255),
                                               new Color(51, 102, 255), new Color(102, 153, 255)));
        setSize(getWidth(), getHeight() + 40);
        // Adding the content pane to the layered pane takes it out of this window, since an AWT
        // component has only one parent, so the notice is drawn over the browser.
        browser.getLayeredPane().add(getContentPane(), JLayeredPane.POPUP_LAYER);
        // Read after the 40-pixel increase above, so the stored height includes it.
        originalHeight = getHeight();
        // Resizes of the content pane itself also call componentResized.
        getContentPane().addComponentListener(this);
    }

    private void initComponents() {
        iconLabel = new JLabel();
        contentPanel = new JPanel();
        messageArea = new JEditorPane();
        buttonPanel = new JPanel();
        OkButton = new JButton();
        BuyButton = new JButton();

        //======== this ========
        setBackground(new Color(31, 78, 155));
        addWindowListener(new WindowClosingAdapter(this));

        //---- iconLabel ----
        iconLabel.setIcon(new ImageIcon(getClass().getResource(decode(""))));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        iconLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(51, 102, 255), new Color(102, 153, 255),
                                            new Color(51, 102, 255), new Color(102, 153, 255)));
        iconLabel.addMouseListener(new MouseReleaseAdapter(this));
        getContentPane().add(iconLabel);

        //======== contentPanel ========
        {
            contentPanel.setLayout(new BorderLayout());

            //---- messageArea ----
            messageArea.setEditable(false);
            messageArea.setToolTipText("");
            messageArea.setContentType(decode(""));
            contentPanel.add(messageArea);

            //======== buttonPanel ========
            {

                //---- OkButton ----
                OkButton.setText(decode(""));
                OkButton.addActionListener(new SecondaryActionListener(this));
                buttonPanel.add(OkButton);

                //---- BuyButton ----
                BuyButton.setText(decode(""));
                BuyButton.addActionListener(new PrimaryActionListener(this));
                buttonPanel.add(BuyButton);
            }
            contentPanel.add(buttonPanel);
        }
        getContentPane().add(contentPanel);
        // pack sets the window to its preferred size; the constructor reads getWidth and getHeight
        // from it.
        pack();
    }

    /* Runs a BrowserOpener later on the event thread and closes this window */
    private void launchBuy(ActionEvent e) {
        Runnable runnable = new BrowserOpener(this);
        // invokeLater runs the Thread's run method on the event thread, so no separate thread is
        // started. The opener runs after dispose below has returned.
        SwingUtilities.invokeLater(new Thread(runnable));
        dispose();
    }

    /* Marks the window dismissed, removes its content from the browser and refocuses the editor */
    private void closeWindow(ActionEvent e) {
        // Set before the removal so that resize events caused by it do not reposition the pane.
        dismissed = true;
        dispose();
        getContentPane().setVisible(false);
        // dispose alone does not take the content pane out of the browser's layered pane, so it is
        // hidden and detached explicitly.
        getContentPane().getParent().remove(getContentPane());
        browser.getInternalJEditorPane().requestFocus();
    }

    /* Mouse events on the icon label are ignored */
    private void onIconClick(MouseEvent e) {
    }

    /* Exits the application */
    private void onWindowExit(WindowEvent e) {
        System.exit(0);
    }

    public static void main(String[] args) {
        BrowserWindow browserWindow = new BrowserWindow();
        browserWindow.show();
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    // ComponentListener interface
    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * With mode zero the method returns at once if dismissed, and parent becomes the content
     * pane's current parent, which is null once closeWindow has removed it. Both the clamp path
     * and the restore path end in checkAndShowPromo.
     */
    public void componentResized(ComponentEvent e) {
        int mode = Flags.mode;
        Container parent = this;
        if (mode == 0) {
            if (dismissed) {
                return;
            }
            parent = getContentPane().getParent();
        }
        if (parent != null) {
            Component c = browser;
            // Centres the pane on the browser, e.g. browser 800x600 and pane 400x150 gives (200,
            // 225).
            getContentPane().setLocation(c.getWidth() / 2 - getContentPane().getWidth() / 2, c.getHeight() / 2 - getContentPane().getHeight() / 2);
            if (mode == 0 && getContentPane().getHeight() >= c.getHeight()) {
                // A pane as tall as the browser or taller is cut to the browser's height, keeping
                // the window's width.
                getContentPane().setSize(new Dimension((int) getSize().getWidth(), c.getHeight()));
                if (mode == 0) {
                    checkAndShowPromo();
                    return;
                }
            } else {
                // Otherwise the height goes back to originalHeight.
                getContentPane().setSize(new Dimension((int) getSize().getWidth(), originalHeight));
            }
        }
        checkAndShowPromo();
    }

    public void componentShown(ComponentEvent e) {
    }

    /* Creates a TrialNotifier unless the applet code base starts with one of the listed prefixes */
    void checkAndShowPromo() {
        int mode = Flags.mode;
        try {
            String s = null;
            try {
                if (mode != 0 || SwingUtilities.windowForComponent(browser) instanceof JFrame) {
                    if (mode != 0 || HTMLBrowser.applet != null) {
                        s = HTMLBrowser.applet.getCodeBase().toString();
                    }
                }
            } catch (Throwable _ex) {
            }
            if (mode != 0 || s != null) {
                boolean isPhantom = s.startsWith(decode(""));
                if (mode == 0) {
                    if (isPhantom) {
                        return;
                    }
                    isPhantom = s.startsWith(decode(""));
                }
                if (mode == 0) {
                    // With mode zero, three prefix tests run; a match on any of them returns
                    // without a notifier.
                    if (isPhantom || s.startsWith(decode(""))) {
                        return;
                    }
                } else if (isPhantom) {
                    return;
                }
            }
            try {
                // Errors from creating the notifier are ignored; other errors in this method are
                // printed by the outer catch.
                new TrialNotifier(this);
            } catch (Throwable _ex) {
            }
        } catch (Throwable _ex) {
            _ex.printStackTrace();
        }
    }

    static void dispatchWindowEvent(BrowserWindow browserWindow, WindowEvent e) {
        browserWindow.onWindowExit(e);
    }

    static void dispatchMouseEvent(BrowserWindow browserWindow, MouseEvent e) {
        browserWindow.onIconClick(e);
    }

    static void dispatchOkAction(BrowserWindow browserWindow, ActionEvent e) {
        browserWindow.closeWindow(e);
    }

    static void dispatchBuyAction(BrowserWindow browserWindow, ActionEvent e) {
        browserWindow.launchBuy(e);
    }

    static JButton getOkButton(BrowserWindow browserWindow) {
        return browserWindow.OkButton;
    }

    static JEditorPane getMessageArea(BrowserWindow browserWindow) {
        return browserWindow.messageArea;
    }

    /**
     * XORs each character with one of five keys picked by index modulo 5, e.g. index 7 gives 7%5=2
     * and key 30. Because XOR undoes itself, applying decode twice returns the input.
     */
    private static String decode(String s) {
        char[] ac = s.toCharArray();
        int length = ac.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 84;
                    break;
            }
            ac[i] ^= key;
            i++;
        }
        return new String(ac);
    }
}
