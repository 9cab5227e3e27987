package obnotia.administration.renderers;

/**
 * The owner of a ViewTextIterator.
 */
class ViewHost {
}
