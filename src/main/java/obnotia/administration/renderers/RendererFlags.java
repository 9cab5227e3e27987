package obnotia.administration.renderers;

/**
 * Static flag of the beans: zero on the normal path.
 */
class RendererFlags {
    static int mode;
}
