/*
 * Builds one horizontal row per InfoItem inside a single vertical LinearLayout held by the scroll
 * view. setData only stores the list, and render rebuilds every row from it, so render must be
 * called after setData. Touch interception depends on isScroll: while it is false the scroll view
 * never intercepts, and touches go to its rows.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;

import java.util.List;

/**
 * A list of rows, each an icon and a text; a row with a url opens it in the pay web view.
 */
public class InfoListView extends ScrollView {

    /**
     * A null or empty icon gives a row without an image, and a null or empty url gives a row that
     * does not react to clicks.
     */
    public static class InfoItem {
        public String icon;
        public String text;
        public String url;
    }

    private final LinearLayout container;
    /**
     * The list is kept by reference, so changes made to it later appear on the next render.
     */
    private List<InfoItem> data;
    /**
     * Starts false, so interception is off until setIsScroll(true) is called.
     */
    private boolean isScroll;

    public InfoListView(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setData(List<InfoItem> data) {
        this.data = data;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    public void render() {
        // Old rows are dropped first so that repeated render calls do not stack duplicates; with
        // null data the view stays empty.
        container.removeAllViews();
        if (data == null) {
            return;
        }
        // The same 6 dp value serves as the row's top and bottom padding and as the gap between
        // icon and text.
        int padding = StringUtils.dpToPx(getContext(), 6f);
        for (final InfoItem item : data) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, padding, 0, padding);
            if (!StringUtils.isEmpty(item.icon)) {
                ImageView icon = new ImageView(getContext());
                int size = StringUtils.dpToPx(getContext(), 20f);
                icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                // The icon address is set as the view's tag just before ImageLoader.load is given
                // the view.
                icon.setTag(item.icon);
                ImageLoader.load(icon);
                row.addView(icon);
            }
            TextView text = new TextView(getContext());
            text.setText(item.text);
            text.setPadding(padding, 0, 0, 0);
            row.addView(text);
            if (!StringUtils.isEmpty(item.url)) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The page title is the row's text, and the loaded page is the item's url.
                        PayWebHelper.launch(getContext(), new PayWebConfiguration.Builder().title(item.text).url(item.url).build());
                    }
                });
            }
            container.addView(row);
        }
    }
}
