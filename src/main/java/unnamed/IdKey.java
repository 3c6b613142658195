/*
 * Value key over one int: two keys are equal when both are IdKeys with the same id, and each
 * hashes to its id.
 */
package unnamed;

class IdKey {
    int id;

    IdKey() {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IdKey && ((IdKey) other).id == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
