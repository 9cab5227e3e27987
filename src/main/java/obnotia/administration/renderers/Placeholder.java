/*
 * Declares an empty package-private class with no members or behavior.
 */
package obnotia.administration.renderers;

class Placeholder {
}
