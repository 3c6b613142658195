package unnamed;

import android.content.Context;

// Extension of unnamed.AppSettings that holds a Context reference
public class ContextHolder extends AppSettings {

    // Constructor that takes a Context to hold in the settings
    public ContextHolder(Context context) {
        // The context field is inherited from AppSettings; the reference is kept as passed and
        // null is not rejected.
        this.context = context;
    }
}
