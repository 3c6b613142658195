/*
 * Plain holder of a piece's type, offset and size, with no behavior.
 */
package unnamed;

final class PieceDescriptor {

    short type;
    int offset;
    short size;

}
