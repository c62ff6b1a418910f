/*
 * Reports whether the hard-coded package com.facebook.katana is installed. It asks PackageManager
 * for the package's info and treats NameNotFoundException as not installed.
 */
package com.ixvelix.horo.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Platform {

    public static boolean hasPackageInstalled(Activity activity) {
        boolean app_installed = false;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getApplicationInfo("com.facebook.katana", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return app_installed;
    }
}
