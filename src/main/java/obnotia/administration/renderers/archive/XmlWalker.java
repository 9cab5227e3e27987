package obnotia.administration.renderers.archive;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Walks the nodes of a document depth first and tells its handler where each starts and ends. */
public class XmlWalker {
    Document document;
    NodeHandler handler;

    public XmlWalker(Document document) {
        this.document = document;
    }

    public void setHandler(NodeHandler handler) {
        this.handler = handler;
    }

    public void walk(Node node) {
        handler.startElement(node);
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            walk(child);
        }
        handler.endElement(node);
    }
}
