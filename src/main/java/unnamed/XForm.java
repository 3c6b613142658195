package unnamed;

/**
 * A world transform of the metafile players: x' = x * m11 + y * m21 + dx and
 * y' = x * m12 + y * m22 + dy. A new transform is the identity.
 */
class XForm {
    double m11 = 1.0;
    double m12;
    double m21;
    double m22 = 1.0;
    double dx;
    double dy;

    public String toString() {
        return m11 + ", " + m12 + ", " + m21 + ", " + m22 + ", " + dx + ", " + dy;
    }
}
