/*
 * Maps each FocusState ordinal to a case number: FOCUSED 1, SELECTED 2, NONE 3, and 0 for any
 * other state or for a constant missing at run time, whose NoSuchFieldError is swallowed.
 */
package unnamed;

// ordinal lookup table for switches over FocusState
public class FocusStateSwitchMap {

    public static final int[] $SwitchMap$unnamed$FocusState = new int[FocusState.allStates().length];

    static {
        try {
            $SwitchMap$unnamed$FocusState[FocusState.FOCUSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$FocusState[FocusState.SELECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$FocusState[FocusState.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

}
