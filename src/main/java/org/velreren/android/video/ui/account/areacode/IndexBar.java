/*
 * Draws a column of index strings, each in an equal slice of the view's height, and maps a touch
 * height to the string in that slice. It is wired up with the chained setters and setData. While
 * the index is disabled or empty, nothing is drawn and touches go to View. A press or drag scrolls
 * the list to the first matching region after the common ones and shows the string in the hint
 * view until the gesture ends.
 */
package org.velreren.android.video.ui.account.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * Side bar of index letters beside the region list; touching a letter scrolls the list to the
 * first region under it and shows the letter in the hint view.
 */
public class IndexBar extends View {
    private boolean indexEnabled;
    private TextView hintTextView;
    private LinearLayoutManager layoutManager;
    private List<Region> regions = new ArrayList<>();
    /**
     * Search in scrollTo starts at this index, so the first commonCount entries of regions are
     * never scroll targets.
     */
    private int commonCount;
    private List<String> indexes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public IndexBar setIndexEnabled(boolean indexEnabled) {
        this.indexEnabled = indexEnabled;
        return this;
    }

    public IndexBar setHintTextView(TextView hintTextView) {
        this.hintTextView = hintTextView;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public void setData(List<Region> regions, List<Region> commonRegions, List<String> initials) {
        this.regions = regions;
        this.commonCount = commonRegions.size();
        this.indexes = initials;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!indexEnabled || indexes.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            // Each string is centred in its cell, and subtracting half of ascent plus descent
            // moves the baseline so the glyphs sit mid-cell. With a height of 260 and 26 indexes,
            // each cell is 10 and string 3 centres at y 35.
            canvas.drawText(indexes.get(i), getWidth() / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!indexEnabled || indexes.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the touch height to a slice: y 125 on a 260-pixel view with 26 indexes
                // gives 12. The clamp keeps drags above or below the view within 0 to 25.
                int index = (int) (event.getY() / getHeight() * indexes.size());
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                String letter = indexes.get(index);
                if (hintTextView != null) {
                    hintTextView.setText(letter);
                    hintTextView.setVisibility(View.VISIBLE);
                }
                scrollTo(letter);
                return true;
            // Up, cancel or any other action hides the hint, and the event is still consumed.
            default:
                if (hintTextView != null) {
                    hintTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void scrollTo(String letter) {
        if (layoutManager == null) {
            return;
        }
        for (int i = commonCount; i < regions.size(); i++) {
            String shortCode = regions.get(i).shortCode;
            // Regions with a null shortCode are skipped, and if none matches, the list stays where
            // it is.
            if (shortCode != null && shortCode.startsWith(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
