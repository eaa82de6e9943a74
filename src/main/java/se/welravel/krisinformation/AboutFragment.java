/*
 * Builds the About screen as one TextView: the about_text string is filled with the app name and
 * this package's installed versionName, then set in FontManager's regular font.
 */
package se.welravel.krisinformation;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import se.welravel.krisinformation.util.FontManager;

/**
 * About the app: its name, version and sources.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView about = (TextView) inflater.inflate(R.layout.fragment_about, container, false);
        String version;
        try {
            // Flag 0 asks for no extra package details, since only versionName is used; a
            // NameNotFoundException is rethrown unchecked, so the view is never built without a
            // version.
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        about.setText(getString(R.string.about_text, getString(R.string.app_name), version));
        about.setTypeface(FontManager.getInstance().getRegular());
        return about;
    }
}
