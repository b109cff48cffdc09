// Replacement of NcAppRating (not served): when the rating dialog comes and who hears of it.
package com.noelchew.ncapprating.library;

public class NcAppRatingConfig {
    final int daysUntilPrompt;
    final int callsUntilPrompt;
    final int minimumStarsForMarket;
    final NcAppRatingListener listener;

    public NcAppRatingConfig(int daysUntilPrompt, int callsUntilPrompt, int minimumStarsForMarket,
                             NcAppRatingListener listener) {
        this.daysUntilPrompt = daysUntilPrompt;
        this.callsUntilPrompt = callsUntilPrompt;
        this.minimumStarsForMarket = minimumStarsForMarket;
        this.listener = listener;
    }
}
