package obnotia.administration.renderers;

/**
 * Static flag of the table views: zero on the normal path.
 */
class GlobalView {
    static int flowFlag;
}
