/*
 * Shows the automatic-deduct rule page for one VIP type. On every resume it requests the rule,
 * then fills a title, a list of bound pay types with delete buttons, and a list of supported pay
 * types whose add buttons call bindPhone. A delete click opens a confirmation dialog. Its confirm
 * button sends a delete request, and when that returns A00000 the whole page is requested again.
 * The VIP type comes from the fragment arguments, and the dialog field holds the current delete
 * dialog until dismissDialog clears it.
 */
package com.iqiyi.pay.autorenew.cancel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.deduct.model.DeleteResult;
import com.iqiyi.pay.deduct.model.DeductResponse;
import com.iqiyi.pay.deduct.pingback.DeductPingback;
import com.iqiyi.pay.deduct.request.BindPhoneRequest;
import com.iqiyi.pay.vip.fragment.VipBaseFragment;
import com.velreren.http.core.Callback2;

import org.velreren.android.video.pay.R;

import java.util.List;

public class DeductRuleFragment extends VipBaseFragment {
    /**
     * Set by createDialog and reset to null by dismissDialog, so each delete click builds a fresh
     * dialog.
     */
    private AlertDialog dialog;
    
    /**
     * Sent with both the rule request and the delete request; never null once onCreate has run.
     */
    private String vipType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.vipType = arguments.getString("vipType");
        }
        // A missing or empty argument falls back to "1", which keeps the equals call in onResume
        // from running on null.
        if (StringUtils.isEmpty(this.vipType)) {
            this.vipType = "1";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_monthly_deduct_rule_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.p_monthly_pay_deduct_rule));
        // Runs on every resume, so the rule is reloaded each time the page comes back into view;
        // the list methods clear their old rows first.
        showSuccessToast();
        // VIP type "7" reports its own page-show id; every other type, including the default "1",
        // reports the same one.
        if (this.vipType.equals("7")) {
            DeductPingback.sendPageShow("tennis_zffsgl");
        } else {
            DeductPingback.sendPageShow("zffsset");
        }
        DeductPingback.sendVipTypeShow(this.vipType);
    }

    @Override
    public boolean consumesBackPress() {
        return true;
    }

    @Override
    public void onBackPressedHook() {
        onBackClicked();
    }

    // Loads the deduct rule for the current VIP type and fills the page with it.
    private void showSuccessToast() {
        showLoading();
        BindPhoneRequest.getDeductRuleRequest(this.vipType).enqueue(new Callback2<DeductResponse>() {
            @Override
            public void onFailure(Exception e) {
                // A failed request only hides the loading indicator, leaving whatever the page
                // already showed.
                dismissLoading();
            }

            @Override
            public void onSuccess(DeductResponse response) {
                dismissLoading();
                // The result is dropped when the fragment has no activity (the fill methods look
                // views up through getActivity) or the code is not A00000; the rule-show pingback
                // is sent only when the page is filled.
                if (getActivity() != null && response != null && "A00000".equals(response.code)) {
                    setRuleTitle(response.ruleTitle);
                    showPayTypes(response.payTypes);
                    showSupportPayTypes(response.supportPayTypes);
                    DeductPingback.sendRuleShow();
                }
            }
        });
    }

    private void setRuleTitle(String ruleTitle) {
        TextView tvSign = (TextView) getActivity().findViewById(R.id.ruletitle);
        if (tvSign != null) {
            tvSign.setText(ruleTitle);
        }
        // The divider is shown whether or not the title view was found.
        getActivity().findViewById(R.id.div).setVisibility(View.VISIBLE);
    }

    private void showPayTypes(List<DeductResponse.RuleSectionInfo> payTypes) {
        LinearLayout lineLayout = (LinearLayout) getActivity().findViewById(R.id.paytype_line);
        // A null or empty list hides the container and leaves its old children hidden inside it.
        if (payTypes == null || payTypes.size() <= 0) {
            lineLayout.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed first because this runs again after every resume and every
        // successful delete.
        lineLayout.removeAllViews();
        lineLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < payTypes.size(); i++) {
            // Only the first entry is flagged as default, and each delete button gets the
            // supportId of its entry's first support item; the list size lets the dialog tell when
            // the last type is being removed. For example, three entries give rows with
            // isDefaultType true, false, false and typeCount 3.
            addPayTypeView(lineLayout, payTypes.get(i).sectionRef.labelId, payTypes.get(i).sectionRef.labelText, i == 0, payTypes.get(i).sectionSupports.get(0).supportId, payTypes.size());
        }
    }

    /**
     * payType and typeCount are final so the click listener can read them after this method
     * returns.
     */
    private void addPayTypeView(LinearLayout lineLayout, final int payType, String name, boolean isDefaultType, int supportId, final int typeCount) {
        View itemView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_paytype, null);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.paytype_icon);
        setPayTypeIcon(iconView, payType);
        TextView nameView = (TextView) itemView.findViewById(R.id.paytype_name);
        nameView.setText(name);
        TextView defaultType = (TextView) itemView.findViewById(R.id.paytype_is_default);
        if (isDefaultType) {
            defaultType.setVisibility(View.VISIBLE);
        } else {
            defaultType.setVisibility(View.GONE);
        }
        TextView deleteView = (TextView) itemView.findViewById(R.id.paytype_delete);
        // The support id rides on the view tag and is read back at click time.
        deleteView.setTag(Integer.valueOf(supportId));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = ((Integer) v.getTag()).intValue();
                // Only positive ids open the dialog and send the pingback, so a row whose
                // supportId is 0 or below has a delete button that does nothing.
                if (tag > 0) {
                    showDeleteDialog(typeCount, tag);
                    DeductPingback.sendDeleteClick(payType);
                }
            }
        });
        lineLayout.addView(itemView);
    }

    private void showSupportPayTypes(List<DeductResponse.PayTypeRef> payTypes) {
        LinearLayout lineLayout = (LinearLayout) getActivity().findViewById(R.id.support_paytype_line);
        TextView notice = (TextView) getActivity().findViewById(R.id.support_notice);
        // A null or empty list hides both the container and its notice text; otherwise both are
        // shown with fresh rows.
        if (payTypes == null || payTypes.size() <= 0) {
            lineLayout.setVisibility(View.GONE);
            notice.setVisibility(View.GONE);
        } else {
            lineLayout.removeAllViews();
            lineLayout.setVisibility(View.VISIBLE);
            notice.setVisibility(View.VISIBLE);
            for (int i = 0; i < payTypes.size(); i++) {
                addSupportPayTypeView(lineLayout, payTypes.get(i));
            }
        }
        // Sent in both branches, even when no supported types are listed.
        DeductPingback.sendSupportPayTypeShow();
    }

    private void addSupportPayTypeView(LinearLayout lineLayout, DeductResponse.PayTypeRef typeRef) {
        View itemView = View.inflate(getActivity(), R.layout.p_monthly_deduct_rule_support_paytype, null);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.paytype_icon);
        setPayTypeIcon(iconView, typeRef.payType.labelId);
        TextView nameView = (TextView) itemView.findViewById(R.id.paytype_name);
        nameView.setText(typeRef.payType.labelText);
        TextView bindView = (TextView) itemView.findViewById(R.id.paytype_add);
        // The whole PayTypeRef is kept as the tag, so the listener gets the pay name and label id
        // of its own row.
        bindView.setTag(typeRef);
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeductResponse.PayTypeRef ref = (DeductResponse.PayTypeRef) v.getTag();
                bindPhone(ref.payName, ref.payType.labelId);
                DeductPingback.sendAddClick(ref.payType.labelId);
            }
        });
        lineLayout.addView(itemView);
    }

    private void setPayTypeIcon(ImageView iconView, int payType) {
        // Label ids 1 to 7 pick an icon. Id 5 puts an image address in the view tag and hands the
        // view to ImageLoader.load instead of setting a drawable, and any other id leaves the
        // image the layout gave the view.
        switch (payType) {
            case 1:
                iconView.setImageResource(R.drawable.p_pay_tw_tel);
                return;
            case 2:
                iconView.setImageResource(R.drawable.p_pay_wx_icon);
                return;
            case 3:
                iconView.setImageResource(R.drawable.p_pay_ali_icon);
                return;
            case 4:
                iconView.setImageResource(R.drawable.p_pay_bf_icon);
                return;
            case 5:
                iconView.setTag("http://images.example/common/20161102/2X_03.png");
                ImageLoader.load(iconView);
                return;
            case 6:
                iconView.setImageResource(R.drawable.p_pay_qy_bank);
                return;
            case 7:
                iconView.setImageResource(R.drawable.p_pay_google_icon);
                return;
            default:
                return;
        }
    }

    private void showDeleteDialog(int typeCount, final int supportId) {
        String text;
        // A count of 1 or less picks the wording for removing the last remaining type; typeCount 1
        // gives the last-one text, and 2 gives the normal text.
        if (typeCount <= 1) {
            text = getString(R.string.p_default_delete_content_last_one);
        } else {
            text = getString(R.string.p_default_delete_content);
        }
        View view = View.inflate(getActivity(), R.layout.p_monthly_remove_paytype_dialog, null);
        // createDialog already shows the dialog, so setDialogView replaces the content of a dialog
        // that is on screen, and the buttons are wired after that.
        createDialog();
        setDialogView(view);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(text);
        ((TextView) view.findViewById(R.id.no_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                DeductPingback.sendDeleteCancelClick();
            }
        });
        ((TextView) view.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, and the request then shows its
                // own progress toast.
                dismissDialog();
                deletePayType(supportId);
                DeductPingback.sendDeleteConfirmClick();
            }
        });
    }

    private void deletePayType(int mSupportId) {
        // The progress toast is shown with duration 0, and both callbacks call dismissLoading
        // before showing a result toast.
        showToast(getString(R.string.p_delete_ing), R.drawable.loading_style_ten, 0, 0);
        BindPhoneRequest.getDeletePayTypeRequest(mSupportId, this.vipType).enqueue(new Callback2<DeleteResult>() {
            @Override
            public void onFailure(Exception e) {
                dismissLoading();
                showToast(getString(R.string.p_delete_fail), R.drawable.loading_style_four, 2000, 1);
            }

            @Override
            public void onSuccess(DeleteResult result) {
                dismissLoading();
                // A null result or an empty code shows no toast at all. A non-A00000 code shows
                // the same failure toast as a request failure.
                if (result != null && !StringUtils.isEmpty(result.code)) {
                    if ("A00000".equals(result.code)) {
                        // On success the rule is requested again, so the list is rebuilt from the
                        // server without the deleted type.
                        showSuccessToast();
                        showToast(getString(R.string.p_delete_success), R.drawable.loading_style_three, 2000, 0);
                    } else {
                        showToast(getString(R.string.p_delete_fail), R.drawable.loading_style_four, 2000, 1);
                    }
                }
            }
        });
    }

    private void createDialog() {
        // setCancelable(false) stops outside touches and the default back handling from closing
        // it.
        this.dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
        // The field is assigned before showDialog runs, so showDialog takes its show branch rather
        // than calling createDialog again.
        showDialog();
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog the same way as the cancel button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
    }

    private void showDialog() {
        // A null dialog is built by createDialog, which calls back here once the field is set; a
        // dialog that is already showing is left alone.
        if (this.dialog == null) {
            createDialog();
        } else if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    private void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            // Clearing the field means the next showDeleteDialog builds a new dialog; a dialog
            // that is not showing is neither dismissed nor cleared.
            this.dialog = null;
        }
    }

    private void setDialogView(View view) {
        // Does nothing when no dialog exists.
        if (this.dialog != null) {
            this.dialog.setContentView(view);
        }
    }
}
