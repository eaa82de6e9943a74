/*
 * Shows one news item taken from the fragment's argument bundle. onCreateView reads the heading,
 * preamble, HTML body, source, date, location, web link, identifier and coordinates, fills the
 * matching views, and hides any whose text comes out empty. The web link is kept in mLink and,
 * when non-empty, is wired to the show-more button, which opens it in another app. With an
 * identifier and a POINT coordinate, a MapsFragment focused on that identifier is embedded;
 * otherwise the map container is removed from the layout. Arguments must be set before the view is
 * created, because onCreateView reads them without a check.
 */
package se.welravel.krisinformation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.Date;

import se.welravel.krisinformation.apiclient.pojo.Source;
import se.welravel.krisinformation.util.County;
import se.welravel.krisinformation.util.FloatHelper;
import se.welravel.krisinformation.util.FontManager;
import se.welravel.krisinformation.util.LetterSpacingTextView;
import se.welravel.krisinformation.util.ReadableDate;
import se.welravel.krisinformation.util.StatisticsManager;

public class NewsFragmentDataView extends Fragment {

    private ShareActionProvider mShareActionProvider;
    private Intent mShareIntent;
    /**
     * Overwritten in onCreateView by the "web_link" argument; an empty value hides the show-more
     * button and leaves it without a click listener.
     */
    private String mLink = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.news_data_view, container, false);
        TextView source = (TextView) rootView.findViewById(R.id.source);
        TextView date = (TextView) rootView.findViewById(R.id.date);
        LetterSpacingTextView headline = (LetterSpacingTextView) rootView.findViewById(R.id.headline);
        TextView preamble = (TextView) rootView.findViewById(R.id.preamble);
        TextView body = (TextView) rootView.findViewById(R.id.body);
        Button showMore = (Button) rootView.findViewById(R.id.showMore);
        Bundle bundle = getArguments();

        headline.setSpacing(FloatHelper.getInstance().getFloatFromId(R.dimen.medium_spacing));
        headline.setText(bundle.getString("heading"));
        headline.setTypeface(FontManager.getInstance().getHeadlineBold());

        preamble.setText(bundle.getString("preamble"));

        // FROM_HTML_MODE_LEGACY exists from API 24, so older devices use the one-argument
        // fromHtml. A missing "body" argument becomes an empty string, and the body view is then
        // hidden below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            body.setText(Html.fromHtml(bundle.getString("body",""), Html.FROM_HTML_MODE_LEGACY));
        }else{
            body.setText(Html.fromHtml(bundle.getString("body","")));
        }

        // Makes links in the parsed HTML respond to taps.
        body.setMovementMethod(LinkMovementMethod.getInstance());

        source.setTypeface(FontManager.getInstance().getRegularItalic());

        // A source equal to the KRISINFORMATION constant's text, ignoring case, is shown with
        // ".se" appended; any other source is shown as given, after the localized source label.
        String sourceText = getResources().getString(R.string.source) + ((bundle.getString("source").equalsIgnoreCase(Source.KRISINFORMATION.toString())) ? Source.KRISINFORMATION.toString() + ".se" : bundle.getString("source"));
        source.setText(sourceText);
        String location = bundle.getString("location_name");


        // The "date" argument is taken as epoch milliseconds; a missing key gives 0.
        String dateString = ReadableDate.getReadableDate(new Date(bundle.getLong("date")));
        final StyleSpan regularBoldStyle = new StyleSpan(FontManager.getInstance().getRegularBold().getStyle()); // Span to make text bold
        final StyleSpan regularStyle = new StyleSpan(FontManager.getInstance().getRegular().getStyle()); // Span with the regular font style
        SpannableString dateSpan = new SpannableString(dateString);
        // The whole date is bold, the location part gets the regular style, and the two are joined
        // by one space, so a location of "abc" yields the date followed by " - ABC".
        dateSpan.setSpan(regularBoldStyle, 0, dateString.length(), 0);

        SpannableString locationSpan = new SpannableString(getLocation(location));
        locationSpan.setSpan(regularStyle, 0, getLocation(location).length(), 0);

        CharSequence finalText = TextUtils.concat(dateSpan, " ", locationSpan);
        date.setText(finalText);
        mLink = bundle.getString("web_link");

        // Only empty text hides a view; null or any other value leaves it visible.
        hideIfEmpty(preamble, preamble.getText());
        hideIfEmpty(body, body.getText());
        hideIfEmpty(headline, headline.getText());
        hideIfEmpty(showMore, mLink);



        if(!mLink.isEmpty()) {
            addButtonListner(mLink, showMore);
            showMore.setTypeface(FontManager.getInstance().getHeadlineBold());
        }

        // The map is embedded only when there is an identifier and noCoordinate accepts the
        // coordinate text; otherwise the container is set to GONE so it takes no space.
        if(bundle.getString("identifier")!=null && !noCoordinate(bundle.getString("location_coordinates"))) {

            Bundle bundleMaps = new Bundle();
            Fragment fragment = new MapsFragment();
            bundleMaps.putString("focus", bundle.getString("identifier"));
            bundleMaps.putBoolean("Embedded", true);
            fragment.setArguments(bundleMaps);
            bundle = new Bundle();

            // The child fragment manager ties the map's lifecycle to this fragment, and replace
            // swaps out any map already in the container.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.news_data_map, fragment).commit();
        }else{
            FrameLayout map = (FrameLayout) rootView.findViewById(R.id.news_data_map);
            map.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * True when no map can be placed: null, empty, or text not starting with "POINT". For example
     * "POINT (18.1 59.3)" gives false and the map is shown, while "" gives true.
     */
    private boolean noCoordinate(String coordinates) {
        return coordinates == null || coordinates.isEmpty() || !coordinates.startsWith("POINT");
    }

    private void addButtonListner(String link, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The click is logged before the view intent starts; if no installed app can
                    // handle the URI, the ActivityNotFoundException is reported to Crashlytics and
                    // the tap has no other effect.
                    StatisticsManager.logFollowLink(getActivity().getApplicationContext(), link);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    Crashlytics.logException(e);
                }

            }
        });
    }

    /**
     * Adds a map focused on identifier into news_data_map through the activity's fragment manager,
     * with an open transition and a back-stack entry named "here", so Back removes it.
     */
    private void addShowOnMapListner(String identifier, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                Fragment fragment = new MapsFragment();
                bundle.putString("focus", identifier);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.news_data_map, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack("here").commit();
            }
        });
    }

    /**
     * Visibility is set in both directions, so a view's earlier state never carries over.
     */
    private void hideIfEmpty(View tv, CharSequence value) {
        if(value != null && value.length() == 0){
            tv.setVisibility(View.GONE);
        }else{
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the suffix shown after the date. A numeric location is looked up with County.fromInt
     * and its name is upper-cased. Null or non-numeric text makes Integer.valueOf throw
     * NumberFormatException, a subclass of IllegalArgumentException. In that case the raw text is
     * upper-cased, or "" is returned when it is null or empty. For example "abc" gives "- ABC".
     */
    private String getLocation(String location) {
        String s;
        try {
            County co = County.fromInt(Integer.valueOf(location));
            s = "- " + co.toString().toUpperCase();
        } catch (IllegalArgumentException e) {
            s = location != null && !location.isEmpty() ? "- " + location.toUpperCase() : "";
        }
        return s;
    }
}
