/*
 * Four int slots, a scale and a payload; reset puts -1 in each int, 1.0 in scale and null in
 * payload.
 */
package unnamed;

class DrawState {
    int first;
    int second;
    int third;
    int fourth;
    float scale;
    Object payload;

    DrawState() {
        reset();
    }

    void reset() {
        first = -1;
        second = -1;
        third = -1;
        fourth = -1;
        scale = 1.0f;
        payload = null;
    }
}
