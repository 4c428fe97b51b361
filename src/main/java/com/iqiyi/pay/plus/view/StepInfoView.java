/*
 * Three-step progress indicator made of numbered markers joined by two dividers, each marker with
 * a caption. initViews inflates the layout and sizes both dividers from the screen width once, at
 * construction. showStepOne, showStepTwo and showStepThree each set the selected state of all
 * three markers and the color of both dividers and all three captions. Because nothing is left
 * over from an earlier call, they can be called in any order to move forward or back.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.util.CommonUtils;

public class StepInfoView extends RelativeLayout {
    private View contentView;

    private TextView stepNumber1View;
    private TextView stepNumber2View;
    private TextView stepNumber3View;
    private View divider1;
    private View divider2;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;

    public StepInfoView(Context context) {
        super(context);
        initViews();
    }

    public StepInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StepInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StepInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(com.iqiyi.pay.finance.ResourceIds.Layouts.p_plus_upgrade_step_info, this);

        stepNumber1View = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.number1);
        stepNumber2View = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.number2);
        stepNumber3View = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.number3);
        divider1 = contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.divider1);
        divider2 = contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.divider2);
        step1Text = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.step1);
        step2Text = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.step2);
        step3Text = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.step3);

        int windowWidth = CommonUtils.getScreenWidth(getContext());
        // Each divider is a third of the screen width minus 69dp. On a 1080-pixel screen where
        // 69dp is 207 px, that gives 360 − 207 = 153 px. The width is not recomputed later, so it
        // keeps the value from construction.
        int dividerWidth = windowWidth / 3 - CommonUtils.dipToPx(getContext(), 69.0F);

        // The casts need both dividers to sit directly in a RelativeLayout in the inflated layout;
        // the width is written back through setLayoutParams so the new size is applied.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) divider1.getLayoutParams();
        lp1.width = dividerWidth;
        divider1.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) divider2.getLayoutParams();
        lp2.width = dividerWidth;
        divider2.setLayoutParams(lp2);
    }

    /**
     * Step one: only marker 1 is selected and only caption 1 takes #ff6a30. The first divider
     * takes the highlight color here as in the later steps, while the second stays #999999.
     */
    public void showStepOne() {
        stepNumber1View.setSelected(true);
        stepNumber2View.setSelected(false);
        stepNumber3View.setSelected(false);

        //设置分割线和文字
        divider1.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Colors.p_color_ff6a30);
        divider2.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Colors.p_color_999999);
        step1Text.setTextColor(Color.parseColor("#ff6a30"));
        step2Text.setTextColor(Color.parseColor("#999999"));
        step3Text.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Step two: markers 1 and 2 are selected, both dividers and the first two captions are
     * highlighted, and caption 3 stays #999999.
     */
    public void showStepTwo() {
        stepNumber1View.setSelected(true);
        stepNumber2View.setSelected(true);
        stepNumber3View.setSelected(false);

        //设置分割线和文字
        divider1.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Colors.p_color_ff6a30);
        divider2.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Colors.p_color_ff6a30);
        step1Text.setTextColor(Color.parseColor("#ff6a30"));
        step2Text.setTextColor(Color.parseColor("#ff6a30"));
        step3Text.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Step three: every marker is selected, and both dividers and all three captions take the
     * highlight color.
     */
    public void showStepThree() {
        stepNumber1View.setSelected(true);
        stepNumber2View.setSelected(true);
        stepNumber3View.setSelected(true);

        //设置分割线和文字
        divider1.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Colors.p_color_ff6a30);
        divider2.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Colors.p_color_ff6a30);
        step1Text.setTextColor(Color.parseColor("#ff6a30"));
        step2Text.setTextColor(Color.parseColor("#ff6a30"));
        step3Text.setTextColor(Color.parseColor("#ff6a30"));
    }

}
