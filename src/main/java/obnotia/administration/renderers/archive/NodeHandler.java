package obnotia.administration.renderers.archive;

import org.w3c.dom.Node;

/** Told by an XmlWalker where each node of a DOM tree starts and ends. */
public interface NodeHandler {

    void startElement(Node node);

    void endElement(Node node);
}
