/*
 * Groups seven int fields, slot0 to slot6, with no methods.
 */
package unnamed;

final class SlotSizes {
    int slot0;
    int slot1;

    int slot2;
    int slot3;

    int slot4;
    int slot5;

    int slot6;
}
