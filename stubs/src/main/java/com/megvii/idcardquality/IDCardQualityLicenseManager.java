/* Stand-in for the Megvii ID card quality licence (the Megvii SDK is not served). There is no licence and the licence service always refuses: the check fails. */
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityLicenseManager {

    public IDCardQualityLicenseManager(Context context) {
    }

    public long checkCachedLicense() {
        throw new IllegalStateException("ID card quality licence refused: no licence on this device");
    }

    public String getContext(String uuid) {
        return uuid;
    }
}
