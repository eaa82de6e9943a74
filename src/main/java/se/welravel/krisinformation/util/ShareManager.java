package se.welravel.krisinformation.util;

import android.content.Intent;

public class ShareManager {

    /**
     * A plain-text share intent with the given subject and text.
     */
    public static Intent createShareIntentSubjectAndBody(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
