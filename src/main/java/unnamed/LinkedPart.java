/*
 * Pairs an int index with an EndianByteBuffer; it has fields only.
 */
package unnamed;

class LinkedPart
{
    int index;
    EndianByteBuffer data;
}
