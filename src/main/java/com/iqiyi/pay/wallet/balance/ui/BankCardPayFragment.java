/*
 * Shows the password sheet used to confirm a bank card payment or a withdrawal, sliding it in from
 * the bottom over a dimmed backdrop. After the enter animation, a delayed step reads
 * is_wallet_pwd_set and shows either the password keypad, bound to the presenter, or a tip to set
 * a password. setLoading(true) later switches from the tip to the keypad. The
 * CardListContract.CardListView presenter reads orderCode, cardId and the other arguments through
 * the getters and calls back saveState, requestCards and showResult. showResult opens a
 * BalanceResultFragment with the fromPage, fee and bank arguments.
 */
package com.iqiyi.pay.wallet.balance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.model.PayResult;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.base.BasePwdFragment;
import com.iqiyi.pay.wallet.balance.contract.CardListContract;
import com.iqiyi.pay.wallet.balance.model.WithdrawResultInfo;
import com.iqiyi.pay.wallet.balance.presenter.CompletePresenter;
import com.iqiyi.pay.wallet.balance.presenter.PasswordPresenter;
import com.iqiyi.pay.wallet.bankcard.model.BankPayResult;

/**
 * 本类处理通过银行卡支付界面显示
 */
public class BankCardPayFragment extends BasePwdFragment implements CardListContract.CardListPresenter {

    /**
     * getPassword returns the "fromPage" argument and getMobile the "fee" argument; callers see
     * only the method names.
     */
    private ImageView backImg;
    /**
     * The tip layout and inputPwdLayout are filled by refreshView, before the delayed build step
     * and before setLoading uses them. topTransparentLayout is found lazily by whichever step
     * needs it first.
     */
    private LinearLayout topTransparentLayout, setPwdTipLayout;
    private RelativeLayout loadingLayout, inputPwdLayout;

    /**
     * Supplies the click listeners and keypad binding. setPresenter builds a PasswordPresenter on
     * this fragment when given null.
     */
    private CardListContract.CardListView presenter;

    @Override
    public void setPresenter(CardListContract.CardListView presenter) {
        if (null != presenter) {
            this.presenter = presenter;
        } else {
            this.presenter = new PasswordPresenter(getActivity(), this);
        }
    }

    @Override
    public void reportRetain(String msg) {
        // requestCards only hides the loading layout, so an error ends loading and then shows the
        // message.
        requestCards();
        showError(msg);
    }

    @Override
    public void saveState() {
        // The loading layout is looked up on first use; requestCards skips the hide if it was
        // never found.
        if (null == loadingLayout) {
            loadingLayout = (RelativeLayout) findView(R.id.qy_w_loading_rel);
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPassword() {
        return getArguments().getString("fromPage");
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("orderCode");
    }

    @Override
    public String getCardId() {
        return getArguments().getString("cardId");
    }

    @Override
    public String getMobile() {
        return getArguments().getString("fee");
    }

    @Override
    public void requestCards() {
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showResult(PayResult result) {
        BalanceResultFragment frag = new BalanceResultFragment();
        new CompletePresenter(getActivity(), frag);
        Bundle args = new Bundle();
        // fromPage is passed through unchanged, so BalanceResultFragment picks its recharge or
        // withdrawal texts from the value this fragment received.
        args.putString("fromPage", getPassword());
        // A BankPayResult carries only fee. Any other result is cast to WithdrawResultInfo, so it
        // must be one, and it supplies bank, card number and fee for the withdrawal page.
        if (result instanceof BankPayResult) {
            args.putString("fee", ((BankPayResult) result).fee);
        } else {
            WithdrawResultInfo withdraw = (WithdrawResultInfo) result;
            args.putString("bank", withdraw.bank);
            args.putString("bank_card_no", withdraw.bankCardNo);
            args.putString("fee", withdraw.fee);
        }
        frag.setArguments(args);
        showFragment(frag, true);
    }

    @Override
    public void setLoading(boolean confirmed) {
        // Only true has an effect: it switches from the set-password tip to the keypad, like the
        // first branch of buildSavedState. backImg must already have been set by that step.
        if (confirmed) {
            inputPwdLayout.setVisibility(View.VISIBLE);
            setPwdTipLayout.setVisibility(View.GONE);
            backImg.setImageResource(R.drawable.p_w_arrow_14);
            LinearLayout w_keyb_layout = (LinearLayout) findView(R.id.w_keyb_layout);
            EditText edt_pwdinput = (EditText) findView(R.id.edt_pwdinput);
            presenter.bindInput(w_keyb_layout, edt_pwdinput);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            // On enter the sheet slides up from one full own height below into place; on exit it
            // slides back down by the same height. Both slides take 500 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        } else {
            if (null == topTransparentLayout) {
                topTransparentLayout = (LinearLayout) findView(R.id.p_top_transparent_layout);
            }
            // On exit the dim backdrop is cleared first, so it is not shown while the sheet slides
            // out.
            topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);//设置透明
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        }
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_pwd, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        PingbackBuilder.sendBlockClick("22", "input_paycode_card2nd", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // visibleDuration is inherited and is sent under the same page key as the onResume
        // pingback.
        PingbackBuilder.sendPageDuration("22", "input_paycode_card2nd", visibleDuration);
    }

    @Override
    protected void refreshView() {
        super.refreshView();

        setPwdTipLayout = (LinearLayout) findView(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findView(R.id.input_pwd_layout);
        TextView set_pwd_btn = (TextView) findView(R.id.set_pwd_btn);
        TextView forgetBtn = (TextView) findView(R.id.p_w_pay_by_bank_card_forget);

        // Both buttons share the presenter's listener; without a presenter they get none.
        if (null != presenter) {
            if (null != forgetBtn) {
                forgetBtn.setOnClickListener(presenter.getClickListener());
            }
            if (null != set_pwd_btn) {
                set_pwd_btn.setOnClickListener(presenter.getClickListener());
            }
        }
        restoreSavedState();
    }

    private void restoreSavedState() {
        // The null check limits this to a refresh that finds the layout unset; a later refresh
        // finds it already set and schedules nothing.
        if (null == topTransparentLayout) {
            topTransparentLayout = (LinearLayout) findView(R.id.p_top_transparent_layout);
            // The 500 ms delay equals the enter slide's duration, so the password area is built
            // and the backdrop fades in once the sheet has arrived.
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment's view can be destroyed during the delay; in that case the step
                    // is skipped.
                    if (!isViewAlive())
                        return;
                    buildSavedState();
                    topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(500);
                    topTransparentLayout.startAnimation(anim);
                }
            }, 500);
        }
    }

    private void buildSavedState() {
        // A missing or empty value counts as a password being set; only the exact string "0" shows
        // the set-password tip.
        String isWalletPWDSttatus = getArguments().getString("is_wallet_pwd_set");
        backImg = (ImageView) findView(R.id.phoneTopBack);
        if (TextUtils.isEmpty(isWalletPWDSttatus) || !isWalletPWDSttatus.equals("0")) {//不等于0(未设置)
            backImg.setImageResource(R.drawable.p_w_arrow_14);
            inputPwdLayout.setVisibility(View.VISIBLE);
            LinearLayout w_keyb_layout = (LinearLayout) findView(R.id.w_keyb_layout);
            EditText edt_pwdinput = (EditText) findView(R.id.edt_pwdinput);
            presenter.bindInput(w_keyb_layout, edt_pwdinput);
        } else {
            //账户无密码
            inputPwdLayout.setVisibility(View.GONE);
            setPwdTipLayout.setVisibility(View.VISIBLE);
            // The close icon replaces the back arrow while no password is set; setLoading(true)
            // restores the arrow.
            backImg.setImageResource(R.drawable.p_close_3);
        }
    }
}
