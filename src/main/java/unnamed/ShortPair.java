/*
 * Mutable holder for two short values, with package-private fields and no methods.
 */
package unnamed;

final class ShortPair {
    short first;
    short second;
}
