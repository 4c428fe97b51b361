/*
 * Shows a looping guide overlay inside parent that animates a phone icon, and removes it again.
 * show inflates the layout and picks the portrait or landscape tips. It then wires a chain of view
 * animations whose end listeners start the next step, and adds the view. dismiss clears showing,
 * drops queued posts on the shared handler, clears the animations, removes the view and forgets
 * its children. Every step checks the showing flag before continuing. The portrait loop fades in,
 * moves right, tilts, turns -90 and moves down; the landscape loop fades in and moves down; both
 * then restart.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.MainThreadHandler;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

/**
 * 切换到Unity视图的引导提示
 */
public class SwitchToUnityView {
    private final String TAG = getClass().getSimpleName();

    /*触发相关*/
    private Context context; // 上下文
    /**
     * Carries the arrow show and hide posts; dismiss removes everything queued on it.
     */
    private Handler handler;
    private ViewGroup parent; // 父容器
    private View view; // 提示切换view
    /**
     * Set by show and cleared only by dismiss; every animation step tests it before starting the
     * next one.
     */
    private boolean showing = false; // 是否在显示
    /**
     * When landscape and portrait are both true, show turns the body and the back button by -90
     * degrees. portrait alone picks the animation path and which tips are shown.
     */
    private boolean landscape;
    private boolean portrait;

    /*view相关*/
    private RelativeLayout rlPhone;
    private ImageView ivArrow;
    /**
     * Built once from play_vrguide_phone turned -90 degrees, and not cleared by dismiss, so later
     * shows reuse it.
     */
    private Bitmap rotatedPhotoBitmap;
    private ImageView ivPhone;
    private ImageView ivLogo;

    /**
     * Base bottom margin of the upright phone in dp, converted through DisplayUtils.dpToPx in
     * show.
     */
    private final float baseSize = 30;

    public interface DismissListener{
        void onDismiss();
    }

    /**
     * Called only from the back button's click handler.
     */
    private DismissListener dismissListener;

    /**
     * Only stores its arguments and creates the handler; nothing is inflated until show. A null
     * parent is logged here and later makes show return early.
     */
    public SwitchToUnityView(final Context context, final ViewGroup parent, boolean landscape, boolean portrait) {
        this.context = context;
        this.parent = parent;
        this.landscape = landscape;
        this.portrait = portrait;
        if (parent != null)
            Logger.verbose(TAG, "parent = " + parent.toString());
        else
            Logger.verbose(TAG, "parent = null");
        this.handler = new MainThreadHandler();
    }


    /**
     * 取消显示view
     */
    public synchronized void dismiss() {
        Logger.verbose(TAG, "dismiss()");
        // Cleared first, so any step or post that still runs afterwards finds it false and starts
        // nothing new.
        showing = false;
        // Passing null removes every callback and message queued on this handler, which cancels a
        // pending arrow show or hide.
        handler.removeCallbacksAndMessages(null);

        if (view != null) {
            /*将view 设置不见*/
            view.setVisibility(View.GONE);
        }
        // Clears running or held animations on each child, so no fill-after transform stays on
        // them.
        if (rlPhone != null) {
            rlPhone.clearAnimation();
        }
        if (ivArrow != null) {
            ivArrow.clearAnimation();
        }
        if (ivLogo != null) {
            ivLogo.clearAnimation();
        }

        // The inflated view is removed and all child references are cleared, so the next show
        // inflates and looks up fresh views.
        if (view != null && parent != null) {
            parent.removeView(view);
            view = null;
            /*子view随view一起移除，下次显示时重新查找*/
            ivPhone = null;
            ivLogo = null;
            rlPhone = null;
            ivArrow = null;
        }else{
            // Reached when dismiss runs before any show or a second time, since view is null then;
            // nothing is removed, only logged.
            if(view == null)
                Logger.error(TAG ,"dismiss:view = null");
            if(parent == null)
                Logger.error(TAG ,"dismiss:parent = null");
        }
    }

    /**
     * The listener is only called from the back button. dismiss does not call it.
     */
    public void setDismissListener(DismissListener l){
        dismissListener = l;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 显示切换view,无延迟
     */
    public synchronized void show() {
        Logger.verbose(TAG, "show()");
        // Repeated calls while showing return at once, so only one overlay is added until dismiss.
        if (showing) {
            Logger.verbose(TAG, "show:SwitchToUnityView is showing!");
            return;
        }


        // Returns before showing is set, so a later show can still run.
        if (parent == null) {
            Logger.error(TAG, "show:parent = null");
            return;
        }

        showing = true;

        if (rotatedPhotoBitmap == null) {
            Bitmap photoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.play_vrguide_phone);
            Matrix matrix = new Matrix();
            matrix.postRotate(-90); /*逆时针旋转90度*/
            // A 90 degree turn swaps the bitmap's width and height, so an 80x148 source becomes
            // 148x80.
            rotatedPhotoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        }

        // Inflated with attachToRoot false, so the view is added only at the end of show, after
        // all animations are wired.
        view = LayoutInflater.from(context).inflate(R.layout.view_switch2unity, parent, false);
        if(landscape && portrait){
            View contentView = view.findViewById(R.id.rl_body);
            contentView.setRotation(-90);
        }
        // Kept invisible while views are looked up and animations are set up, and made visible
        // just before being added.
        view.setVisibility(View.INVISIBLE);

        // These lookups only happen when the fields are null. That is true after dismiss or on
        // first use, so they always bind to the newly inflated view.
        if (ivPhone == null)
            ivPhone = (ImageView) view.findViewById(R.id.iv_phone);

        if(ivLogo == null)
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);

        if (rlPhone == null)
            rlPhone = (RelativeLayout) view.findViewById(R.id.rl_phone);

        if (ivArrow == null)
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);

        final ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        // Enabled again on each show, because the click handler disables it.
        btnBack.setEnabled(true);

        if(landscape && portrait) {
            // In the turned layout the back button becomes 44x44 dp at the bottom left and is
            // itself turned -90 degrees.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 44), DisplayUtils.dpToPx(context, 44));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            btnBack.setLayoutParams(layoutParams);
            btnBack.setRotation(-90);
        }

        final RelativeLayout relativeLayoutLandscape = (RelativeLayout) view.findViewById(R.id.rl_landscape_tips);
        final RelativeLayout relativeLayoutPortrait = (RelativeLayout) view.findViewById(R.id.rl_portrait_tips);
        // Portrait shows the arrow and the portrait tips; otherwise the arrow is hidden and the
        // landscape tips are shown.
        if(portrait) {
            ivArrow.setVisibility(View.VISIBLE);
            relativeLayoutLandscape.setVisibility(View.GONE);
            relativeLayoutPortrait.setVisibility(View.VISIBLE);
        }else{
            ivArrow.setVisibility(View.GONE);
            relativeLayoutLandscape.setVisibility(View.VISIBLE);
            relativeLayoutPortrait.setVisibility(View.GONE);
        }

        // Size of the upright phone; the lying pose uses phoneHeight by phoneWidth instead.
        final int phoneWidth = DisplayUtils.dpToPx(context, 40);
        final int phoneHeight = DisplayUtils.dpToPx(context, 74);

        final int baseBottomMargin = DisplayUtils.dpToPx(context, baseSize);
        // If dpToPx gives 60 for 30 and 80 for 40, the lying phone's bottom margin is 60 - 80/2 =
        // 20. The integer division drops the half of an odd width.
        final int baseBottomMarginLandscape = baseBottomMargin - phoneWidth / 2;
        // Distance the phone moves right, half its height: 148 gives 74.
        final int baseRightTranslated = phoneHeight / 2;

        /*渐显*/
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(280);

        /*向右移到位移动*/
        final TranslateAnimation moveToRightAnimation = new TranslateAnimation(0, baseRightTranslated, 0, 0);
        moveToRightAnimation.setDuration(320);

        // The three phone rotations pivot at the bottom centre of rlPhone (0.5 across, 1.0 down).
        // They tilt 4 degrees in 100 ms, tilt back in 20 ms, then turn -90 in 340 ms.
        final RotateAnimation rotateAnimation_01 = new RotateAnimation(0, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation_01.setDuration(100);

        final RotateAnimation rotateAnimation_02 = new RotateAnimation(4, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation_02.setDuration(20);

        final RotateAnimation rotateAnimation_03 = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation_03.setDuration(340);

        // Pivots at the logo's centre and turns +90 over the same 340 ms as rotateAnimation_03,
        // the opposite way to the phone.
        final RotateAnimation logoRotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        logoRotateAnimation.setDuration(340);

        /*向下移到位移动*/
        final TranslateAnimation moveDownAnimation = new TranslateAnimation(0, 0, 0, DisplayUtils.dpToPx(context, 50));
        // The 50 dp drop takes 400 ms in portrait and 800 ms in landscape.
        if(portrait){
            moveDownAnimation.setDuration(400);
        }else{
            moveDownAnimation.setDuration(800);
        }

        /*横屏 渐显*/
        final AlphaAnimation landscapeAlphaAnimation = new AlphaAnimation(0, 1);
        landscapeAlphaAnimation.setDuration(320);

        /*显示箭头*/
        final AlphaAnimation arrowShowAnimation = new AlphaAnimation(0, 1);
        arrowShowAnimation.setDuration(120);

        /*隐藏箭头*/
        final AlphaAnimation arrowHideAnimation = new AlphaAnimation(1, 0);
        arrowHideAnimation.setDuration(120);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // rlPhone alpha is set to 1 so this 0-to-1 fade is not multiplied by the 0 left at
                // the end of the last loop. The arrow is set to 0 so it stays hidden until
                // arrowShowAnimation.
                Logger.verbose(TAG, "alphaAnimation:onAnimationStart");
                /*动画设置，效果的延续*/
                rlPhone.setAlpha(1);
                ivArrow.setAlpha(0);
                /*设置起始位置*/
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(phoneWidth, phoneHeight);
                // Start pose: the phone stands above iv_glass and right of view_centerPlace,
                // pulled left by half its width so it is centred on that edge (leftMargin -40 for
                // a width of 80). The upright image is restored too.
                relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_glass);
                relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_centerPlace);
                relativeLayoutParams.bottomMargin = baseBottomMargin;
                relativeLayoutParams.leftMargin = -phoneWidth / 2;
                rlPhone.setLayoutParams(relativeLayoutParams);
                /*手机图标设置*/
                ivPhone.setImageResource(R.drawable.play_vrguide_phone);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "alphaAnimation:onAnimationEnd");
                /*清除动画效果*/
                rlPhone.clearAnimation();

                if (showing) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This runnable has no showing check; the removeCallbacksAndMessages
                            // call in dismiss cancels it while it is still queued.
                            ivArrow.startAnimation(arrowShowAnimation);
                        }
                    }, 120);

                    // This runs only while showing. After dismiss, the chain stops at this point.
                    rlPhone.startAnimation(moveToRightAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        moveToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "moveToRightAnimation:onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "moveToRightAnimation:onAnimationStart");
                /*重新设置布局，因为运动会回到原来的位置*/
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(phoneWidth, phoneHeight);
                relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_glass);
                relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_centerPlace);
                relativeLayoutParams.bottomMargin = baseBottomMargin;
                // Makes the move permanent: leftMargin goes from -phoneWidth/2 to
                // baseRightTranslated - phoneWidth/2, for example from -40 to 74 - 40 = 34, a
                // shift of exactly the 74 translated.
                relativeLayoutParams.leftMargin = baseRightTranslated - phoneWidth / 2;

                rlPhone.setLayoutParams(relativeLayoutParams);

                /*清除动画效果*/
                rlPhone.clearAnimation();
                ivArrow.clearAnimation();

                if (showing) {
                    // Hides the arrow 80 ms into the first tilt, while the tilt runs.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showing)
                                ivArrow.startAnimation(arrowHideAnimation);
                        }
                    }, 80);

                    // From here the chain is tilt, tilt back, then the -90 turn together with the
                    // logo.
                    rlPhone.startAnimation(rotateAnimation_01);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        arrowShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "arrowShowAnimation:onAnimationStart");
                // Alpha is set to 1 at the start so the 0-to-1 fade shows. It stays at 1 on end,
                // so the arrow remains visible after the animation is cleared.
                ivArrow.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "arrowShowAnimation:onAnimationEnd");
                /*动画设置，效果的延续*/
                ivArrow.setAlpha(1);
                ivArrow.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        arrowHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "arrowHideAnimation:onAnimationStart");
                ivArrow.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "arrowHideAnimation:onAnimationEnd");
                /*动画设置，效果的延续*/
                ivArrow.setAlpha(0);
                // The real alpha is already 0 here, so clearing leaves the arrow hidden rather
                // than snapping back to visible.
                ivArrow.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rotateAnimation_01.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "rotateAnimation_01:onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "rotateAnimation_01:onAnimationEnd");
                rlPhone.clearAnimation();

                // Each tilt step clears its held transform and starts the next one only while
                // showing.
                if (showing) {
                    rlPhone.startAnimation(rotateAnimation_02);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rotateAnimation_02.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "rotateAnimation_02:onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "rotateAnimation_02:onAnimationEnd");
                rlPhone.clearAnimation();

                if (showing) {
                    // The logo is reset to 21x10 dp and centred before its turn starts.
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 10));
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ivLogo.setLayoutParams(relativeLayoutParams);

                    rlPhone.startAnimation(rotateAnimation_03);
                    ivLogo.startAnimation(logoRotateAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        logoRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "logoRotateAnimation:onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "logoRotateAnimation:onAnimationEnd");
                // The logo's turn is not held, so when it ends the logo's layout is set back to
                // 21x10 dp centred.
                ivLogo.clearAnimation();

                /*logo设置*/
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 10));
                relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivLogo.setLayoutParams(relativeLayoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rotateAnimation_03.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG, "rotateAnimation_03:onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG, "rotateAnimation_03:onAnimationEnd");
                /*设置起始位置*/
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(phoneHeight, phoneWidth);
                relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_glass);
                relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_centerPlace);
                relativeLayoutParams.leftMargin = -phoneHeight / 2;
                relativeLayoutParams.bottomMargin = baseBottomMarginLandscape;
                rlPhone.setLayoutParams(relativeLayoutParams);

                /*手机图标设置*/
                ivPhone.setImageBitmap(rotatedPhotoBitmap);

                /*logo设置*/
                rlPhone.clearAnimation();
                RelativeLayout.LayoutParams relativeLayoutParamsLogo = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 21), DisplayUtils.dpToPx(context, 10));
                relativeLayoutParamsLogo.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivLogo.setLayoutParams(relativeLayoutParamsLogo);

                // A separate handler is used here, so dismiss's removeCallbacks does not cancel
                // this post. The showing check in the runnable is the only thing that stops it.
                MainThreadHandler handler = new MainThreadHandler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showing)
                            rlPhone.startAnimation(moveDownAnimation);
                    }
                }, 320);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // These keep their end state until clearAnimation. moveToRightAnimation, the logo turn and
        // the arrow fades are not held; their listeners set the matching layout or alpha
        // themselves.
        alphaAnimation.setFillAfter(true);
        landscapeAlphaAnimation.setFillAfter(true);
        rotateAnimation_01.setFillAfter(true);
        rotateAnimation_02.setFillAfter(true);
        rotateAnimation_03.setFillAfter(true);
        moveDownAnimation.setFillAfter(true);

        // First landscape step: the phone already starts lying down with the turned bitmap, the
        // same pose rotateAnimation_03 leaves behind in portrait.
        landscapeAlphaAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG ,"landscapeAlphaAnimation:onAnimationStart");
                /*动画设置，效果的延续*/
                rlPhone.setAlpha(1);
                /*设置起始位置*/
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(phoneHeight, phoneWidth);
                relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_glass);
                relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_centerPlace);
                relativeLayoutParams.leftMargin = -phoneHeight / 2;
                relativeLayoutParams.bottomMargin = baseBottomMarginLandscape;
                rlPhone.setLayoutParams(relativeLayoutParams);
                /*手机图标设置*/
                ivPhone.setImageBitmap(rotatedPhotoBitmap);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG ,"landscapeAlphaAnimation:onAnimationEnd");
                MainThreadHandler handler = new MainThreadHandler();
                // Waits 280 ms after the fade, then moves down if still showing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showing)
                            rlPhone.startAnimation(moveDownAnimation);
                    }
                }, 280);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        moveDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.verbose(TAG ,"moveDownAnimation:onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.verbose(TAG ,"moveDownAnimation:onAnimationEnd");
                /*重新设置布局，因为运动会回到原来的位置*/
                if(!portrait) {
                    // Resets to the pose each path starts from: lying for landscape, upright with
                    // the upright image for portrait. Alpha 0 hides it until the next fade-in sets
                    // it back to 1.
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(phoneHeight, phoneWidth);
                    relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_glass);
                    relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_centerPlace);
                    relativeLayoutParams.leftMargin = -phoneHeight / 2;
                    relativeLayoutParams.bottomMargin = baseBottomMarginLandscape;
                    rlPhone.setLayoutParams(relativeLayoutParams);
                    rlPhone.setAlpha(0);
                }else{
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(phoneWidth, phoneHeight);
                    relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.iv_glass);
                    relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_centerPlace);
                    relativeLayoutParams.bottomMargin = baseBottomMargin;
                    relativeLayoutParams.leftMargin = -phoneWidth / 2;
                    rlPhone.setLayoutParams(relativeLayoutParams);
                    /*手机图标设置*/
                    ivPhone.setImageResource(R.drawable.play_vrguide_phone);
                    rlPhone.setAlpha(0);
                }

                // Drops the held 50 dp offset; the phone stays hidden at alpha 0 during the pause.
                rlPhone.clearAnimation();
                Handler handler = new MainThreadHandler();
                // Pause before the loop restarts: 1120 ms in portrait and 600 ms in landscape.
                if(portrait) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showing)
                                rlPhone.startAnimation(alphaAnimation);
                        }
                    }, 1120);
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showing)
                                rlPhone.startAnimation(landscapeAlphaAnimation);
                        }
                    }, 600);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts the chain; every later step is started only from the end listeners above.
        if(portrait) {
            rlPhone.startAnimation(alphaAnimation);
        }else{
            rlPhone.startAnimation(landscapeAlphaAnimation);
        }

        view.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getSeatName(View v) {
                return null;
            }

            @Override
            public String getBlockName(View v) {
                return null;
            }

            @Override
            public void onClick(View v) {
                // Disabled at once so further taps do nothing; the next show enables it again.
                v.setEnabled(false);

                if (dismissListener != null)
                    dismissListener.onDismiss();
                // Only the animation is cleared, so showing stays true and the loop can continue
                // through pending posts unless the listener calls dismiss.
                rlPhone.clearAnimation();
            }
        });

        // Added last, so the view appears with its first animation already started.
        parent.addView(view);
    }
}
