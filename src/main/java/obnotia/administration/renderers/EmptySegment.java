/*
 * Segment subclass adding no state; its Placeholder argument is ignored.
 */
package obnotia.administration.renderers;

import javax.swing.text.Segment;

class EmptySegment extends Segment
{

    private EmptySegment()
    {
    }

    EmptySegment(Placeholder placeholder)
    {
        this();
    }
}
