/*
 * Shows the about screen with a linkified site text and the app's version name, and closes when
 * the action bar's up button is pressed. The version is read from the package manager through the
 * static getPackageInfo, which works with any Context.
 */
package com.alvovan.writepad.preference;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alvovan.writepad.R;

public class AboutActivity extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // If the package lookup throws, only a log line is written; the layout and site text are
        // already set, and the version view keeps its layout text.
        try {
            setContentView(R.layout.about_activity);

            TextView noteView = (TextView)findViewById(R.id.site_url);
            noteView.setText(R.string.site_url);
            // underline links in the text so that touching them opens the matching app
            Linkify.addLinks(noteView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);

            // set the revision number
            PackageInfo pinfo;
            pinfo = getPackageInfo(getApplicationContext());
            TextView tv = (TextView) findViewById(R.id.app_version);
            // A versionName of "2.1" gives "WritePad  2.1", with two spaces.
            tv.setText(String.format("WritePad  %s", pinfo.versionName));

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WritePadSIP", "Failed to locate package information!");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                // Any other item gets the superclass's answer.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 asks for the basic PackageInfo with no extra sections. It throws
        // NameNotFoundException if no package with this name is installed.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

}
