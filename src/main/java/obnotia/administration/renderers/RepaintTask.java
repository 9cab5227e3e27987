package obnotia.administration.renderers;

import java.awt.Container;
import java.util.Enumeration;

/**
 * Processes the factory's pending TableBorderView children. Each child not yet attached to a
 * parent is appended to its box view. Afterwards the container of the last child is repainted and
 * the pending list is cleared.
 */
class RepaintTask implements Runnable {
    private final HtmlViewFactory owner;

    RepaintTask(HtmlViewFactory htmlViewFactory) {
        owner = htmlViewFactory;
    }

    @Override
    public void run() {
        try {
                Enumeration childEnum = owner.children.elements();
                Container container = null;

                while (childEnum.hasMoreElements()) {
                    TableBorderView child = (TableBorderView) childEnum.nextElement();

                    // Only detached children are appended, so a view already in the tree is not
                    // added twice.
                    if (child.getParent() == null) {
                        child.getBoxView().append(child);
                    }

                    container = child.getContainer();
                }

                // With no pending children, or a last child that has no container, the list is
                // still emptied but nothing is repainted.
                if (container == null) {
                    owner.children.removeAllElements();
                    return;
                }
                try {
                    container.repaint();
                } catch (Exception ex) {
                }
                owner.children.removeAllElements();
        } catch (Throwable x) {
            x.printStackTrace();
        }
    }
}
