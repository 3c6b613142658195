package unnamed;

/**
 * One character of the line TextLayout is laying out: where it is drawn (x) and how wide, its
 * place in a combining cluster (0 alone, n > 0 a base followed by n marks, -k a mark k cells
 * after its base), the cluster buffer it is drawn from (link), the embedded object it stands for
 * (icon, 0 for none) and its flags (2 white space, 4 no break, 8 right to left, 0x10 and 0x20
 * list label parts, 0x80 shaped, 0x100 inside a cluster).
 */
class GlyphCell {
    int x;

    int width;

    int cluster;

    short link;

    int icon;

    int flags;
}
