/*
 * Turns an HTML string into styled TextView text whose links open in-app pages instead of
 * following their hrefs. setHtmlText parses the markup through toClickableHtml, which replaces
 * every URLSpan with a LinkClickableSpan, a PrivacyColors foreground color and a NoUnderlineSpan.
 * It then sets LinkMovementMethod so taps reach those spans. On a tap, the link's href becomes an
 * Intent action, and the extras "tittle" and "h5url" carry the agreement or privacy-statement
 * strings that PrivacyActivity reads.
 */
package com.iqiyi.vr.ui.features.privacy;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;

public class HtmlUtils {

    /**
     * 设置HTML文本，并使其中的链接可点击
     */
    public static void setHtmlText(Context context, TextView tv, String str) {

        // A null context or view is logged and ignored; each link span keeps the context, which it
        // needs later to read strings and start activities.
        if (context == null || tv == null) {
            Logger.error("HtmlUtils","context == null || tv == null !!!!!");
            return;
        }

        // 设置HTML文本
        tv.setText(toClickableHtml(str, context));

        // 必须设置movement method
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 对HTML文本进行处理,将标签下的内容转换为可点击HTML文本
     */
    private static CharSequence toClickableHtml(String html, Context context) {
        Spanned spannedHtml = Html.fromHtml(html);
        // fromHtml returns a Spanned, which has no setSpan, so the text is copied into a mutable
        // builder where spans can be removed and added in place.
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(
                spannedHtml);

        // Each original URLSpan is replaced by the added spans over the same range, so an empty
        // array just leaves plain text.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        Logger.info("HtmlUtils", "getClickableHtml ---- urls = " + urls.length);
        for (URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span, context);
        }
        return clickableHtmlBuilder;
    }

    /**
     * 对HTML文本中然URLSpan标签下的文本内容，设置点击事件回调
     */
    private static void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                         final URLSpan urlSpan, Context context) {
        // Range and flags are read before removeSpan, because a detached span reports -1 for its
        // start and end and 0 for its flags.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        String url = urlSpan.getURL();
        clickableHtmlBuilder.removeSpan(urlSpan);
        //判断链接是哪个，tittle显示哪个，跳转对应的 h5 url

        Logger.info("HtmlUtils", "setLinkClickable ---- " + url + ", " + start + ", " + end + ", " + flags);
        // The click and color spans reuse the original flags over the same range, so the tappable
        // area matches the old link exactly.
        LinkClickableSpan clickableSpan = new LinkClickableSpan(context,url);
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PrivacyColors.color);
        clickableHtmlBuilder.setSpan(foregroundColorSpan, start, end, flags);

        // ClickableSpan underlines its text by default; this span turns the underline off over the
        // same range.
        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        clickableHtmlBuilder.setSpan(noUnderlineSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    /**
     * 点击链接的监听事件
     */
    private static class LinkClickableSpan extends ClickableSpan {
        Context context;
        String url;

        public LinkClickableSpan(Context context, String url){
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Logger.info("HtmlUtils", "setLinkClickable ---- " + url);
            // The href is passed as an Intent action, not as a data URI, so it must name an action
            // that some activity handles; the default title and page are the user agreement.
            Intent intent = new Intent(url);

            String tittle = context.getResources().getString(R.string.security_pps_agreement);
            String h5url = context.getResources().getString(R.string.security_pps_agreement_url);
            if(url.endsWith("2")){//以"2"结尾的链接表示隐私声明，跳转时去掉该标记
                // The action is cut at the first '2', so "com.x.VIEW2" gives "com.x.VIEW".
                intent = new Intent(url.substring(0,url.indexOf("2")));
                tittle = context.getResources().getString(R.string.security_privace_statement);
                h5url = context.getResources().getString(R.string.security_privace_statement_url);
            }
            intent.putExtra("tittle",tittle);
            intent.putExtra("h5url",h5url);
            // No FLAG_ACTIVITY_NEW_TASK is set, so the context given to setHtmlText should be an
            // Activity.
            context.startActivity(intent);
        }
    }

    /**
     * 下滑线 none 的配置
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
