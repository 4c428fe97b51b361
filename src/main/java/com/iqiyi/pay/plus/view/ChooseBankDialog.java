/*
 * Slide-in panel that lists bank cards and reports the user's pick through OnBankChosenListener.
 * Every constructor calls initViews, which inflates the layout once. showBanks then animates the
 * panel in, wires the back and add-new buttons, and builds one row per card. Tapping a row's
 * select icon moves the check mark to that row, hides the panel and passes the card's label, code
 * and index to the listener.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.pay.plus.model.BankCard;

import java.util.List;

public class ChooseBankDialog extends AnimatedLinearLayout {
    private View transparentLayout;
    private View contentView;
    /**
     * Must be set before the user can tap a row or the add-new button, because those handlers call
     * it directly.
     */
    private OnBankChosenListener chooseBankCallback;

    private ImageView backButton;
    private LinearLayout bankPanel;
    private TextView addNewButton;

    public static interface OnBankChosenListener {
        void onBankSelected(String bankLabel, String bankCode, int bankIndex);

        void onBankAddNew();
    }

    public void setOnChooseBankCallback(OnBankChosenListener l) {
        chooseBankCallback = l;
    }

    public ChooseBankDialog(Context context) {
        super(context);
        initViews();
    }

    public ChooseBankDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChooseBankDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChooseBankDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void initViews() {
        // Inflating with this view as the root attaches the layout to the panel itself, so
        // contentView is this view and the lookups below search inside it.
        contentView = LayoutInflater.from(getContext()).inflate(com.iqiyi.pay.finance.ResourceIds.Layouts.p_plus_choose_bank_dialog, this);
        transparentLayout = contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.transparent_layout);

        backButton = (ImageView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.phoneTopBack);
        bankPanel = (LinearLayout) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.bank_pannel);
        addNewButton = (TextView) contentView.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.add_new_button);
    }

    /**
     * defaultBankIndex chooses the row that starts checked; a value outside 0..size-1 leaves every
     * row unchecked.
     */
    public void showBanks(final List<BankCard> banks, int defaultBankIndex) {
        this.setVisibility(VISIBLE);

        showWithAnimation(transparentLayout, contentView);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);

                hideWithAnimation(transparentLayout, contentView);
            }
        });

        // Add-new hides the panel first, then notifies the listener and records the tracking
        // event.
        addNewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);

                hideWithAnimation(transparentLayout, contentView);

                chooseBankCallback.onBankAddNew();

                com.iqiyi.pay.plus.tracking.LqTracker.trackUpdate2AddBankcard();
            }
        });


        // The buttons are wired before this check, so back and add-new still work with a null or
        // empty list, and the panel keeps whatever rows it already had.
        if (banks == null || banks.size() <= 0) {
            return;
        }

        // Clears rows from an earlier call, so calling showBanks again does not duplicate cards.
        bankPanel.removeAllViews();

        for (int i = 0; i < banks.size(); i++) {
            RelativeLayout bankCard = (RelativeLayout) RelativeLayout.inflate(getContext(), com.iqiyi.pay.finance.ResourceIds.Layouts.p_w_plus_choose_bank_card_unit, null);

            ImageView bankIcon = (ImageView) bankCard.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.bankIcon);
            bankIcon.setTag(banks.get(i).bankIconUrl);
            ImageLoader.display(bankIcon);

            TextView bankTxt = (TextView) bankCard.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.bankName);
            // The row label is the name with the card number in parentheses; bank name "ABC" with
            // cardNo "1234" shows ABC(1234), and onBankSelected receives the same form.
            bankTxt.setText(banks.get(i).bankName + "(" + banks.get(i).cardNo + ")");

            ImageView selectIcon = (ImageView) bankCard.findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.select);
            if (i == defaultBankIndex) {
                selectIcon.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Drawables.p_w_check_1);
            } else {
                selectIcon.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Drawables.p_w_uncheck_1);
            }
            // The row position is stored as a string tag so the click handler can tell which card
            // was tapped.
            selectIcon.setTag(String.valueOf(i));
            selectIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are added in list order, so child i of bankPanel is card i; the loop
                    // below checks the tapped row, unchecks the others and records its position.
                    // If the tag matches no child, index stays 0 and the first card is reported.
                    int index = 0; //默认使用第一张卡
                    //检查点击的是哪张卡
                    int clickIndex = Integer.parseInt(v.getTag().toString());

                    //刷新UI

                    if (bankPanel.getChildCount() > 0) {
                        for (int i = 0; i < bankPanel.getChildCount(); i++) {
                            View selectIcon = bankPanel.getChildAt(i).findViewById(com.iqiyi.pay.finance.ResourceIds.Ids.select);
                            if (i == clickIndex) {
                                selectIcon.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Drawables.p_w_check_1);
                                index = i;
                            } else {
                                selectIcon.setBackgroundResource(com.iqiyi.pay.finance.ResourceIds.Drawables.p_w_uncheck_1);
                            }
                        }
                    }

                    // Reports only a position that exists in the list given to this showBanks
                    // call.
                    if (index < banks.size()) {
                        String bankName = banks.get(index).bankName;
                        String cardNo = banks.get(index).cardNo;
                        setVisibility(GONE);

                        hideWithAnimation(transparentLayout, contentView);

                        // The listener gets the combined label, the card's bankCode and its
                        // position in the list.
                        chooseBankCallback.onBankSelected(bankName + "(" + cardNo + ")", banks.get(index).bankCode, index);
                    }
                }
            });

            bankPanel.addView(bankCard);
        }//end for
    }

}
