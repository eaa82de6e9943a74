/*
 * Loads the app's Open Sans and Poppins typefaces from assets on first request and caches each one
 * in its own field of a shared instance. Repeated calls on that instance return the same Typeface
 * object instead of reading the asset again.
 */
package se.welravel.krisinformation.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import se.welravel.krisinformation.KrisinformationApplication;

public class FontManager {

    private AssetManager assetManager;
    public FontManager(){
        // Needs the application Context to exist when the first instance is built, since the
        // AssetManager is captured here once.
        assetManager = KrisinformationApplication.getContext().getAssets();
    }
    private Typeface Regular, RegularBold, RegularItalic;
    private Typeface Headline, HeadlineBold;

    // Lazily created singleton, not synchronized.
    private static FontManager mInstance = null;

    public static FontManager getInstance(){
        if(mInstance == null){
            mInstance = new FontManager();
            Log.i("KrisinformationApp", "New Instance");
        }
        return mInstance;
    }

    /**
     * Each getter creates its Typeface only while the field is still null; later calls return the
     * cached object.
     */
    public Typeface getRegular(){
        if (Regular == null) {
            Regular = Typeface.createFromAsset(assetManager, "fonts/open-sans/OpenSans-Regular.ttf");
        }
        return Regular;
    }

    public Typeface getRegularBold(){
        if (RegularBold == null) {
            RegularBold = Typeface.createFromAsset(assetManager, "fonts/open-sans/OpenSans-Bold.ttf");
        }
        return RegularBold;
    }

    public Typeface getRegularItalic(){
        if (RegularItalic == null) {
            RegularItalic = Typeface.createFromAsset(assetManager, "fonts/open-sans/OpenSans-Italic.ttf");
        }
        return RegularItalic;
    }

    /**
     * The two Headline getters load from the Poppins folder, and the three Regular ones load from
     * the Open Sans folder.
     */
    public Typeface getHeadline(){
        if(Headline == null){
            Headline = Typeface.createFromAsset(assetManager, "fonts/poppins/Poppins-Regular.ttf");
        }
        return Headline;
    }

    public Typeface getHeadlineBold(){
        if(HeadlineBold == null){
            HeadlineBold = Typeface.createFromAsset(assetManager, "fonts/poppins/Poppins-Bold.ttf");
        }
        return HeadlineBold;
    }

}
