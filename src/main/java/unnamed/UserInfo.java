package unnamed;

/**
 * What a registration sends about the user and the device: the form's name and email, and the
 * device fields RegistrationHandler.fillDeviceInfo fills in. Fields the screens never ask for stay
 * empty.
 */
public class UserInfo {
    public String firstName = "";
    public String middleInitial = "";
    public String lastName = "";
    public String company = "";
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String phone = "";
    public String fax = "";
    public String email = "";
    public int emailPreference;
    public String deviceId;
    public String deviceModel;
    public String osVersion;
    public String mpName = "";
}
