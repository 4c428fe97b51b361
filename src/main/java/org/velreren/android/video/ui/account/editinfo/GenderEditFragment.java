/*
 * Shows two gender rows. Tapping one marks it, hides the other mark and saves the choice at once,
 * with "1" for boy and "0" for girl in saveInfo's third argument. After a successful save it
 * clears the gender prompt flag and moves on to BirthdayEditFragment. The back button shows the
 * success toast and closes the activity without saving.
 */
package org.velreren.android.video.ui.account.editinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.lite.profile.SelfInfoShowHelper;

public class GenderEditFragment extends BaseEditInfoFragment {

    private View boyChoice;
    private View girlChoice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ui = inflater.inflate(AccountResources.LayoutRes.psdk_multieditinfo_gender,
                null);
        View boy = ui.findViewById(AccountResources.IdRes.rl_boy);
        View girl = ui.findViewById(AccountResources.IdRes.rl_girl);
        boyChoice = ui.findViewById(AccountResources.IdRes.boy_choice);
        girlChoice = ui.findViewById(AccountResources.IdRes.girl_choice);
        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBoy();
            }
        });
        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGirl();
            }
        });
        ui.findViewById(AccountResources.IdRes.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdk.getAccountStore().toast(activity, AccountResources.StringRes.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });
        return ui;
    }

    /**
     * The mark is switched before saveInfo is called, so the screen reflects the tap immediately.
     */
    private void selectBoy() {
        boyChoice.setVisibility(View.VISIBLE);
        girlChoice.setVisibility(View.GONE);
        saveInfo("", "", "1");
    }

    private void selectGirl() {
        girlChoice.setVisibility(View.VISIBLE);
        boyChoice.setVisibility(View.GONE);
        saveInfo("", "", "0");
    }

    @Override
    protected void onSaveSuccess() {
        SelfInfoShowHelper.updateGenderNeeded(false);
        // Chains to the birthday step under the tag "MultiEditInfoBirthdayUI".
        activity.showFragment(new BirthdayEditFragment(), "MultiEditInfoBirthdayUI", true);
    }
}
