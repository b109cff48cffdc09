// Replacement of NcAppRating (not served): a star-rating dialog that comes once enough days have
// passed since the first call and enough calls were made, until the player rates or says no.
package com.noelchew.ncapprating.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

public class NcAppRating {
    static final String PREFERENCES = "nc_app_rating";
    static final String FIRST_CALL = "first_call";
    static final String CALLS = "calls";
    static final String DONE = "done";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context;
    private final NcAppRatingConfig config;
    private final SharedPreferences preferences;

    public NcAppRating(Context context, NcAppRatingConfig config) {
        this.context = context;
        this.config = config;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Counts this call; shows the dialog and returns true when it is due. */
    public boolean showRateDialogIfNeeded() {
        if (preferences.getBoolean(DONE, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long firstCall = preferences.getLong(FIRST_CALL, now);
        int calls = preferences.getInt(CALLS, 0) + 1;
        preferences.edit().putLong(FIRST_CALL, firstCall).putInt(CALLS, calls).apply();
        if (calls < config.callsUntilPrompt || now - firstCall < config.daysUntilPrompt * DAY) {
            return false;
        }
        showDialog();
        return true;
    }

    private void showDialog() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(ratingBar)
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean(DONE, true).apply();
                    int stars = (int) ratingBar.getRating();
                    if (stars >= config.minimumStarsForMarket) {
                        config.listener.onOpenMarket(stars);
                    } else {
                        config.listener.onShowFeedbackDialog(stars);
                    }
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    preferences.edit().putBoolean(DONE, true).apply();
                    config.listener.onNoClicked();
                })
                .setNeutralButton("Later", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    preferences.edit().remove(FIRST_CALL).remove(CALLS).apply();
                    config.listener.onCancelClicked();
                })
                .show();
    }
}
