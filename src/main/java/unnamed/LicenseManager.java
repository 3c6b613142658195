/*
 * Works out the license state by querying two content providers and caches the result in a static
 * singleton. refresh asks the account provider first, and reads the second provider only when no
 * account was found. The second provider's row code and size column set at most one of isSpecial,
 * flagC to flagF, or isTrialExpired. When none of these is set, flagJ is loaded from settings
 * instead. The accessors combine the booleans, and getInfo falls back to ProductConfig values when
 * no path was supplied.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.quanetro.dxtg.common.android.DocsToGoApp;

public class LicenseManager {
    private static LicenseManager instance = null;
    private FileEntry2 licenseInfo;
    private boolean isSpecial;
    private boolean isTrialExpired;
    private boolean hasAccount = false;
    private String accountName = null;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean flagE = false;
    private boolean flagF = false;
    private boolean flagJ = false;

    LicenseManager() {
        FileEntry2 fileEntry2 = new FileEntry2(this);
        this.licenseInfo = fileEntry2;
        this.isTrialExpired = false;
        this.isSpecial = false;
    }

    public static LicenseManager get() {
        return get(false);
    }

    /**
     * force discards the cached instance and queries the providers again; otherwise the first
     * result is reused.
     */
    public static LicenseManager get(boolean force) {
        if (force || instance == null) {
            instance = new LicenseManager();
            instance.refresh();
        }
        return instance;
    }

    private void refresh() {
        queryAccount();
        if (!this.hasAccount) {
            queryProvider();
        }
        // flagJ is read only when neither provider set anything.
        if (!this.hasAccount && !this.isTrialExpired && !this.flagC && !this.flagD && !this.isSpecial && !this.flagE && !this.flagF) {
            loadFlags();
        }
    }

    /**
     * Flags are cleared first so that a repeated query cannot keep an old result. Row code 113
     * sets isSpecial. Row code 171 copies the name, path, extension and size columns into
     * licenseInfo, and a missing column leaves null or -1. The size then picks flagC for 25, flagD
     * for 26, flagE for 27, flagF for 30, and isTrialExpired for any other value. Any failure,
     * including a null cursor, leaves isTrialExpired false.
     */
    private void queryProvider() {
        try {
            this.isTrialExpired = false;
            this.isSpecial = false;
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content");
            builder.authority(ProtectionKeys.packageName);
            String[] columns = {ProtectionKeys.guidOne, ProtectionKeys.guidTwo};
            Uri uri = builder.build();
            DocsToGoApp app = DocsToGoApp.getInstance();
            Cursor cursor = app.getContentResolver().query(uri, columns, null, null, null);
            int mktIndex = cursor.getColumnIndex(ProtectionKeys.guidFive);
            int nameIndex = cursor.getColumnIndex(ProtectionKeys.installCodeKey);
            int pathIndex = cursor.getColumnIndex(ProtectionKeys.regNumberKey);
            int extIndex = cursor.getColumnIndex(ProtectionKeys.versionKey);
            int sizeIndex = cursor.getColumnIndex(ProtectionKeys.targetKey);
            if (cursor.moveToFirst()) {
                int mktKind = cursor.getInt(mktIndex);
                if (mktKind == 113) {
                    this.isSpecial = true;
                } else if (mktKind == 171) {
                    this.licenseInfo.name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    this.licenseInfo.path = pathIndex >= 0 ? cursor.getString(pathIndex) : null;
                    this.licenseInfo.extension = extIndex >= 0 ? cursor.getString(extIndex) : null;
                    this.licenseInfo.size = sizeIndex >= 0 ? cursor.getInt(sizeIndex) : -1;
                    if (this.licenseInfo.size != -1 && this.licenseInfo.size == 25) {
                        this.flagC = true;
                    } else if (this.licenseInfo.size != -1 && this.licenseInfo.size == 26) {
                        this.flagD = true;
                    } else if (this.licenseInfo.size != -1 && this.licenseInfo.size == 27) {
                        this.flagE = true;
                    } else if (this.licenseInfo.size != -1 && this.licenseInfo.size == 30) {
                        this.flagF = true;
                    } else {
                        this.isTrialExpired = true;
                    }
                }
            }
        } catch (Throwable th) {
            this.isTrialExpired = false;
        }
    }

    /**
     * Only a first row with code 171 records the account. Any error is swallowed, so hasAccount
     * and accountName keep their defaults.
     */
    private void queryAccount() {
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("content");
            builder.authority(ProtectionKeys.volPackageName);
            String[] columns = {ProtectionKeys.guidThree, ProtectionKeys.guidFour};
            Uri uri = builder.build();
            DocsToGoApp app = DocsToGoApp.getInstance();
            Cursor cursor = app.getContentResolver().query(uri, columns, null, null, null);
            if (cursor.moveToFirst()) {
                int mktIndex = cursor.getColumnIndex(ProtectionKeys.guidSix);
                int nameIndex = cursor.getColumnIndex(ProtectionKeys.guidSeven);
                int mktKind = cursor.getInt(mktIndex);
                if (mktKind == 171) {
                    this.accountName = cursor.getString(nameIndex);
                    this.hasAccount = true;
                }
            }
        } catch (Throwable th) {
        }
    }

    private void loadFlags() {
        this.flagJ = DocsToGoApp.getSettings().autoActCheck;
    }

    /**
     * Only feature 3 is gated, and it passes outright when ProductConfig reports that a special
     * update is needed.
     */
    public boolean checkFeature(int feature) {
        switch (feature) {
            case 3:
                if (ProductConfig.needsSpecialUpdate()) {
                    return true;
                }
                return isLicensed();
            default:
                return true;
        }
    }

    /**
     * Returns true when an account is held under a name different from username, unless the
     * settings check returns 1.
     */
    public boolean isOtherAccount(String username) {
        boolean result = false;
        if (hasAccountFlag() && !getAccountName().equals(username)) {
            switch (DocsToGoApp.getSettings().checkVolumeRegiFailure()) {
                case 1:
                    break;
                case 2:
                    result = true;
                    break;
                default:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Any single flag is enough here. isPaid is the narrower set that excludes the bundle variant,
     * flagJ and the account.
     */
    public boolean isLicensed() {
        return ProductConfig.isBundleVariant() || this.isSpecial || this.flagJ || this.hasAccount || this.isTrialExpired || this.flagC || this.flagD || this.flagE || this.flagF;
    }

    public boolean isPaid() {
        return this.isTrialExpired || this.isSpecial || this.flagC || this.flagD || this.flagE || this.flagF;
    }

    /**
     * Fills licenseInfo with ProductConfig defaults when the provider supplied no path, and keeps
     * those values for later calls.
     */
    public FileEntry2 getInfo() {
        if (this.licenseInfo.path == null) {
            this.licenseInfo.path = ProductConfig.productIdFirst;
            this.licenseInfo.name = ProductConfig.prereleaseCode;
            this.licenseInfo.extension = "3.003";
            this.licenseInfo.size = 1;
        }
        return this.licenseInfo;
    }

    public boolean isTrial() {
        return this.isTrialExpired;
    }

    public boolean isMarketA() {
        return this.flagD;
    }

    public boolean isMarketB() {
        return this.flagE;
    }

    public boolean isMarketC() {
        return this.flagF;
    }

    /**
     * The market accessors do not follow letter order: isMarketD reads flagC, isMarketA to
     * isMarketC read flagD to flagF, and isMarketE reads isSpecial.
     */
    public boolean isMarketD() {
        return this.flagC;
    }

    public boolean isMarketE() {
        return this.isSpecial;
    }

    public boolean hasAccountFlag() {
        return this.hasAccount;
    }

    public boolean isUpgraded() {
        return this.flagJ;
    }

    /**
     * Returns null when no account was found.
     */
    public String getAccountName() {
        if (this.hasAccount) {
            return this.accountName;
        }
        return null;
    }
}
