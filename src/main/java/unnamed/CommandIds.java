package unnamed;

/**
 * command identifiers; these are mutable statics, not final constants
 */
public class CommandIds {

	public static int ID_A = 5000;
	public static int ID_B = 5400;
	public static int ID_C = 5158;
	public static int ID_D = 5156;
	public static int FIRST_AUTH_ERROR  = 5001;
	public static int LAST_AUTH_ERROR  = 5149;
	public static int FIRST_SERVER_ERROR  = 5250;
	public static int LAST_SERVER_ERROR  = 5299;
	/** A registration whose request could not be sent or got no result code. */
	public static int ID_FAILURE = -1;
	/**
	 * Kinds of the server's message dialog: one handled at once, without a dialog, as a finished
	 * registration, and the two whose answer the screen applies when the dialog closes.
	 */
	public static int CODE_NO_DIALOG = ID_D;
	public static int RESULT_DONE = ID_A;
	public static int ACCEPT = ID_A;
	public static int DECLINE = ID_C;
}
