package com.si.mojemoj_indianshortvideoapp.utils;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad helper: no ads SDK can be had here, so it loads no ad and leaves the
 * banner row empty.
 */
public class AdmobGeneral {
    private static AdmobGeneral instance;

    public static AdmobGeneral getInstance() {
        if (instance == null) {
            instance = new AdmobGeneral();
        }
        return instance;
    }

    public void loadAdmobbannerWithLoader(Activity activity, LinearLayout linearLayout) {
    }
}
