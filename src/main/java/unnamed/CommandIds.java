package unnamed;

/**
 * command identifiers; these are mutable statics, not final constants
 */
public class CommandIds {

	public static int ID_A = 5000;
	public static int ID_B = 5400;
	public static int ID_C = 5158;
	public static int ID_D = 5156;
	public static int ID_E  = 5001;
	public static int ID_F  = 5149;
	public static int ID_G  = 5250;
	public static int ID_H  = 5299;
}
