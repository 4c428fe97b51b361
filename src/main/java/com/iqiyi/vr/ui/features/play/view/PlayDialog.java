/*
 * Shows a dialog view inside a given container with top and center text, an optional bottom row
 * and up to two buttons. Builder collects texts, colors, drawables and click listeners; build
 * inflates the layout, fills it and hands the view and container to a new PlayDialog. show adds
 * that view to the container and dismiss removes it, with the shown flag blocking a second add or
 * remove. A button appears only if its setter was called, the bottom row only when its text is not
 * empty, and the gap between the buttons only when both are shown.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StringUtils;

/**
 * 播放界面中的两按钮对话框
 */
public class PlayDialog {
    private Context context;
    private ViewGroup container;
    private View dialogView;
    /**
     * The only record of whether the view is in the container; show and dismiss are the only
     * methods that change it.
     */
    private boolean shown = false;

    public PlayDialog(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Only a dialog returned by Builder.build has a view and container set; one made with the
     * constructor alone has nothing to add.
     */
    public void show() {
        if (!isShowing()) {
            // The flag is set before addView, so isShowing is already true while the view is being
            // attached.
            shown = true;
            container.addView(dialogView);
        }
    }

    public void dismiss() {
        if (isShowing()) {
            container.removeView(dialogView);
            shown = false;
        }
    }

    /**
     * Called once by Builder.build; the dialog then owns this view for its lifetime.
     */
    private void setViews(View dialogView, ViewGroup container) {
        this.dialogView = dialogView;
        this.container = container;
    }

    public static class Builder {
        /**
         * Both buttons start GONE and become VISIBLE only through their setters; the builder
         * offers no way to hide them again.
         */
        private int leftVisibility = View.GONE;
        private int rightVisibility = View.GONE;

        /**
         * These view fields are filled anew on every build, so one builder can produce several
         * dialogs, each with its own inflated view.
         */
        private RelativeLayout leftBtnLayout;
        private RelativeLayout rightBtnLayout;
        private LinearLayout bottomLayout;
        private TextView topText;
        private TextView centerText;
        private TextView bottomText;
        private TextView leftBtnText;
        private TextView rightBtnText;
        private ImageView rightBtnIcon;
        private ImageView bottomIcon;

        private String centerTip;
        private String topTip;
        private String bottomTip;
        private String leftBtnLabel;
        private String rightBtnLabel;

        private Drawable leftBgDrawable;
        private Drawable rightBgDrawable;
        private Drawable rightIconDrawable;
        private Drawable bottomIconDrawable;

        /**
         * Color resource ids, resolved only in build and only for a button whose setter was
         * called.
         */
        private int leftTextColorRes;
        private int rightTextColorRes;

        private ClickStatisticListener leftClickListener;
        private ClickStatisticListener rightClickListener;
        private ClickStatisticListener bottomClickListener;

        private Context context;
        private ViewGroup container;

        public Builder(Context context, ViewGroup container) {
            this.container = container;
            this.context = context;
        }

        public Builder setTopTip(String tip) {
            this.topTip = tip;
            return this;
        }

        public Builder setCenterTip(String tip) {
            this.centerTip = tip;
            return this;
        }

        public Builder setBottomTip(String tip, Drawable iconDrawable,
                                    ClickStatisticListener clickListener) {
            this.bottomTip = tip;
            this.bottomIconDrawable = iconDrawable;
            this.bottomClickListener = clickListener;
            return this;
        }

        public Builder setLeftButton(String text, int textColorRes, Drawable bgDrawable,
                                     ClickStatisticListener clickListener) {
            this.leftBtnLabel = text;
            this.leftTextColorRes = textColorRes;
            this.leftClickListener = clickListener;
            this.leftBgDrawable = bgDrawable;
            this.leftVisibility = View.VISIBLE;
            return this;
        }

        public Builder setRightButton(String text, int textColorRes,
                                      Drawable bgDrawable, Drawable iconDrawable,
                                      ClickStatisticListener clickListener) {
            this.rightBtnLabel = text;
            this.rightTextColorRes = textColorRes;
            this.rightBgDrawable = bgDrawable;
            this.rightIconDrawable = iconDrawable;
            this.rightClickListener = clickListener;
            rightVisibility = View.VISIBLE;
            return this;
        }

        /**
         * The string is looked up right away with the builder's context, then handled exactly like
         * setRightButton.
         */
        public Builder setRightButtonRes(int textRes, int textColorRes,
                                         Drawable bgDrawable, Drawable iconDrawable,
                                         ClickStatisticListener clickListener) {
            return setRightButton(context.getResources().getString(textRes), textColorRes,
                    bgDrawable, iconDrawable, clickListener);
        }

        public PlayDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PlayDialog dialog = new PlayDialog(context);
            // 加载对话框布局文件
            View dialogView = inflater.inflate(R.layout.layout_play_dialog, null);
            topText = (TextView) dialogView.findViewById(R.id.tv_topTips);
            centerText = (TextView) dialogView.findViewById(R.id.tv_centerTips);
            bottomText = (TextView) dialogView.findViewById(R.id.tv_bottomTips);
            rightBtnText = (TextView) dialogView.findViewById(R.id.tv_rightBtn);
            leftBtnText = (TextView) dialogView.findViewById(R.id.tv_leftBtn);
            leftBtnLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_leftBtn);
            rightBtnLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_rightBtn);
            bottomLayout = (LinearLayout) dialogView.findViewById(R.id.ll_bottom);
            rightBtnIcon = (ImageView) dialogView.findViewById(R.id.iv_iconInRightBtn);
            bottomIcon = (ImageView) dialogView.findViewById(R.id.iv_bottomTipsIcon);

            // Top and center text are always set; a null tip shows as empty text.
            topText.setText(topTip);
            centerText.setText(centerTip);
            // When the bottom text is empty, its icon and listener are not applied and the row is
            // GONE.
            if (StringUtils.isNotEmpty(bottomTip)) {
                bottomText.setText(bottomTip);
                bottomIcon.setImageDrawable(bottomIconDrawable);
                bottomLayout.setOnClickListener(bottomClickListener);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            leftBtnLayout.setVisibility(leftVisibility);
            // Color, background and listener are applied only to a visible button, so a button
            // that was never set keeps the layout's defaults.
            if (leftVisibility == View.VISIBLE) {
                leftBtnText.setText(leftBtnLabel);
                leftBtnText.setTextColor(context.getResources().getColor(leftTextColorRes));
                leftBtnLayout.setBackground(leftBgDrawable);
                leftBtnLayout.setOnClickListener(leftClickListener);
            }
            rightBtnLayout.setVisibility(rightVisibility);
            if (rightVisibility == View.VISIBLE) {
                rightBtnText.setText(rightBtnLabel);
                rightBtnText.setTextColor(context.getResources().getColor(rightTextColorRes));
                rightBtnLayout.setBackground(rightBgDrawable);
                // Only the right button carries an icon.
                rightBtnIcon.setImageDrawable(rightIconDrawable);
                rightBtnLayout.setOnClickListener(rightClickListener);
            }

            // Example: with only setRightButton called, leftVisibility stays GONE, so the
            // placeholder is removed and the lone button takes its place.
            if (leftVisibility == View.GONE || rightVisibility == View.GONE) {
                dialogView.findViewById(R.id.view_placeHolder).setVisibility(View.GONE);
            }

            // Passing null still marks the root view clickable, which is what makes it take the
            // touches.
            dialogView.setOnClickListener(null); // 放空点击事件，防止对话框下的层级误响应点击事件
            dialog.setViews(dialogView, container);
            return dialog;
        }
    }
}
