/*
 * Stand-in for the app-rating prompt library, which no registry serves. A small working
 * replacement: it counts launches in its own preferences file and, once the count reaches
 * LAUNCHES_UNTIL_PROMPT, asks once whether to rate the app in the store that `store` names
 * (0 Google Play, 1 Amazon, 2 Samsung). "Rate" opens that store and "No thanks" end the asking;
 * "Later" starts the count again.
 */
package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private static final String PREFS_NAME = "apprater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";

    private static final int STORE_AMAZON = 1;
    private static final int STORE_SAMSUNG = 2;

    /** The store the rating link opens; 0 is Google Play. */
    public static int store = 0;

    public static int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).commit();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, storeUri(context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).commit();
                    }
                })
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
                    }
                })
                .show();
    }

    private static Uri storeUri(String packageName) {
        switch (store) {
            case STORE_AMAZON:
                return Uri.parse("amzn://apps/android?p=" + packageName);
            case STORE_SAMSUNG:
                return Uri.parse("samsungapps://ProductDetail/" + packageName);
            default:
                return Uri.parse("market://details?id=" + packageName);
        }
    }
}
