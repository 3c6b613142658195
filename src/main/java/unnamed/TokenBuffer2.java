package unnamed;

class TokenBuffer2 {
    int first;
    int second;
    int third;
    int fourth;
    int[] firstValues;
    int[] secondValues;

    /**
     * The ints start at 0 and both arrays stay null until assigned.
     */
    TokenBuffer2() {
    }
}
