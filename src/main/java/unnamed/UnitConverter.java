/*
 * Contract for turning integer units into text and back, with toDisplay limiting a value.
 */
package unnamed;

interface UnitConverter {
    String formatDisplay(int i);

    int parseDisplay(String str);

    int toDisplay(int i);
}
