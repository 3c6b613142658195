/*
 * Three plain int fields grouped so they can be passed or returned together.
 */
package unnamed;

class TripleIndex {
    int first;
    int second;
    int third;
}
