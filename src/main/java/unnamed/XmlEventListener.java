package unnamed;

/** Told how a registration request to the Webcomm server ended. */
public interface XmlEventListener {
    /** The server answered with an error code and its message. */
    void onEvent(int code, String message);

    /** The registration went through: the code, the saved registration and its activation key. */
    void onEventWithText(int code, String registration, String activationKey);

    /** The server sent a message to show with the registration and its activation key. */
    void onEventWithAttributes(int code, String message, String registration, String activationKey);

    /** No session came back from the server. */
    void onFinish();

    /** No network could be used. */
    void onAbort();
}
