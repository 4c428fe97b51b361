/*
 * Routes every image load of this view through one controller builder that autoplays animations,
 * reuses the previous controller and wraps the caller's listener. When the final image is animated
 * and the view's context implements AnimatableCollector, the animation goes to that context before
 * the caller hears of it.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image view of the account screens on the drawee library; animated images it shows are handed
 * to the host when the host collects them.
 */
public class PDraweeView extends SimpleDraweeView {

    public interface AnimatableCollector {
        void collectAnimatables(Animatable animatable);
    }

    public PDraweeView(Context context) {
        super(context);
    }

    public PDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Plain setImageURI calls take the same path, so images set from layouts or other code also
     * reach the collector.
     */
    @Override
    public void setImageURI(Uri uri) {
        loadImage(uri, null);
    }

    public void loadImage(Uri uri, final ControllerListener listener) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // The animatable is non-null only for animated images. The check uses the
                        // view's own context, so a wrapping context that does not itself implement
                        // the interface collects nothing.
                        if (animatable != null && getContext() instanceof AnimatableCollector) {
                            ((AnimatableCollector) getContext()).collectAnimatables(animatable);
                        }
                        if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Only final-image and failure events reach the caller's listener;
                        // intermediate and release callbacks are not forwarded.
                        if (listener != null) {
                            listener.onFailure(id, throwable);
                        }
                    }
                })
                .build());
    }
}
