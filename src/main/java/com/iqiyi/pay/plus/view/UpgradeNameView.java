/*
 * Collects a real name and an ID number for real-name verification, driven by a BannerInfo passed
 * to bindInfo. Construction inflates the layout and looks up every child; bindInfo then sets the
 * prefilled flag, fills or clears both fields, and wires the protocol links, tips and next button
 * in that order. Text watchers on both fields and the protocol check box all call
 * updateNextButton, which enables the button only when the inputs are complete. Pressing the
 * button runs submit, which checks the ID checksum when no name was supplied and then hands the
 * prefilled flag, the name and the ID to the NameCallback.
 */
package com.iqiyi.pay.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.api.bean.WebPageParams;
import com.iqiyi.basefinance.api.utils.BaseInfoUtils;
import com.iqiyi.basefinance.toast.ToastUtils;
import com.iqiyi.basefinance.util.CommonUtils;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.plus.model.BannerInfo;
import com.iqiyi.pay.plus.tracking.LqTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证 - 设置实名和身份证信息
 */
public class UpgradeNameView extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private RelativeLayout nameRow;
    private TextView nameLabel;
    private EditText nameInput;
    private ImageView nameIcon;
    private RelativeLayout idRow;
    private TextView idLabel;
    private EditText idInput;
    private ImageView idIcon;
    private LinearLayout protocolLayout;
    private CheckBox protocolCheck;
    private TextView protocolOne;
    private TextView protocolTwo;
    private TextView nextButton;
    private LinearLayout tipsLayout;

    /**
     * True only when the bound info carried both a name and an ID number; requestNameFocus and
     * requestIdFocus read it to skip focusing, and submit passes it as isReused.
     */
    public boolean prefilled;
    /**
     * Must be set before the user taps a name icon that has an action or presses the next button,
     * since both paths call it directly.
     */
    private NameCallback callback;

    /**
     * onAction receives the two halves of realNameAction split at its first colon; onSubmit
     * receives the prefilled flag and the current text of both fields.
     */
    public interface NameCallback {
        void onAction(String action, String actionData);
        void onSubmit(boolean isReused, String name, String idNumber);
    }

    public void setOnUpgradeNameCallback(NameCallback callback) {
        this.callback = callback;
    }

    public UpgradeNameView(Context context) {
        super(context);
        initViews();
    }

    public UpgradeNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpgradeNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpgradeNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this view, so rootView is this layout
        // itself. The name and ID rows reuse the same child ids, which is why each label, input
        // and icon is looked up inside its own row rather than from the root.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layouts.p_plus_upgrade_step_one, this);
        titleView = rootView.findViewById(ResourceIds.Ids.plus_title);
        nameRow = rootView.findViewById(ResourceIds.Ids.plus_name);
        nameLabel = nameRow.findViewById(ResourceIds.Ids.p_w_left_p);
        nameInput = nameRow.findViewById(ResourceIds.Ids.p_w_right_p);
        nameIcon = nameRow.findViewById(ResourceIds.Ids.p_right_iv);
        idRow = rootView.findViewById(ResourceIds.Ids.plus_id_num);
        idLabel = idRow.findViewById(ResourceIds.Ids.p_w_left_p);
        idInput = idRow.findViewById(ResourceIds.Ids.p_w_right_p);
        idIcon = idRow.findViewById(ResourceIds.Ids.p_right_iv);
        protocolLayout = rootView.findViewById(ResourceIds.Ids.protocal_layout);
        protocolCheck = protocolLayout.findViewById(ResourceIds.Ids.protocal_check);
        protocolOne = protocolLayout.findViewById(ResourceIds.Ids.protocal_one);
        protocolTwo = protocolLayout.findViewById(ResourceIds.Ids.protocal_two);
        nextButton = rootView.findViewById(ResourceIds.Ids.plus_next_button);
        tipsLayout = rootView.findViewById(ResourceIds.Ids.plus_tips);
    }

    /**
     * Order matters: bindTitle sets prefilled first, and bindNextButton runs after the fields and
     * the protocol row are bound, so its initial updateNextButton sees their final state.
     */
    public void bindInfo(BannerInfo info) {
        setVisibility(VISIBLE);

        bindTitle(info);       // 设置title,用于区分是否复用实名和身份证号信息
        bindNameField(info);
        bindIdField(info);
        bindProtocol(info);
        bindNextButton(info);
        bindTips(info);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void requestNameFocus() {
        if (!prefilled) {
            nameInput.requestFocus();
        }
    }

    public void requestIdFocus() {
        if (!prefilled) {
            idInput.requestFocus();
        }
    }

    /**
     *  绑定title,用于区分是否复用实名和身份证信息
     */
    private void bindTitle(final BannerInfo info){
        // Both name and ID must be non-empty; a name alone leaves prefilled false even though
        // bindNameField still locks the name field.
        if(!CommonUtils.isEmpty(info.realName) && !CommonUtils.isEmpty(info.idNumber)){
            prefilled = true;  // 预填充
        }else {
            prefilled = false; // 纯手动录入
        }
        titleView.setText(info.title);
    }

    /**
     *  绑定实名信息
     */
    private void bindNameField(final BannerInfo info) {
        nameLabel.setText(getContext().getString(ResourceIds.Strings.p_w_user_name));
        nameInput.setHint(getContext().getString(ResourceIds.Strings.p_w_plus_input_name));
        // LengthFilter caps input at 8 characters; setFilters replaces any filters the layout
        // declared.
        nameInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)}); // 姓名最多8位
        nameIcon.setVisibility(VISIBLE);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The setText calls below also fire this watcher, so binding a prefilled name already
            // refreshes the button; the prefilled branch then resets the icon to the info image
            // that this watcher had swapped out.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入信息不为空,点击后情况输入内容;否则,点击后弹出实名服务办理的webview
                if (!CommonUtils.isEmpty(s.toString())) {
                    nameIcon.setBackgroundResource(ResourceIds.Drawables.p_w_close_3);
                } else {
                    nameIcon.setBackgroundResource(ResourceIds.Drawables.p_w_info_1);
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 预填充情况下,实名预置不可编辑;否则,实名可编辑
        if (!CommonUtils.isEmpty(info.realName)) {
            nameInput.setText(info.realName);
            nameInput.setTextColor(Color.parseColor("#999999"));
            nameInput.setEnabled(false);
            nameIcon.setBackgroundResource(ResourceIds.Drawables.p_w_info_1);
            nameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 复用的情况下,icon为固定实名办理区域指向,点击响应事件与输入框是否有输入内容无关,均为跳转至实名认证webview
                    if (!CommonUtils.isEmpty(info.realNameAction) && info.realNameAction.contains(":")) {
                        int colonIndex = info.realNameAction.indexOf(":");
                        String action = info.realNameAction.substring(0, colonIndex);
                        String actionData = info.realNameAction.substring(colonIndex + 1);
                        callback.onAction(action, actionData);
                        LqTracker.trackUpdate1NameSign();
                    }
                }
            });

        } else {
            // 未进行实名认证,预填充和可编辑均不存在;信息填充区域清空
            nameInput.setText("");
            nameIcon.setBackgroundResource(ResourceIds.Drawables.p_w_info_1);
            nameInput.setEnabled(true);
            nameInput.setTextColor(Color.parseColor("#333333"));
            nameIcon.setBackgroundResource(ResourceIds.Drawables.p_w_info_1);
            nameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 输入信息不为空,点击后情况输入内容;否则,点击后弹出实名服务办理的webview
                    if (CommonUtils.isEmpty(nameInput.getText().toString())) {
                        if (!CommonUtils.isEmpty(info.realNameAction) && info.realNameAction.contains(":")) {
                            int colonIndex = info.realNameAction.indexOf(":");
                            String action = info.realNameAction.substring(0, colonIndex);
                            String actionData = info.realNameAction.substring(colonIndex + 1);
                            callback.onAction(action, actionData);
                            LqTracker.trackUpdate1NameSign();
                        }
                    } else {
                        nameInput.setText("");
                    }
                }
            });
        }
    }

    /**
     * 绑定 身份证号信息栏
     */
    private void bindIdField(final BannerInfo info) {
        idLabel.setText(getContext().getString(ResourceIds.Strings.p_w_id_num));
        idInput.setHint(getContext().getString(ResourceIds.Strings.p_w_plus_input_id_num));
        // Caps input at 18 characters; updateNextButton requires exactly 18, so shorter entries
        // keep the button disabled.
        idInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)}); // 身份证号长度为18位
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入信息不为空显示删除图标,为空时icon不可见
                if (!CommonUtils.isEmpty(s.toString())) {
                    idIcon.setVisibility(VISIBLE);
                } else {
                    idIcon.setVisibility(GONE);
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 预填充情况下,身份证号码填充输入框不可编辑;非预填充的情况下,输入框可编辑,输完后点击清空icon可清空输入内容
        if (!TextUtils.isEmpty(info.idNumber)) {
            // setText fires the watcher, which shows the icon, so the icon is hidden again just
            // after.
            idInput.setText(info.idNumber);
            idInput.setTextColor(Color.parseColor("#999999"));
            idInput.setEnabled(false);
            idIcon.setVisibility(GONE);

        } else {
            // 未进行实名认证,预填充和可编辑均不存在;信息填充区域清空
            idInput.setText("");
            idInput.setEnabled(true);
            idInput.setTextColor(Color.parseColor("#333333"));
            idIcon.setBackgroundResource(ResourceIds.Drawables.p_w_close_3);
            idIcon.setVisibility(GONE);
            // The clear listener is attached only in this editable branch; in the locked branch
            // the icon is hidden.
            idIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 预填充情况下不可编辑,icon不可见;可编辑情况下,icon可见且点击后即可解决输入内容
                    idInput.setText("");
                }
            });
        }
    }

    /**
     *  用户协议勾选栏绑定信息
     */
    private void bindProtocol(final BannerInfo info) {
        // A null or empty protocol list hides the whole row, which updateNextButton treats as
        // consent not required.
        if (info.protocols != null && info.protocols.size() > 0) {
            protocolLayout.setVisibility(VISIBLE);
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateNextButton();
                }
            });
            // Each of the first two entries gets its own link only when it has a name; any third
            // or later entry is not shown.
            if (info.protocols.size() >= 1 && !CommonUtils.isEmpty(info.protocols.get(0).name)) {
                protocolOne.setText(info.protocols.get(0).name);
                protocolOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The url and name are read from info when tapped, not when bound.
                        WebPageParams params = new WebPageParams.Builder()
                                                .setUrl(info.protocols.get(0).url)
                                                .setTitle(info.protocols.get(0).name)
                                                .build();
                        BaseInfoUtils.openWebview(getContext(), params);
                        LqTracker.trackUpdate1Agreement1();
                    }
                });
                protocolOne.setVisibility(VISIBLE);
            } else {
                protocolOne.setVisibility(GONE);
            }
            if (info.protocols.size() >= 2 && !CommonUtils.isEmpty(info.protocols.get(1).name)) {
                protocolTwo.setText(info.protocols.get(1).name);
                protocolTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebPageParams params = new WebPageParams.Builder()
                                                .setUrl(info.protocols.get(1).url)
                                                .setTitle(info.protocols.get(1).name)
                                                .build();
                        BaseInfoUtils.openWebview(getContext(), params);
                        LqTracker.trackUpdate1Agreement2();
                    }
                });
                protocolTwo.setVisibility(VISIBLE);
            } else {
                protocolTwo.setVisibility(GONE);
            }
        } else {
            protocolLayout.setVisibility(GONE);
        }
    }

    /**
     *  tips绑定信息
     */
    private void bindTips(final BannerInfo info) {
        // An empty tips string leaves any views already in tipsLayout untouched; otherwise they
        // are replaced by one 12sp grey line per semicolon-separated part, e.g. "a;b" gives two
        // lines.
        if (!TextUtils.isEmpty(info.tips)) {
            tipsLayout.removeAllViews();
            String[] tips = info.tips.split(";");
            for (String tip : tips) {
                TextView tipView = new TextView(getContext());
                tipView.setText(tip);
                tipView.setTextColor(getResources().getColor(ResourceIds.Colors.p_color_999999));
                tipView.setTextSize(12);
                // Adds 1 pixel of extra spacing and a 1.2 multiplier between wrapped lines of a
                // single tip.
                tipView.setLineSpacing(1, 1.2f);
                tipsLayout.addView(tipView);
            }
        }
    }

    /**
     *  下一步按钮作用状态实时更新
     */
    private void updateNextButton() {
        // The null checks matter because the constructor-free watchers can fire before all views
        // exist. The button needs a non-empty name, exactly 18 ID characters and a checked
        // protocol box when the protocol row is shown. The length check means 15-digit IDs never
        // enable the button, even though the validator's pattern accepts them.
        boolean enabled = nameInput != null && !CommonUtils.isEmpty(nameInput.getText().toString())
                            && idInput != null && !CommonUtils.isEmpty(idInput.getText().toString())
                            && idInput.getText().toString().length() == 18
                            && protocolCheck != null && (protocolCheck.isChecked() || protocolLayout.getVisibility() != VISIBLE);  // 实名输入不为空,且身份证号输入不为空,并且长度为18,且用户协议被勾选
        if (enabled) { // 满足上述3个条件,则下一步按钮可点击
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ff7b23);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(ResourceIds.Drawables.p_w_draw_45dp_ffbd91);
        }
    }

    /**
     * The listener keeps this info, so a later bindInfo replaces it with the newly bound one.
     */
    private void bindNextButton(final BannerInfo info) {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(info);
            }
        });
        updateNextButton();
    }

    private void submit(final BannerInfo info) {
        // The checksum runs only when info had no realName; when a name was supplied, the ID text
        // goes to onSubmit without it.
        if (TextUtils.isEmpty(info.realName) && !isIdNumberValid()) { // 若后台没预置实名信息，此处需对输入的身份证号进行验证
            ToastUtils.showToast(getContext(), getContext().getString(ResourceIds.Strings.p_id_no_wrong));
            return;
        }

        // For locked fields the text read here is the prefilled value set in binding.
        callback.onSubmit(prefilled, nameInput.getText().toString(), idInput.getText().toString());
    }

    /**
     *  检验身份证号是否符合规定
     */
    private boolean isIdNumberValid() {
        // Both flags start false and only the 18-character path sets them, so a 15-digit string
        // that matches the pattern still returns false.
        boolean isVerified = false;
        boolean isLengthVerified = false;

        String idNumStr = idInput.getText().toString();
        Pattern idNumPattern = Pattern.compile("(^[0-9]{15}$)|([0-9]{17}([0-9]|X|x)$)");
        Matcher idNumMatcher = idNumPattern.matcher(idNumStr);

        // matches() requires the whole string to fit, so the first 17 characters are digits and
        // the last is a digit, X or x.
        if (idNumMatcher.matches()) { // 判断输入信息是否全部都是数字且结尾为数字或者xX
            if (idNumStr.length() == 18) { // 若输入长度不为18,验证未通过
                // Only the first 17 characters feed the checksum; the pattern guarantees each is a
                // digit, so getNumericValue yields 0 to 9.
                int[] nums = new int[17];
                nums[0] = Character.getNumericValue(idNumStr.charAt(0));
                nums[1] = Character.getNumericValue(idNumStr.charAt(1));
                nums[2] = Character.getNumericValue(idNumStr.charAt(2));
                nums[3] = Character.getNumericValue(idNumStr.charAt(3));
                nums[4] = Character.getNumericValue(idNumStr.charAt(4));
                nums[5] = Character.getNumericValue(idNumStr.charAt(5));
                nums[6] = Character.getNumericValue(idNumStr.charAt(6));
                nums[7] = Character.getNumericValue(idNumStr.charAt(7));
                nums[8] = Character.getNumericValue(idNumStr.charAt(8));
                nums[9] = Character.getNumericValue(idNumStr.charAt(9));
                nums[10] = Character.getNumericValue(idNumStr.charAt(10));
                nums[11] = Character.getNumericValue(idNumStr.charAt(11));
                nums[12] = Character.getNumericValue(idNumStr.charAt(12));
                nums[13] = Character.getNumericValue(idNumStr.charAt(13));
                nums[14] = Character.getNumericValue(idNumStr.charAt(14));
                nums[15] = Character.getNumericValue(idNumStr.charAt(15));
                nums[16] = Character.getNumericValue(idNumStr.charAt(16));

                int mulSum = 0;
                // Each digit is weighted and the sum is taken modulo 11; for example a 1 followed
                // by sixteen zeros gives 7 × 1 = 7, remainder 7.
                mulSum += 7 * nums[0] + 9 * nums[1] + 10 * nums[2] + 5 * nums[3] +
                        8 * nums[4] + 4 * nums[5] + 2 * nums[6] + nums[7] +
                        6 * nums[8] + 3 * nums[9] + 7 * nums[10] + 9 * nums[11] +
                        10 * nums[12]  + 5 * nums[13] + 8 * nums[14] + 4 * nums[15] +
                        2 * nums[16];
                int totalSum = mulSum % 11;
                isLengthVerified = true;  // 长度符合规定

                // Each remainder from 0 to 10 maps to one expected final character: continuing the
                // example, remainder 7 requires '5', and seventeen zeros (remainder 0) require
                // '1'. Remainder 2 accepts X in either case.
                if ((totalSum == 0 && "1".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 1 && "0".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 2 && "x".equalsIgnoreCase(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 3 && "9".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 4 && "8".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 5 && "7".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 6 && "6".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 7 && "5".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 8 && "4".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 9 && "3".equals(String.valueOf(idNumStr.charAt(17)))) ||
                        (totalSum == 10 && "2".equals(String.valueOf(idNumStr.charAt(17))))) {
                    isVerified = true;
                }
            }
        }

        return isVerified && isLengthVerified;
    }
}
