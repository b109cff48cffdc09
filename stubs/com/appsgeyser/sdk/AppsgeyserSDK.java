// Plain stand-in for the Appsgeyser ad SDK (an ad service, not rebuilt): no network, no ads;
// the about dialog shows the app's name and version.
package com.appsgeyser.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.appsgeyser.sdk.ads.fastTrack.FastTrackAdsController;

public class AppsgeyserSDK {
    public interface OnAboutDialogEnableListener {
        void onDialogEnableReceived(boolean isEnable);
    }

    public static void takeOff(Activity activity, String widgetId, String startEvent, String templateVersion) {
    }

    public static void isAboutDialogEnabled(Context context, OnAboutDialogEnableListener listener) {
        listener.onDialogEnableReceived(true);
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static FastTrackAdsController getFastTrackAdsController() {
        return FastTrackAdsController.getInstance();
    }

    public static void showAboutDialog(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
