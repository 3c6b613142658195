/*
 * Holds seventeen public static strings that the static initializer sets once: two package names,
 * seven brace-wrapped GUID-style strings, four key names and four serial strings. No code in the
 * class reads or checks them, so other code uses them only by field name. Because the fields are
 * public and not final, any code can reassign them after the class loads.
 */
package unnamed;

public class ProtectionKeys
{
  public static String packageName;
  public static String volPackageName;
  public static String guidOne;
  public static String guidTwo;
  public static String guidThree;
  public static String guidFour;
  public static String guidFive;
  public static String guidSix;
  public static String guidSeven;
  public static String installCodeKey;
  public static String regNumberKey;
  public static String versionKey;
  public static String targetKey;
  public static String serialOne;
  public static String serialTwo;
  public static String serialThree;
  public static String serialFour;

  static
  {
    packageName = "com.quanetro.dxtg.common.protection.android";
    volPackageName = "com.quanetro.dxtg.common.android.volprotection";
    guidOne = "{9CF14E3D-965B-461e-A996-49146196982A}";
    guidTwo = "{ACF14E3E-A65C-561F-B997-59146196982B}";
    guidThree = "{94414E77-968B-421e-A996-49XX6196372A}";
    guidFour = "{ZZ414E77-968B-421e-A996-49XX619637ZZ}";
    guidFive = "{0411DC6E-E267-48a6-9FFA-D36645773BFF}";
    guidSix = "{0466D76E-Y2U7-4836-88FA-D36TT577XXFF}";
    guidSeven = "{ZZ66D76E-Y2ZZ-48ZZ-88ZZ-D36TT577XXZZ}";
    installCodeKey = "ProdInstallCode";
    regNumberKey = "BundleRegiNumber";
    versionKey = "Version";
    targetKey = "Target";
    serialOne = "<REGISTRATION_NUMBER>";
    serialTwo = "<PRODUCT_KEY_1>";
    serialThree = "<PRODUCT_KEY_2>";
    serialFour = "<PRODUCT_KEY_3>";
  }
}
