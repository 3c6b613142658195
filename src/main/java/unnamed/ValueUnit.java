/*
 * Plain pair of a double value and an int unit code.
 */
package unnamed;

class ValueUnit {

    double value;

    int unit;

    public ValueUnit(double value, int unit) {
        this.value = value;
        this.unit = unit;
    }
}
