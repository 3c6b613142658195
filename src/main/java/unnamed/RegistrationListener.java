package unnamed;

/** Told by ActivityHelper.handleRegistrationResult when the registration screen has finished. */
public interface RegistrationListener {
    void onRegistrationFinished();
}
