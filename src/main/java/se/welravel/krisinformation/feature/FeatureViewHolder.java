/*
 * Binds one feature list row. The constructor looks up the headline text view and the header image
 * once, and common() fills them with the styled headline, image and caption each time the row is
 * shown.
 */
package se.welravel.krisinformation.feature;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import se.welravel.krisinformation.KrisinformationApplication;
import se.welravel.krisinformation.R;
import se.welravel.krisinformation.util.FloatHelper;
import se.welravel.krisinformation.util.FontManager;
import se.welravel.krisinformation.util.LetterSpacingTextView;

public class FeatureViewHolder extends RecyclerView.ViewHolder {

    private View featureView;
    private LetterSpacingTextView header;
    private ImageView headerimage;

    public FeatureViewHolder(View view) {
        super(view);

        featureView = view;

        header = view.findViewById(R.id.headline);
        headerimage = view.findViewById(R.id.headlineimage);

    }

    public void common(String headline, final String imageUrl, String imageCaption) {

        header.setSpacing(FloatHelper.getInstance().getFloatFromId(R.dimen.small_spacing));
        header.setText(headline);
        header.setTypeface(FontManager.getInstance().getHeadlineBold());
        header.setTextColor(ContextCompat.getColor(KrisinformationApplication.getContext(), R.color.white));
        // A line-spacing multiplier of 0.7 pulls the lines of a wrapped headline closer together.
        header.setLineSpacing(0, 0.7f);
        header.setTextSize(18);

        // Tries Picasso's cache only first (NetworkPolicy.OFFLINE); on a miss, onError reloads
        // with the network allowed. centerCrop fills the whole view and crops any overflow.
        Picasso.with(featureView.getContext()).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).fit().centerCrop().into(headerimage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // This retry has no callback, so its outcome is not observed.
                Picasso.with(featureView.getContext()).load(imageUrl).fit().centerCrop().into(headerimage);
            }
        });

        headerimage.setContentDescription(imageCaption);


    }


}
