/*
 * Runs the settings screen built from the preferences XML. Summaries of the chosen news sources
 * and counties are shown on load and refreshed when either selection changes. The about entry
 * swaps in an about page and restyles the toolbar title, and the intro entry starts IntroActivity.
 * Between onCreate and onDestroy the fragment listens to the default SharedPreferences and passes
 * changes to push-related keys to GcmPreferenceIntentService.
 */
package se.welravel.krisinformation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.Set;
import java.util.TreeSet;

import se.welravel.krisinformation.gcm.GcmPreferenceIntentService;
import se.welravel.krisinformation.gcm.QuickstartPreferences;
import se.welravel.krisinformation.util.County;
import se.welravel.krisinformation.util.FontManager;
import se.welravel.krisinformation.util.StatisticsManager;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.logPageView(getActivity(), this.getClass().getName());
        // Paired with the unregister in onDestroy; without it the preferences would keep calling a
        // destroyed fragment.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Must run before the findPreference calls, which return null for keys the XML does not
        // define.
        addPreferencesFromResource(R.xml.preferences);

        Preference sourcesPreference = getPreferenceManager().findPreference("news_sources");
        Preference countyPreference = getPreferenceManager().findPreference("county_sources");
        Preference aboutPreference = getPreferenceManager().findPreference("about");
        Preference introPreference = getPreferenceManager().findPreference("intro");

        /*** FOR CHOOSEN SOURCES ***/
        Preference.OnPreferenceChangeListener sourcesPreferenceListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                try {
                    // The cast is unchecked, so it fails only when value is not a Set; such a
                    // failure is reported and the summary stays as it was. Returning true in every
                    // case lets the new value be stored.
                    Set<String> selectedSources = (Set<String>) value;
                    if (selectedSources != null) {
                        String summary = getSourceSummary(selectedSources);
                        preference.setSummary(summary);
                    }
                } catch (ClassCastException e) {
                    Crashlytics.logException(e);
                    /* don't set to a value */
                }

                return true;
            }
        };
        // The change listener only fires on later edits, so the saved selection is read here to
        // fill the first summary; a missing key gives null and shows "Inget valt".
        Set<String> storedSources = PreferenceManager.getDefaultSharedPreferences(getActivity()).getStringSet("news_sources", null);
        if (storedSources != null) {
            sourcesPreference.setSummary(getSourceSummary(storedSources));
        } else {
            sourcesPreference.setSummary("Inget valt");
        }

        sourcesPreference.setOnPreferenceChangeListener(sourcesPreferenceListener);

        /*** FOR CHOOSEN COUNTIES ***/
        Preference.OnPreferenceChangeListener countyPreferenceListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                try {
                    Set<String> selectedCounties = (Set<String>) value;
                    if (selectedCounties != null) {
                        String summary = getCountySummary(selectedCounties);
                        preference.setSummary(summary);
                    }
                } catch (ClassCastException e) {
                    Crashlytics.logException(e);
                    /* don't set to a value */
                }
                return true;
            }
        };
        // Stored county codes are turned into names by getCountySummary; a missing key shows
        // "Inget valt".
        Set<String> storedCounties = PreferenceManager.getDefaultSharedPreferences(getActivity()).getStringSet("county_sources", null);
        if (storedCounties != null) {
            countyPreference.setSummary(getCountySummary(storedCounties));
        } else {
            countyPreference.setSummary("Inget valt");
        }
        countyPreference.setOnPreferenceChangeListener(countyPreferenceListener);

        /*** FOR ABOUTDIALOG ***/
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Fragment fragment = new AboutFragment();
                // Replaces the settings page with the about page in the activity's content
                // container; the "settings" back-stack entry lets Back return here. The toolbar
                // title is then set to the upper-cased about label, with the headline font, header
                // colour and 20sp size.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack("settings").commit();
                Toolbar bar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                TextView title = (TextView) bar.findViewById(R.id.toolbar_title);
                title.setText(getResources().getString(R.string.action_about).toUpperCase());
                title.setTypeface(FontManager.getInstance().getHeadlineBold());
                title.setTextColor(ContextCompat.getColor(getActivity(), R.color.header_text));
                title.setTextSize(20f);
                return true;
            }
        });

        /*** FOR INTRODIALOG ***/
        introPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i=new Intent(getActivity(), IntroActivity.class);
                startActivity(i);
                return true;
            }
        });

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Matching is case-insensitive and by substring: any key containing "topic" or
        // "county_sources" triggers a subscription update, while "news_sources" matches neither
        // and is only saved. The changed key is sent to the service as the CHANGED_SUBSCRIPTION
        // extra.
        if(key.toLowerCase().contains("topic") || key.toLowerCase().contains("county_sources")){
            StatisticsManager.logChangedPush(getActivity(), true, key);

            try {
                Intent intent = new Intent(getActivity(), GcmPreferenceIntentService.class);
                intent.putExtra(QuickstartPreferences.CHANGED_SUBSCRIPTION, key);
                getActivity().startService(intent);
            } catch (Exception e) {
                // A failure to start the service is ignored
            }
        }
    }

    /**
     * Codes must be decimal integers. Each code is mapped to a county name with County.fromInt,
     * and the names are sorted in a TreeSet, which also merges codes that give the same name. At
     * most nine names are listed, one per line, and "..." is added only when a tenth exists. For
     * example, twelve counties give nine lines and then "...", while exactly nine give all nine
     * and no ellipsis.
     */
    private String getCountySummary (Set<String> setToBeSortedAndStringified) {
        if(!setToBeSortedAndStringified.isEmpty()) {
            Set<String> treeSetNaturallyOrdered = new TreeSet<>();

            for (String countyCode : setToBeSortedAndStringified) {
                treeSetNaturallyOrdered.add(County.fromInt(Integer.valueOf(countyCode)).toString());
            }
            String summary = "";
            int counter = 0;
            for(String countyName : treeSetNaturallyOrdered){
                if(counter == 9){
                    summary = summary.concat("...\n");
                    break;
                }
                summary = summary.concat(countyName + "\n");
                counter++;
            }
            return summary;
        }

        return "Inget valt";
    }

    /**
     * Lists sources in natural string order, each followed by a newline, with no limit on count;
     * for example {"b","a"} gives "a\nb\n". An empty set gives "Inget valt".
     */
    private String getSourceSummary (Set<String> setToBeSortedAndStringified) {
        String summary;
        if (setToBeSortedAndStringified.isEmpty()) {
            summary = "Inget valt";
        } else {
            Set<String> treeSetNaturallyOrdered = new TreeSet<>();
            for (String source : setToBeSortedAndStringified) {
                treeSetNaturallyOrdered.add(source);
            }
            summary = "";
            for (String source : treeSetNaturallyOrdered) {
                summary = summary.concat(source + "\n");
            }
        }
        return summary;
    }
}
