/*
 * Holds the views of one news_data_row and restyles them for each bound row. Each row uses either
 * the news layout or the push layout. For news, common fills the headline, the date and location
 * header and the sender, then formatAlert, formatWarning or formatDefault sets colours, sizes and
 * visibility. For push rows, push and formatPush fill and show the push layout instead. Holders
 * are recycled, so each format path resets the background, colours and visibilities that another
 * path may have changed.
 */
package se.welravel.krisinformation.newsdata;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import se.welravel.krisinformation.R;
import se.welravel.krisinformation.apiclient.pojo.Source;
import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;
import se.welravel.krisinformation.util.County;
import se.welravel.krisinformation.util.FloatHelper;
import se.welravel.krisinformation.util.FontManager;
import se.welravel.krisinformation.util.LetterSpacingTextView;

public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View newsLayout;
    private final View pushLayout;
    private final View newsView;
    private final TextView push_headline;
    private final ImageView push_image;
    private TextView header;
    private View sourceWrapper;
    private LetterSpacingTextView headline;
    private TextView sender;
    private TextView senderLabel;
    /**
     * Colours are resolved from resources once per holder so that binding doesn't look them up
     * again.
     */
    private final int markedNews_color;
    private final int alert_background_color;
    private final int alert_text_color;
    private final int warning_background_color;
    private final int warning_text_color;
    private final int headline_color;
    private final int header_color;

    public int selectedPosition;

    public NewsViewHolder(View view, Context context) {
        super(view);
        newsView = view;
        header = (TextView) view.findViewById(R.id.header);

        headline = (LetterSpacingTextView) view.findViewById(R.id.headline);

        sender = (TextView) view.findViewById(R.id.sender);
        senderLabel = (TextView) view.findViewById(R.id.senderLabel);
        sourceWrapper = view.findViewById(R.id.senderWrapper);
        newsLayout = view.findViewById(R.id.news);
        markedNews_color = ContextCompat.getColor(context, R.color.markedNews);
        alert_background_color = ContextCompat.getColor(context, R.color.alert_background);
        alert_text_color = ContextCompat.getColor(context, R.color.alert_text);
        warning_background_color = ContextCompat.getColor(context, R.color.warning_background);
        warning_text_color = ContextCompat.getColor(context, R.color.alert_text);
        headline_color = ContextCompat.getColor(context, R.color.headline_text);
        header_color = ContextCompat.getColor(context, R.color.header_text);
        pushLayout = view.findViewById(R.id.push);
        push_headline = (TextView) view.findViewById(R.id.featureheadline);
        push_image = (ImageView) view.findViewById(R.id.featureheadlineimage);

    }

    /**
     * Sets the texts shared by alerts, warnings and default rows and hides the push layout;
     * colours and sizes are left to the format method called after it.
     */
    public void common(String headline, String subHeadline, String location, String date, Source sender) {

        this.headline.setSpacing(FloatHelper.getInstance().getFloatFromId(R.dimen.small_spacing));
        this.headline.setText(headline);

        // header: [date] [location]

        StyleSpan regularBoldStyle = new StyleSpan(FontManager.getInstance().getRegularBold().getStyle());
        StyleSpan regularStyle = new StyleSpan(FontManager.getInstance().getRegular().getStyle());

        SpannableString dateSpan = new SpannableString(date);
        // Date and location get separate style spans before TextUtils.concat joins them with a
        // space, so each part keeps its own style.
        dateSpan.setSpan(regularBoldStyle, 0, date.length(), 0); // set style

        SpannableString locationSpan = new SpannableString(getLocation(location));
        locationSpan.setSpan(regularStyle, 0, getLocation(location).length(), 0); // set style

        CharSequence finalText = TextUtils.concat(dateSpan, " ", locationSpan);
        header.setText(finalText);

        // Limits the header to two lines, with an ellipsis at the end if the text is longer.
        header.setMaxLines(2);
        header.setEllipsize(TextUtils.TruncateAt.END);

        // Krisinformation is shown with its domain suffix
        this.sender.setText(sender == Source.KRISINFORMATION ? sender.toString()+".se" : sender.toString());
        this.sender.setTypeface(FontManager.getInstance().getRegularItalic());
        senderLabel.setTypeface(FontManager.getInstance().getRegularItalic());
        pushLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the first row of the pushed-feature provider into the push views and returns true. It
     * returns false when the query gives null or no rows, and the finally block closes the cursor
     * even if an exception is thrown.
     */
    public boolean push() {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = newsView.getContext().getContentResolver();
            cursor = contentResolver.query(FeaturesProviderContract.PUSHED_FEATURE_URI, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                final String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("images"));
                // Get the data
                String headline = cursor.getString(cursor.getColumnIndexOrThrow("heading"));
                // Set the data
                push_headline.setText(headline);
                push_headline.setTypeface(FontManager.getInstance().getHeadlineBold());
                // Tries Picasso's cache first with the offline policy; if that fails, the callback
                // loads the same URL again with network access allowed, so a cached image shows
                // without a request.
                Picasso.with(push_image.getContext()).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).fit().centerCrop().into(push_image, new Callback() {

                    @Override
                    public void onSuccess() {
                        // We've got an image to display.
                    }

                    @Override
                    public void onError() {
                        //likely as its not in cache
                        Picasso.with(push_image.getContext()).load(imageUrl).fit().centerCrop().into(push_image);
                    }
                });
                return true;
            }
            else {
                return false;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void formatAlert() {
        // Alerts and warnings share one style and differ only in the colours passed.
        formatNoneDefault(alert_text_color, alert_background_color);
    }

    /**
     * Sets a coloured background, a matching text colour, headline size 15 and a bold headline
     * typeface, shows the news layout and hides both the sender line and the push layout.
     */
    private void formatNoneDefault(int text_color, int background_color) {
        newsView.setBackgroundColor(background_color);
        header.setTextColor(text_color);
        headline.setTextColor(text_color);
        headline.setTextSize(15.0F);
        headline.setTypeface(FontManager.getInstance().getHeadlineBold());
        newsLayout.setVisibility(View.VISIBLE);
        sourceWrapper.setVisibility(View.GONE);
        pushLayout.setVisibility(View.GONE);
    }

    public void formatWarning() {
        formatNoneDefault(warning_text_color, warning_background_color);
    }

    /**
     * The news layout is hidden in both branches, so a PUSH row with no pushed feature shows
     * neither layout.
     */
    public void formatPush(boolean pushMessage) {
        if (pushMessage) {
            pushLayout.setVisibility(View.VISIBLE);
        }
        else {
            pushLayout.setVisibility(View.GONE);
        }
        newsLayout.setVisibility(View.GONE);
    }

    /**
     * Restores what formatNoneDefault changes on a recycled holder: header and headline colours, a
     * white background and the sender line. It then sizes the headline from position minus offset.
     */
    public void formatDefault(int position, int offset) {
        newsLayout.setVisibility(View.VISIBLE);

        header.setTextColor(header_color);
        headline.setTextColor(headline_color);

        newsView.setBackgroundColor(Color.WHITE);
        sourceWrapper.setVisibility(View.VISIBLE);
        headline.setTextSize(getTextSizeBasedOnPosition(position - offset));
        headline.setTypeface(FontManager.getInstance().getHeadlineBold());
    }

    /**
     * Must run after the type formatting, because only the background is replaced.
     */
    public void formatSelected() {
        newsView.setBackgroundColor(markedNews_color);
    }



    /**
     * Integer.valueOf throws NumberFormatException, a subclass of IllegalArgumentException, for
     * null or non-numeric text, so that text falls to the catch block; for example "Gotland" gives
     * "- GOTLAND", and null or empty gives "". A number goes through County.fromInt, which shows
     * that county's name in capitals; if fromInt throws IllegalArgumentException, the number
     * itself is shown.
     */
    private String getLocation(String location) {
        String s;
        try {
            County co = County.fromInt(Integer.valueOf(location));
            s="- "+co.toString().toUpperCase();
        } catch (IllegalArgumentException e) {
            s = (location == null || location.isEmpty()) ? "" : "- " + location.toUpperCase();
        }
        return s;
    }


    /**
     * Returns 22 for every position, so the value formatDefault passes in doesn't change the size.
     */
    private float getTextSizeBasedOnPosition(int position) {
        return 22;
    }

    @Override
    public void onClick(View v) {
        // Stores the holder's current adapter position, which is NO_POSITION while it is not
        // bound.
        selectedPosition = getAdapterPosition();
    }
}
