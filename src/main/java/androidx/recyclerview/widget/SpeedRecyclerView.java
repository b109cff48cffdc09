/*
 * Extends RecyclerView with a smooth scroll whose duration depends on a caller-supplied velocity
 * as well as on distance. smoothScrollBy checks the layout manager, drops the axes it cannot
 * scroll, and passes the distance and the computed duration to the view flinger.
 * computeScrollDuration turns the distance and velocity into milliseconds, and
 * distanceInfluenceForSnapDuration bends the distance curve.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * sx and sy are velocity components used only for timing. dx and dy are the pixels to travel.
     */
    public void smoothScrollBy(int dx, int dy, int sx, int sy, @Nullable Interpolator interpolator) {
        if (mLayout == null) {
            Log.e(TAG, "Cannot smooth scroll without a LayoutManager set. "
                    + "Call setLayoutManager with a non-null argument.");
            return;
        }
        if (mLayoutSuppressed) {
            return;
        }

        if (!mLayout.canScrollHorizontally()) {
            dx = 0;
        }
        if (!mLayout.canScrollVertically()) {
            dy = 0;
        }

        // If both axes are zeroed because neither can scroll, no animation starts.
        if (dx != 0 || dy != 0) {
            mViewFlinger.smoothScrollBy(dx, dy, computeScrollDuration(dx, dy, sx, sy), interpolator);
        }

    }

    /**
     * For example, with dx=300, dy=0, sx=1000, sy=0 and a width of 1000: the ratio is 0.3, the
     * influence is about -0.094, and the distance is about 453. That gives 4*453 = 1812 ms. With
     * no velocity it would be (0.3+1)*300 = 390 ms.
     */
    private int computeScrollDuration(int dx, int dy, int sx, int sy) {
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        boolean horizontal = absDx > absDy;
        int velocity = (int) Math.sqrt(sx * sx + sy * sy);
        int delta = (int) Math.sqrt(dx * dx + dy * dy);
        int containerSize = horizontal ? getWidth() : getHeight();
        int halfContainerSize = containerSize / 2;
        // The ratio is capped at 1, so scrolls longer than the container get the same eased
        // distance.
        float distanceRatio = Math.min(1.f, 1.f * delta / containerSize);
        float distance = halfContainerSize + halfContainerSize * distanceInfluenceForSnapDuration(distanceRatio);

        int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float absDelta = (float) (horizontal ? absDx : absDy);
            duration = (int) ((absDelta / containerSize + 1) * 300);
        }
        Log.w("duration", String.valueOf(Math.min(duration, 10000)));
        // The result is capped at 10 seconds.
        return Math.min(duration, 10000);
    }

    /**
     * Maps the ratio range 0..1 to sine inputs of about ±0.236 rad, so the output stays within
     * about ±0.23.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * (float) Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

}
