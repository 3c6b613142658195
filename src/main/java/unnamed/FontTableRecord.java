package unnamed;

/**
 * One font record (FFN) of a .doc font table as FontTableLoader writes it: its size byte, pitch
 * and family byte, weight, character set, where the alternate name starts in the name, the
 * 10-byte PANOSE and 24-byte font signature, and the alternate name's bytes (empty when there is
 * none).
 */
final class FontTableRecord
{
    byte size;
    byte pitchAndFamily;
    short weight;
    byte charset;
    byte altNameIndex;
    byte[] panose = new byte[10];
    byte[] signature = new byte[24];
    byte[] altName = new byte[0];
}
