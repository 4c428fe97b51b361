/*
 * Shows one line of text assembled from up to three Location2 entries; each entry with text
 * becomes a segment that either opens its url in a web view when tapped or is drawn in a grey
 * color. updateView joins the texts, applies one span per segment over character offsets computed
 * from the lengths of the texts before it, and makes the view visible if any segment has text. All
 * four constructors inflate the layout immediately, so youthTitle is bound before updateView runs.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.Location2;

import org.velreren.android.video.pay.R;

public class VipYouthView extends RelativeLayout {

    private View rootView;

    private TextView youthTitle;

    public VipYouthView(Context context) {
        super(context);
        init();
    }

    public VipYouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipYouthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipYouthView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // Inflated with this view as parent, so youthTitle is found among this view's own
        // children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_youth, VipYouthView.this);
        youthTitle = (TextView) rootView.findViewById(R.id.youthTitle);
    }

    /**
     * Any of the three locations may be null; a null entry or one with empty text falls back to
     * space and receives no span.
     */
    public void updateView(final Location2 location1, final Location2 location2, final Location2 location3) {

        String space = "";
        String title1 = (location1 == null || StringUtils.isEmpty(location1.text)) ? space : location1.text;
        String title2 = (location2 == null || StringUtils.isEmpty(location2.text)) ? space : location2.text;
        String title3 = (location3 == null || StringUtils.isEmpty(location3.text)) ? space : location3.text;
        // Segment offsets below all index into this joined string, in the order title1, title2,
        // title3.
        SpannableStringBuilder builder = new SpannableStringBuilder(title1 + title2 + title3);

        // The span type depends on the url: a non-empty url makes the segment tappable, an empty
        // one only recolors it.
        if (location1 != null && !StringUtils.isEmpty(title1)) {
            if (!StringUtils.isEmpty(location1.url)) { //设置跳转
                // The span holds location1 and reads its url at tap time, not when the span is
                // built.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //跳转
                        AppInfo appInfo = new AppInfo.Builder().setAppKey(location1.url).build();
                        // The url is passed as the AppInfo app key, and BaseInfoUtils.toWebview
                        // opens it with this view's context.
                        BaseInfoUtils.toWebview(getContext(), appInfo);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super runs first for the default link drawing, then the color is fixed
                        // to one ARGB value and the underline is turned off.
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false); //去掉下划线
                    }
                };
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted
                // at either edge.
                builder.setSpan(clickSpan, 0, (title1.length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else { //灰色
                ForegroundColorSpan span = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(span,
                        0, title1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Visibility is only ever set to VISIBLE in this method, never hidden, so with no text
            // at all the view keeps its earlier visibility.
            setVisibility(View.VISIBLE);
        }
        if (location2 != null && !StringUtils.isEmpty(title2)) {
            if (!StringUtils.isEmpty(location2.url)) { //设置跳转
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //跳转
                        AppInfo appInfo = new AppInfo.Builder().setAppKey(location2.url).build();
                        BaseInfoUtils.toWebview(getContext(), appInfo);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false); //去掉下划线
                    }
                };
                // The second segment starts where title1 ends: with title1 "ab" and title2 "cde"
                // the span covers [2,5).
                builder.setSpan(clickSpan,
                        title1.length(), title1.length() + title2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else { //灰色
                ForegroundColorSpan span = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(span,
                        title1.length(), title1.length() + title2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Any one segment with text is enough to make the view visible.
            setVisibility(View.VISIBLE);
        }
        if (location3 != null && !StringUtils.isEmpty(title3)) {
            if (!StringUtils.isEmpty(location3.url)) {
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //跳转
                        AppInfo appInfo = new AppInfo.Builder().setAppKey(location3.url).build();
                        BaseInfoUtils.toWebview(getContext(), appInfo);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false); //去掉下划线
                    }
                };
                // The third segment starts after the first two; continuing the example, a title3
                // of "fg" covers [5,7).
                builder.setSpan(clickSpan,
                        title1.length() + title2.length(),
                        title1.length() + title2.length() + title3.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan span = new ForegroundColorSpan(
                        getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(span,
                        title1.length() + title2.length(),
                        title1.length() + title2.length() + title3.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Same rule as the first two segments: a non-empty segment makes the view visible.
            setVisibility(View.VISIBLE);
        }

        // Text is applied only when the view is visible. Since nothing here hides it, a view made
        // visible by an earlier call receives the new text even when every segment is now empty.
        if (getVisibility() == View.VISIBLE) {
            youthTitle.setText(builder);
            // LinkMovementMethod lets taps reach the ClickableSpan onClick methods; without it the
            // link segments would be colored but not tappable.
            youthTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }
}
