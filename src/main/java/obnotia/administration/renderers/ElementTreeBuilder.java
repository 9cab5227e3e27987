package obnotia.administration.renderers;

/**
 * The owner of the element states of an element tree.
 */
class ElementTreeBuilder {
}
