package obnotia.administration.renderers;

/**
 * Static flags of the renderers: zero and unique keys on the normal path.
 */
public class Flags {
    public static final int mode = 0;
    public static int t;
    public static Object sequenceKey = new Object();
    public static Object fontKey = new Object();
}
