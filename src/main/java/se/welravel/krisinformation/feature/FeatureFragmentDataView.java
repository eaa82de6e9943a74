/*
 * Shows one feature article read from the features content provider. The "identifier" argument
 * picks either the pushed feature or one feature by id, and the first cursor row fills the media
 * block (a YouTube player or an image), headline, preamble, HTML body, checklists, facts and
 * read-more links. Sections whose data is null or empty are hidden instead of drawn. Checklists
 * and links are stored as JSON columns, parsed with Gson and built into RelativeLayouts at
 * runtime, where each new view gets a generated id and is stacked with BELOW rules against the
 * previous view's id. All columns are read before the cursor is closed in a finally block, so
 * every view is filled inside onCreateView.
 */
package se.welravel.krisinformation.feature;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

import se.welravel.krisinformation.R;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.CheckList;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.Links;
import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;
import se.welravel.krisinformation.util.FloatHelper;
import se.welravel.krisinformation.util.FontManager;
import se.welravel.krisinformation.util.IdGenerator;
import se.welravel.krisinformation.util.LetterSpacingTextView;
import se.welravel.krisinformation.util.ShareManager;
import se.welravel.krisinformation.util.StatisticsManager;

public class FeatureFragmentDataView extends Fragment {

    /**
     * Padding in dp for each checklist row's text and icon, converted with dpToPixels before use;
     * the row's side margins use this value plus 2.
     */
    public static final int CHECKLIST_PADDING = 10;
    /**
     * Vertical padding in dp for read-more rows. The link text's left padding adds 2, so 12 dp
     * becomes 24 px at density 2.0.
     */
    public static final int READMORE_PADDING = 10;
    private Intent mShareIntent;
    /**
     * Assigned only when the player initialises without restored state; the playback listener
     * reads it to pause playback.
     */
    private YouTubePlayer youTubePlayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment is never asked to build options menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.feature_data_view, container, false);

        // "PUSH" selects the pushed feature; any other value is appended to the specific-feature
        // URI as a path segment. getArguments() must be non-null.
        final String identifier = getArguments().getString("identifier");

        ContentResolver contentResolver = getContext().getContentResolver();


        Cursor cursor = null;
        try {
            //Based on the identifier fetch either a specific pushed feature or data for a clicked item in the list
            if ("PUSH".equals(identifier)) {
                cursor = contentResolver.query(FeaturesProviderContract.PUSHED_FEATURE_URI, null, null, null, null);
            } else {
                cursor = contentResolver.query(Uri.parse(FeaturesProviderContract.SPECIFIC_FEATURE_URI + "/" + identifier), null, null, null, null);
            }

            // Only the first row is used. The returned boolean is not checked, so a query with no
            // rows makes the first getStringFromCursor call throw.
            cursor.moveToNext();

            String videoUrl = getStringFromCursor("video", cursor);
            //Play video if available or draw image
            if (videoUrl != null && !videoUrl.isEmpty()) {

                hideImage(view);

                handleYouTubeVideo(extractVideoId(videoUrl));


                TextView tv = view.findViewById(R.id.videocaption);
                String videoCaption = getStringFromCursor("video_caption", cursor);
                if (videoCaption != null && !videoCaption.isEmpty()) {
                    tv.setText(videoCaption);
                } else {
                    tv.setVisibility(View.GONE);
                }
            } else {
                hideVideo(view);
                drawImageWithCaption(view, getStringFromCursor("images", cursor), getStringFromCursor("image_caption", cursor));
            }

            //Text
            //Headline
            LetterSpacingTextView letterSpacingTextView = view.findViewById(R.id.headline);


            String headline = getStringFromCursor("heading", cursor);

            letterSpacingTextView.setSpacing(FloatHelper.getInstance().getFloatFromId(R.dimen.medium_spacing));
            letterSpacingTextView.setText(headline);
            letterSpacingTextView.setTypeface(FontManager.getInstance().getHeadlineBold());


            //Premable
            TextView preambleView = view.findViewById(R.id.preamble);
            preambleView.setText(getStringFromCursor("preamble", cursor));
            preambleView.setTypeface(FontManager.getInstance().getRegularBold());

            //Body
            TextView bodyView = view.findViewById(R.id.body);
            bodyView.setTypeface(FontManager.getInstance().getRegular());

            String body = getStringFromCursor("body", cursor);

            // On API 24+ the one-argument fromHtml is deprecated, and FROM_HTML_MODE_LEGACY keeps
            // the same paragraph spacing as that older form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bodyView.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
            } else {
                bodyView.setText(Html.fromHtml(body));
            }
            // Links in the parsed HTML only respond to taps once LinkMovementMethod is set.
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());

            // The share text uses the raw body string, HTML tags included, not the parsed Spanned.
            mShareIntent = ShareManager.createShareIntentSubjectAndBody(headline, body);

            //Checklist
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<CheckList> type, so Gson
            // builds CheckList objects instead of generic maps.
            Type checklist_TYPE = new TypeToken<List<CheckList>>() {
            }.getType();
            String checklist_json = getStringFromCursor("checklist", cursor);
            // Gson returns null for a null or empty JSON string, which is why the result is
            // checked for null as well as for emptiness.
            List<CheckList> checklist = gson.fromJson(checklist_json, checklist_TYPE);

            RelativeLayout relativeLayout = view.findViewById(R.id.checklist);
            if (checklist != null && !checklist.isEmpty()) {
                createChecklists(relativeLayout, checklist);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }

            //Facts
            TextView factsView = view.findViewById(R.id.facts);
            String facts = getStringFromCursor("facts", cursor);
            // When facts are null or empty, both the text and its header are hidden.
            if (facts != null && !facts.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    factsView.setText(Html.fromHtml(facts, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    factsView.setText(Html.fromHtml(facts));
                }
                factsView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                factsView.setVisibility(View.GONE);
                TextView factsHeader = view.findViewById(R.id.factsheader);
                factsHeader.setVisibility(View.GONE);
            }

            //Readmore
            Type links_Type = new TypeToken<List<Links>>() {
            }.getType();
            String links_json = getStringFromCursor("links", cursor);
            //noinspection unchecked
            List<Links> readMore = gson.fromJson(links_json, links_Type);

            // Without links, the header and the divider are hidden; linklayout itself stays as
            // inflated and simply receives no rows.
            if (readMore == null || readMore.isEmpty()) {
                TextView linksHeader = view.findViewById(R.id.linksheader);
                linksHeader.setVisibility(View.GONE);
                View viewDivider = view.findViewById(R.id.linksdivider);
                viewDivider.setVisibility(View.GONE);
            } else {
                TextView linksHeader = view.findViewById(R.id.linksheader);
                linksHeader.setTypeface(FontManager.getInstance().getHeadlineBold());
                drawReadMore(view, readMore);
            }


		} finally {
            if (cursor != null) {
                // The cursor is closed even when a column lookup or a parse throws. Every value is
                // read before this point, so nothing uses the cursor afterwards.
                cursor.close();
            }
        }
		return view;
    }

    private void hideImage(View view) {
        ImageView iv = view.findViewById(R.id.image);
        iv.setVisibility(View.GONE);
        TextView tv = view.findViewById(R.id.imagecaption);
        tv.setVisibility(View.GONE);
    }

    /**
     * The youtube_fragment container is not touched here; it stays empty because no player
     * fragment is added when there is no video.
     */
    private void hideVideo(View view) {
        View viewDivider = view.findViewById(R.id.videodivider);
        viewDivider.setVisibility(View.GONE);
        TextView videoCaption = view.findViewById(R.id.videocaption);
        videoCaption.setVisibility(View.GONE);

    }

    /**
     * Builds one row per link: bold blue text on the left and an arrow image on the right, both
     * opening the link URL with ACTION_VIEW. Each row is placed BELOW the previous row's text
     * view, and lastId 0 means the first row sits at the top of linklayout.
     */
    private void drawReadMore(View view, List<Links> readMore) {
        int lastId = 0;
        final RelativeLayout relativeLayout = view.findViewById(R.id.linklayout);

        for (final Links link : readMore) {

            TextView readMoreLink = new TextView(relativeLayout.getContext());
            readMoreLink.setText(link.getText());
            readMoreLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only the text view logs the followed link; the arrow below opens the
                        // same URL without logging.
                        StatisticsManager.logFollowLink(getActivity().getApplicationContext(), link.getUrl());
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl())));
                    } catch (ActivityNotFoundException e) {
                        //If no browser is installed dont open
                    }
                }
            });

            // A generated id is needed because the arrow's rules and the next row's BELOW rule
            // refer to this view by id.
            readMoreLink.setId(IdGenerator.generateViewId());

            readMoreLink.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryBlue));
            readMoreLink.setTypeface(FontManager.getInstance().getRegularBold());

            readMoreLink.setPadding(dpToPixels(READMORE_PADDING + 2), dpToPixels(READMORE_PADDING), 0, dpToPixels(READMORE_PADDING));

            ImageView imageView = new ImageView(relativeLayout.getContext());
            imageView.setId(IdGenerator.generateViewId());

            imageView.setPadding(0, dpToPixels(READMORE_PADDING), 0, dpToPixels(READMORE_PADDING));
            imageView.setImageResource(R.drawable.ic_arrow_right_lightblue_28);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl())));
                    } catch (ActivityNotFoundException e) {
                        //If no browser is installed dont open
                    }
                }
            });


            RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, readMoreLink.getId());
            arrowLayoutParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());

            if (lastId != 0) {
                arrowLayoutParams.addRule(RelativeLayout.BELOW, lastId);
            }

            RelativeLayout.LayoutParams linkLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The link text fills the space to the left of the arrow.
            linkLayoutParams.addRule(RelativeLayout.LEFT_OF, imageView.getId());

            if (lastId != 0) {
                linkLayoutParams.addRule(RelativeLayout.BELOW, lastId);
            }

            readMoreLink.setLayoutParams(linkLayoutParams);
            imageView.setLayoutParams(arrowLayoutParams);

            relativeLayout.addView(readMoreLink);
            relativeLayout.addView(imageView);

            // The next row anchors below this text view, so rows stack in list order.
            lastId = readMoreLink.getId();

        }

    }

    private void drawImageWithCaption(View view, final String imageUrl, String imageCaption) {
        final ImageView imageView = view.findViewById(R.id.image);

        // The first load reads only Picasso's cache (NetworkPolicy.OFFLINE); on a miss, onError
        // repeats the load with the network allowed. fit() waits for the view's measured size, and
        // centerInside scales the image to fit inside it without cropping.
        Picasso.with(getContext()).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).fit().centerInside().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // After a successful load the height switches to WRAP_CONTENT, so the view takes
                // the scaled image's height instead of the inflated one.
                imageView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                imageView.requestLayout();
            }

            @Override
            public void onError() {
                Picasso.with(getContext()).load(imageUrl).fit().centerInside().into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        imageView.requestLayout();
                    }

                    // If the network load also fails, the view is left unchanged.
                    @Override
                    public void onError() {

                    }
                });
            }
        });
        // The caption doubles as the image's accessibility description, even when it is null or
        // empty.
        imageView.setContentDescription(imageCaption);

        TextView tv = view.findViewById(R.id.imagecaption);
        if (imageCaption != null && !imageCaption.isEmpty()) {
            tv.setText(imageCaption);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Each checklist adds a heading, a 4 dp blue divider below it, an optional preamble and its
     * bullet rows, all inside relativeLayoutPlaceholder. The placeholder is cleared first so
     * repeated calls replace earlier content. Every heading after the first goes BELOW
     * lastChecklistId, the id that drawBullets returned for the previous checklist.
     */
    private void createChecklists(RelativeLayout relativeLayoutPlaceholder, List<CheckList> checklists) {

        relativeLayoutPlaceholder.removeAllViews();
        int lastChecklistId = 0;

        for (CheckList checklist : checklists) {

            TextView checkListHeading = new TextView(relativeLayoutPlaceholder.getContext());
            checkListHeading.setId(IdGenerator.generateViewId());

            // A null or empty title falls back to check_list_default_title.
            if (checklist.getTitle() != null && !checklist.getTitle().isEmpty()) {
                checkListHeading.setText(checklist.getTitle());
            } else {
                checkListHeading.setText(R.string.check_list_default_title);
            }

            // Below API 23 only the Context overload of setTextAppearance exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                checkListHeading.setTextAppearance(relativeLayoutPlaceholder.getContext(), R.style.FeatureListHeader);
            } else {
                checkListHeading.setTextAppearance(R.style.FeatureListHeader);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(dpToPixels(12), dpToPixels(15), 0, 12);
            if (lastChecklistId != 0) {
                layoutParams.addRule(RelativeLayout.BELOW, lastChecklistId);
            }

            checkListHeading.setTypeface(FontManager.getInstance().getHeadlineBold());
            checkListHeading.setLayoutParams(layoutParams);
            relativeLayoutPlaceholder.addView(checkListHeading);

            View checklistHeaderDivider = new View(relativeLayoutPlaceholder.getContext());
            checklistHeaderDivider.setId(IdGenerator.generateViewId());
            checklistHeaderDivider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBlue));

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPixels(4));
            relativeLayoutParams.setMargins(dpToPixels(12), dpToPixels(5), dpToPixels(12), dpToPixels(2));
            relativeLayoutParams.addRule(RelativeLayout.BELOW, checkListHeading.getId());

            checklistHeaderDivider.setLayoutParams(relativeLayoutParams);
            relativeLayoutPlaceholder.addView(checklistHeaderDivider);

            // headerId anchors the first bullet row: it is the divider, or the preamble when one
            // is drawn.
            int headerId = checklistHeaderDivider.getId();

            if (checklist.getPreamble() != null && !checklist.getPreamble().isEmpty()) {

                headerId = drawCheckListPreamble(relativeLayoutPlaceholder, checklist, checklistHeaderDivider);

            }
            // If a checklist has no non-empty bullets this is its header, so the next heading still
            // goes below it.
            lastChecklistId = drawBullets(relativeLayoutPlaceholder, checklist, headerId);
        }
    }

    /**
     * Places the preamble below the divider with 2 dp vertical margins and returns its id, so the
     * bullets stack under it.
     */
    private int drawCheckListPreamble(RelativeLayout relativeLayoutPlaceholder, CheckList checklist, View checklistHeaderDivider) {
        TextView checkListPremable = new TextView(relativeLayoutPlaceholder.getContext());
        checkListPremable.setId(IdGenerator.generateViewId());
        checkListPremable.setText(checklist.getPreamble());
        RelativeLayout.LayoutParams checkListLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        checkListLayout.setMargins(0, dpToPixels(2), 0, dpToPixels(2));
        checkListLayout.addRule(RelativeLayout.BELOW, checklistHeaderDivider.getId());
        checkListPremable.setLayoutParams(checkListLayout);
        relativeLayoutPlaceholder.addView(checkListPremable);


        return checkListPremable.getId();
    }

    /**
     * Returns the id of the last bullet row, or headerId when every bullet is null or empty.
     * getBullets() must not be null, or the loop throws.
     */
    private int drawBullets(RelativeLayout relativeLayoutPlaceholder, CheckList checklist, int headerId) {

        int lastBulletId = 0;
        // Starts at checklist_alt so that the first toggle makes row one white; rows then
        // alternate white, checklist_alt, white. Skipped bullets do not toggle, so ["a", "", "b"]
        // gives a white row for a and a checklist_alt row for b.
        int backgroundColor = ContextCompat.getColor(getContext(), R.color.checklist_alt);

        for (String check : checklist.getBullets()) {

            // Null or empty bullets get no row and leave lastBulletId and the colour unchanged.
            if (check == null || check.isEmpty()) {
                continue;
            }

            RelativeLayout relativeLayout = new RelativeLayout(relativeLayoutPlaceholder.getContext());
            relativeLayout.setId(IdGenerator.generateViewId());

            TextView checklistitem = new TextView(relativeLayout.getContext());
            checklistitem.setTextColor(ContextCompat.getColor(getContext(), R.color.black));

            checklistitem.setText(check);

            // The colour is toggled by comparing it with checklist_alt. The same colour is then
            // applied to the row, the text and the icon, so each row reads as one band.
            if (backgroundColor == ContextCompat.getColor(getContext(), R.color.checklist_alt)) {
                backgroundColor = ContextCompat.getColor(getContext(), android.R.color.white);
            } else {
                backgroundColor = ContextCompat.getColor(getContext(), R.color.checklist_alt);
            }

            relativeLayout.setBackgroundColor(backgroundColor);
            checklistitem.setBackgroundColor(backgroundColor);

            ImageView imageView = new ImageView(relativeLayout.getContext());
            imageView.setImageResource(R.drawable.check);

            imageView.setId(IdGenerator.generateViewId());
            imageView.setBackgroundColor(backgroundColor);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            // END_OF exists from API 17 and keeps the text after the icon in right-to-left
            // layouts; RIGHT_OF covers older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textParams.addRule(RelativeLayout.END_OF, imageView.getId());
            }
            checklistitem.setPadding(dpToPixels(CHECKLIST_PADDING), dpToPixels(CHECKLIST_PADDING), 0, dpToPixels(CHECKLIST_PADDING));

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageView.setPadding(dpToPixels(CHECKLIST_PADDING + 5), dpToPixels(CHECKLIST_PADDING), 15, dpToPixels(CHECKLIST_PADDING));

            checklistitem.setLayoutParams(textParams);

            // The icon is vertically centred, so multi-line bullet text keeps it in the middle of
            // the row.
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageView.setLayoutParams(iconParams);

            relativeLayout.addView(imageView);
            relativeLayout.addView(checklistitem);


            RelativeLayout.LayoutParams paramsRelative = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first drawn row goes below headerId and each later row below the previous one.
            // For rows r1 and r2, r1 is BELOW headerId and r2 is BELOW r1.
            if (topBullet(lastBulletId)) {
                paramsRelative.addRule(RelativeLayout.BELOW, headerId);
            } else {
                paramsRelative.addRule(RelativeLayout.BELOW, lastBulletId);
            }

            paramsRelative.setMargins(dpToPixels(CHECKLIST_PADDING + 2), 0, dpToPixels(CHECKLIST_PADDING + 2), 0);

            relativeLayout.setLayoutParams(paramsRelative);

            relativeLayoutPlaceholder.addView(relativeLayout);

            lastBulletId = relativeLayout.getId();

        }
        return topBullet(lastBulletId) ? headerId : lastBulletId;
    }

    /**
     * 0 stands for no bullet row placed yet; this is used both to anchor a row and to choose
     * drawBullets' return value.
     */
    private boolean topBullet(int lastBulletId) {
        return lastBulletId == 0;
    }

    private String getStringFromCursor(String key, Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing.
        // getString can return null for an SQL NULL value, which callers check where a value is
        // optional.
        return cursor.getString(cursor.getColumnIndexOrThrow(key));
    }

    //Method to extract YouTube ID from the "v" query parameter
    private String extractVideoId(String videoUrl) {

        String videoId = "";
        try {
            // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
            // "mailto:x", and the catch absorbs it.
            videoId = Uri.parse(videoUrl).getQueryParameter("v");
        } catch (Exception e) { //Don't crash if the url can't be parsed
        }
        return videoId;
    }

    private void handleYouTubeVideo(final String videoId) {

        YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        // The player fragment is added as a child into youtube_fragment. commit() is asynchronous,
        // and initialize is called right after it without waiting.
        getChildFragmentManager().beginTransaction().add(R.id.youtube_fragment, youTubePlayerFragment).commit();

        // The result arrives in the listener; onInitializationFailure does nothing, so the
        // container shows no player content.
        youTubePlayerFragment.initialize(getString(R.string.GOOGLE_MAPS_API), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its previous video and state, so nothing is loaded and
                // youTubePlayer is not reassigned.
                if (!wasRestored) {
                    youTubePlayer = player;

                    youTubePlayer.setShowFullscreenButton(true);
                    // loadVideo starts playback, so the immediate pause and the listener below
                    // keep the video from playing on entry.
                    youTubePlayer.loadVideo(videoId);
                    youTubePlayer.pause(); //Do not play video on entry

                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        // Only the first onPlaying call is paused; plays the user starts later
                        // continue.
                        private boolean interceptPlay = true;

                        @Override
                        public void onPlaying() {
                            //If onPlaying is intercepted the first time pause the video and discard playing
                            if (interceptPlay) {
                                youTubePlayer.pause();
                                interceptPlay = false;
                            }

                        }

                        @Override
                        public void onStopped() {

                        }

                        @Override
                        public void onSeekTo(int i) {

                        }

                        @Override
                        public void onPaused() {

                        }

                        @Override
                        public void onBuffering(boolean b) {

                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

            }
        });
    }

	private int dpToPixels(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: density 2.0 and 10 dp give
		// 20.5, which becomes 20; density 1.5 and 5 dp give 8.0, which becomes 8.
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}


}
