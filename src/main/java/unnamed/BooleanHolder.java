package unnamed;

// Boolean wrapper
class BooleanHolder {
    /**
     * Starts false; mutable, so a callee can set it for the caller.
     */
    boolean value = false; // Boolean value
}
