/* Stand-in for the Megvii licence downloader (the Megvii SDK is not served). The licence service always refuses: nothing is registered or fetched. */
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(Object licenseManager) {
    }

    public String takeLicenseFromNetwork(String context) {
        return null;
    }
}
