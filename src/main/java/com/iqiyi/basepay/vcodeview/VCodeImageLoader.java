/*
 * Loads a code image from a URL into an ImageView while a refresh control animates. loadVCode
 * first starts the animation and disables clicks on the refresh button, the image and the refresh
 * text, then requests the URL through ImageLoader; both callbacks stop the animation and re-enable
 * clicks. A non-null bitmap replaces the refresh text, while a null bitmap or an error shows a
 * toast, hides the image and shows the refresh text.
 */
package com.iqiyi.basepay.vcodeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.toast.ToastUtil;

public class VCodeImageLoader {

    /**
     * The callbacks capture all four arguments, so the context has to stay usable for the toast
     * and string lookups until the load finishes.
     */
    public static void loadVCode(final Context context,  final ImageView refreshButton, final ImageView codeImage, final TextView refreshText, String url) {
        startRefreshAnimation(context, refreshButton, codeImage, refreshText);
        
        ImageLoader.loadUrlWithOptions(context, url,
                new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String imgUrl) {
                        refreshButton.clearAnimation();
                        setViewsClickable(true, refreshButton, codeImage, refreshText);
                        // A null bitmap counts as a failure and leaves the same visible state as
                        // onError.
                        if (bitmap == null) {
                            ToastUtil.showMessage(
                                    context,
                                    context.getString(R.string.p_pay_sms_getcode_error));
                            refreshText.setVisibility(View.VISIBLE);
                            codeImage.setVisibility(View.GONE);
                             
                        } else {
                            refreshText.setVisibility(View.GONE);
                            codeImage.setVisibility(View.VISIBLE);
                            codeImage.setImageBitmap(bitmap);
                        }
                    }

					@Override
                    public void onError(int code) {
                        ToastUtil.showMessage(context,
                                context.getString(R.string.p_pay_sms_getcode_error));
                        refreshButton.clearAnimation();
                        setViewsClickable(true, refreshButton, codeImage, refreshText);
                        refreshText.setVisibility(View.VISIBLE);
                        codeImage.setVisibility(View.GONE);
                    }
                }, true);
    }

    /**
     * Disabling clicks here keeps a second load from starting until a callback re-enables them.
     */
    private static void startRefreshAnimation(Context context, ImageView refreshButton, ImageView codeImage, TextView refreshText) {
        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.vcode_refresh_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation at a constant rate instead of easing in and
        // out.
        anim.setInterpolator(lin);
        refreshButton.setAnimation(anim);
        refreshButton.startAnimation(anim);
        setViewsClickable(false, refreshButton, codeImage, refreshText);
    }

    /**
     * Applied to all three views together so they are enabled or disabled as one.
     */
    private static void setViewsClickable(boolean clickable, ImageView refreshButton, ImageView codeImage, TextView refreshText) {
        refreshButton.setClickable(clickable);
        codeImage.setClickable(clickable);
        refreshText.setClickable(clickable);
    }
}
