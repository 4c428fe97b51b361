/*
 * Serves as the base for password pages. It finds a tips label and three strength bars in
 * contentView, checks a candidate password against PasswordUtils rules and paints a strength level
 * onto the bars. contentView must be set before initViews runs. The bar and tip fields are
 * assigned only there, so setStrengthLevel and showStrength need initViews to have run first.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.common.PasswordUtils;
import com.iqiyi.passportsdk.helper.Pingback;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.BasePhoneAccountPage;

public abstract class PwdStrengthBase extends BasePhoneAccountPage {
    protected TextView strengthTipsText;
    protected View strengthBar1;
    protected View strengthBar2;
    protected View strengthBar3;

    /**
     * Looks up all four views from contentView by id, so subclasses call this only after
     * contentView holds the inflated layout.
     */
    public void initViews(){
        strengthTipsText = (TextView) contentView.findViewById(AccountResources.IdRes.tv_strength_tips);
        strengthBar1 = contentView.findViewById(AccountResources.IdRes.view1);
        strengthBar2 = contentView.findViewById(AccountResources.IdRes.view2);
        strengthBar3 = contentView.findViewById(AccountResources.IdRes.view3);
    }

    /**
     * Same as showStrength with tips on, so the label text always follows the bars.
     */
    protected void setStrengthLevel(int level){
        showStrength(level,true);
    }

    /**
     * Runs three checks in order: charset, length between 8 and 20, then complexity. The first
     * failure wins, and later checks are skipped. For example, "abc" with a valid charset fails
     * the length check and returns the too-short message with its pingback. Returns the localized
     * error text, or null when every check passes, so callers treat null as valid.
     */
    protected String validatePassword(String password)
    {
        String ret = null;
        if(!PasswordUtils.isValidCharset(password)){
            ret = host.getString(AccountResources.StringRes.psdk_phone_my_account_reg_phone_pwd_invalid);
            Pingback.sendActFrom("psprt_mimabaohanwuxiaozifu", getPingbackPage());
        }else if(!PasswordUtils.isLengthValid(8,20,password)){
            ret = host.getString(AccountResources.StringRes.psdk_phone_my_account_reg_phone_pwd_too_short);
            Pingback.sendActFrom("psprt_mimachangduyingweibadaoershigezifu", getPingbackPage());
        }else if(!PasswordUtils.isComplex(password)){
            ret = host.getString(AccountResources.StringRes.psdk_phone_my_account_reg_phone_pwd_hint);
            Pingback.sendActFrom("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getPingbackPage());
        }
        return ret;
    }

    /**
     * Level n gives the first n bars the normal drawable and the rest the base shape. For example,
     * 2 colors bars 1 and 2 and leaves bar 3 plain. Any value outside 0 to 3 matches no case and
     * leaves the views unchanged. With setTips false the label keeps its current text.
     */
    protected void showStrength(int num,boolean setTips){
        switch (num){
            case 0:
                strengthBar1.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength);
                strengthBar2.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength);
                strengthBar3.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength);
                if(setTips)strengthTipsText.setText(AccountResources.StringRes.psdk_phone_my_account_strenth0);
                break;
            case 1:
                strengthBar1.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength);
                strengthBar3.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength);
                if(setTips)strengthTipsText.setText(AccountResources.StringRes.psdk_phone_my_account_strenth1);
                break;
            case 2:
                strengthBar1.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength_normal);
                strengthBar3.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength);
                if(setTips)strengthTipsText.setText(AccountResources.StringRes.psdk_phone_my_account_strenth2);
                break;
            case 3:
                strengthBar1.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength_normal);
                strengthBar3.setBackgroundResource(AccountResources.DrawableRes.psdk_shape_pwd_strength_normal);
                if(setTips)strengthTipsText.setText(AccountResources.StringRes.psdk_phone_my_account_strenth3);
                break;
        }
    }
}
