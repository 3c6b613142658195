/*
 * Field-only record with package access and no methods: 32-bit int fields plus 16-bit short
 * fields.
 */
package unnamed;

final class MetricsHeader
{
    int tableSize;
    int checksum;
    short firstChar;
    short lastChar;
    short ascent;
    short descent;
    short advance;
    short bearing;
    short weight;
    int offset;
    int length;
    short style;
    short glyphCount;
    short unitsPerEm;
    short xMin;
    short yMax;
    short yMin;
}
