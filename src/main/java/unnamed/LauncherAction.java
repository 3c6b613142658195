package unnamed;

/** What a launcher or store row does when it is chosen; checked is the row's checked state. */
public interface LauncherAction {
    void perform(boolean checked);
}
