// Replacement of NcAppRating (not served): what the rating dialog reports back.
package com.noelchew.ncapprating.library;

public interface NcAppRatingListener {
    void onShowFeedbackDialog(int rating);

    void onOpenMarket(int rating);

    void onNoClicked();

    void onCancelClicked();
}
