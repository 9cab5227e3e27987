package obnotia.administration.renderers.archive;

import org.w3c.dom.Node;

/** Renders a DOM tree node by node: render where a node starts, writeNodeEnd where it ends. */
public interface NodeRenderer {

    void render(Node node);

    void writeNodeEnd(Node node);
}
