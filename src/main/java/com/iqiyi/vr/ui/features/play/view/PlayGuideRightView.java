/*
 * Shows a two-step guide overlay on the right side of the play screen. The first tap swaps the
 * reset hint for the barrage hint, and any later tap dismisses the overlay and notifies the
 * dismiss listener. Taps come from the user or from advanceGuide(), which replays the same click
 * handler. Before each show and on every orientation change, the hint pieces are repositioned with
 * fixed dp margins chosen by orientation.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

public class PlayGuideRightView extends PlayBaseView {

    /**
     * Counts taps on the overlay; only the value 0 moves on to the barrage hint, and every other
     * value dismisses.
     */
    private int guideStep;                      // 右侧引导步骤

    private RelativeLayout guideRightLayout;    // 右侧引导总布局
    private RelativeLayout guideResetLayout;    // 重置引导布局
    private RelativeLayout resetTipsLayout;     // 重置提示内容布局
    private RelativeLayout resetButtonLayout;   // 重置按钮布局
    private RelativeLayout barrageLayout;       // 弹幕引导布局
    private ImageView barrageTipsImage;         // 弹幕引导文字图
    private ImageView barrageArrowImage;        // 弹幕引导箭头图
    private ImageView barrageEditImage;         // 弹幕编辑按钮图
    private ImageView barrageEmojiImage;        // 弹幕表情按钮图

    private GuideDismissListener dismissListener;   // 引导结束监听器

    public PlayGuideRightView(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * 设置引导结束监听器
     * @param listener 引导结束监听器
     */
    public void setDismissListener(GuideDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_play_guide_right;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateMargins();
    }

    @Override
    public void initViews(Context context, View contentView) {
        guideRightLayout = (RelativeLayout) contentView.findViewById(R.id.rl_guide_right);
        guideResetLayout = (RelativeLayout) contentView.findViewById(R.id.rl_guide_reset);
        resetTipsLayout = (RelativeLayout) contentView.findViewById(R.id.rl_guide_resetTips);
        resetButtonLayout = (RelativeLayout) contentView.findViewById(R.id.rl_guide_resetBtn);
        barrageLayout = (RelativeLayout) contentView.findViewById(R.id.rl_guide_barrage);
        barrageTipsImage = (ImageView) contentView.findViewById(R.id.iv_guide_barrageTips);
        barrageArrowImage = (ImageView) contentView.findViewById(R.id.iv_guide_barrageArrow);
        barrageEditImage = (ImageView) contentView.findViewById(R.id.iv_guide_barrageEdit);
        barrageEmojiImage = (ImageView) contentView.findViewById(R.id.iv_guide_barrageEmoji);

        // Starts with only the reset hint visible; the barrage hint appears on the first tap.
        barrageLayout.setVisibility(View.GONE);

        guideRightLayout.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View v) {
                // No block or seat name is given for taps on the guide.
                return null;
            }

            @Override
            public String getSeatName(View v) {
                return null;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Example: the first tap sees 0, hides the reset hint and shows the barrage hint;
                // the second sees 1 and dismisses. The counter keeps rising on further taps, and
                // each of them dismisses again.
                switch (guideStep) {
                    case 0:
                        guideResetLayout.setVisibility(View.GONE);
                        barrageLayout.setVisibility(View.VISIBLE);
                        break;
                    default :
                        dismiss();
                        break;
                }
                guideStep++;
            }
        });
    }

    /**
     * 以模拟点击的形式推进引导至下一步
     */
    public void advanceGuide() {
        if (guideRightLayout != null) {
            // callOnClick runs the registered handler directly, so a programmatic advance goes
            // through the same step logic and counter as a user tap.
            guideRightLayout.callOnClick();
        }
    }

    /**
     * 隐藏右侧引导视图并回调
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // The listener is notified on every dismiss call, including those from later taps, not
        // only the first.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void show() {
        // Margins are set before the view is attached, so the first layout pass already uses the
        // current orientation.
        updateMargins();
        super.show();
    }

    /**
     * 响应屏幕方向切换，更新引导布局的底部位置
     */
    public void updateMargins() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int resetButtonMargin = 0;
        int resetTipsMargin = 0;
        int barrageTipLeft = 0;
        int barrageTipTop = 0;
        int barrageEditMargin = 0;
        int barrageArrowMargin = 0;
        int barrageEmojiMargin = 0;

        // Any orientation other than landscape or portrait leaves every margin at 0 dp.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Values are in dp and are converted to pixels below; portrait uses larger offsets,
            // e.g. the reset button sits 313 dp up instead of 227 dp.
            resetButtonMargin = 227;
            resetTipsMargin = 239;
            barrageTipLeft = 169;
            barrageTipTop = 104;
            barrageArrowMargin = 45;
            barrageEditMargin = 167;
            barrageEmojiMargin = 107;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resetButtonMargin = 313;
            resetTipsMargin = 325;
            barrageTipLeft = 180;
            barrageTipTop = 98;
            barrageArrowMargin = 51;
            barrageEditMargin = 178;
            barrageEmojiMargin = 118;
        }

        // The existing layout params are edited in place, so each view keeps its other rules from
        // the layout file; only the bottom margins change, plus the right margin of the barrage
        // tip image.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) resetButtonLayout.getLayoutParams();
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), resetButtonMargin);
        rlp = (RelativeLayout.LayoutParams) resetTipsLayout.getLayoutParams();
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), resetTipsMargin);
        rlp = (RelativeLayout.LayoutParams) barrageTipsImage.getLayoutParams();
        // barrageTipLeft becomes the tip image's bottom margin and barrageTipTop its right margin.
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), barrageTipLeft);
        rlp.rightMargin = DisplayUtils.dip2px(getContext(), barrageTipTop);
        rlp = (RelativeLayout.LayoutParams) barrageArrowImage.getLayoutParams();
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), barrageArrowMargin);
        rlp = (RelativeLayout.LayoutParams) barrageEditImage.getLayoutParams();
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), barrageEditMargin);
        rlp = (RelativeLayout.LayoutParams) barrageEmojiImage.getLayoutParams();
        rlp.bottomMargin = DisplayUtils.dip2px(getContext(), barrageEmojiMargin);
    }

    /**
     * 引导结束监听器
     */
    public interface GuideDismissListener {
        /**
         * 右侧引导结束回调
         */
        void onDismiss();
    }
}
