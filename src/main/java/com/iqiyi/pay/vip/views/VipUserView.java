/*
 * Renders the VIP user header: a logged-out line with login and register actions, or a logged-in
 * line with avatar, a name with a rank badge, login type, a deadline or hint text, and optional
 * suspend-renewal and auto-renew actions. updateView is the single entry point; it checks
 * AuthInfo2.isLogin() and, when logged in, picks the deadline text by security level first, then
 * VIP status, then a fallback hint. Many branches turn on PayVipInfoUtils.isTwMode(), which
 * switches the data source between AuthInfo2 or TwVipUtils and the passed UserInfo2. Taps are
 * forwarded to the UserViewCallback set through setOnUserViewCallback.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.core.utils.TwVipUtils;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.UserInfo2;

import org.velreren.android.video.pay.R;

public class VipUserView extends LinearLayout {

    private View rootView;
    RelativeLayout loginLine;
    RelativeLayout notLoginLine;
    ImageView userIcon;
    TextView userNameView;
    TextView loginTypeView;
    TextView loginButton;
    TextView changeButton;
    TextView registerButton;
    View divider;
    TextView deadlineView;
    TextView suspendButton;
    TextView autoRenewView;
    /**
     * The badge drawn to the right of the user name, set by showVipLevel either from a bundled
     * resource or from a downloaded bitmap.
     */
    Drawable rankDrawable;
    private UserViewCallback callback;

    public VipUserView(Context context) {
        super(context);
        // Every constructor inflates immediately, so the fields are bound whether the view is
        // created in code or from XML.
        init();
    }

    public VipUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipUserView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // Inflated with this view as parent, so the layout's children attach directly under this
        // LinearLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_userinfo, this);

        loginLine = (RelativeLayout) rootView.findViewById(R.id.user_is_login_line);
        notLoginLine = (RelativeLayout) rootView.findViewById(R.id.user_not_login_line);
        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userNameView = (TextView) rootView.findViewById(R.id.user_name);
        loginTypeView = (TextView) rootView.findViewById(R.id.user_logintype);
        loginButton = (TextView) rootView.findViewById(R.id.user_login_button);
        changeButton = (TextView) rootView.findViewById(R.id.user_change_button);
        registerButton = (TextView) rootView.findViewById(R.id.user_register_button);
        divider = rootView.findViewById(R.id.user_divider);
        deadlineView = (TextView) rootView.findViewById(R.id.user_deadline);
        suspendButton = (TextView) rootView.findViewById(R.id.user_suspend_button);
        autoRenewView = (TextView) rootView.findViewById(R.id.user_auto_renew);
    }

    public void setOnUserViewCallback(UserViewCallback callback) {
        this.callback = callback;
    }

    public interface UserViewCallback {
        void onLoginClicked();

        void onRegisterClicked();

        void onChangeClicked();

        void onSuspendClicked();

        void onAutoRenewClicked();
    }

    /**
     * info may be null: isVip, showVipLevel and showAutoRenew each check for that. vipTypeName
     * only feeds text, in the fallback hint and the logged-out message.
     */
    public void updateView(final UserInfo2 info, String vipTypeName) {

        if (AuthInfo2.isLogin()) { //账号登录了就显示
            //隐藏 未登录界面
            notLoginLine.setVisibility(View.GONE);
            //显示 已登录界面
            loginLine.setVisibility(View.VISIBLE);
            //显示用户ICON
            showUserIcon();
            //显示用户名
            showUserName();
            //显示登录类型
            showLoginType();
            //显示VIP等级（徽佩）
            showVipLevel(info);
            //显示安全等级
            if (AuthInfo2.isMiddleSecurityLevel()) { //是否中等安全
                // Medium security comes before the VIP check, so a VIP at that level sees the
                // suspend-renewal prompt instead of a deadline.
                showMiddleSecurity();
            } else if (isVip(info)) {
                // When not in local mode this reads info.vipDeadline directly, which is safe only
                // because isVip already returned false for a null info.
                showVipDeadline(info);
            } else {
                // Reached for logged-in users who are neither at medium security nor VIP; this
                // branch also shows the change-account button.
                showDeadlineHint(vipTypeName, info);
            }

            // 自动续费
            showAutoRenew(info);
        } else {
            // The logged-out path sets both line visibilities itself and installs the login and
            // register listeners.
            showLogoutView(vipTypeName);
        }
    }

    /**
     * 显示用户ICON
     */
    private void showUserIcon() {
        // The avatar is fetched from the network on each update; an empty address skips loading,
        // and a null bitmap leaves the current image.
        if (!StringUtils.isEmpty(AuthInfo2.getUserIcon()))
            ImageLoader.loadNetworkOnly(getContext(), AuthInfo2.getUserIcon(), true, new AbstractImageLoader.EmptyImageListener() {
                @Override
                public void onSuccess(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        Bitmap mBitmap = StringUtils.toRoundBitmap(bitmap);
                        userIcon.setImageBitmap(mBitmap);
                    }
                }
            });
    }

    /**
     * 显示用户名
     */
    private void showUserName() {
        userNameView.setText(AuthInfo2.getUserName());
        int w = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The view is measured before the width cap is applied; the cap is a third of the screen
        // width, so a 1080px-wide screen allows the name at most 360px.
        userNameView.measure(w, h);
        // 最大宽度为屏幕宽度的1/3
        userNameView.setMaxWidth(StringUtils.getScreenWidth(getContext()) / 3);
    }

    /**
     * 显示登录类型
     */
    private void showLoginType() {
        String loginType = AuthInfo2.getLoginTypeName(getContext());
        // An empty login-type name hides the view rather than showing the label with a blank
        // value.
        if (!StringUtils.isEmpty(loginType)) {
            loginTypeView.setVisibility(View.VISIBLE);
            // The two modes use different string resources, each formatted with the same
            // login-type name.
            if (PayVipInfoUtils.isTwMode()) {
                loginTypeView.setText(getContext().getString(R.string.p_vip_userinfo_logintype_2, loginType));
            } else {
                loginTypeView.setText(getContext().getString(R.string.p_vip_userinfo_logintype, loginType));
            }
        } else {
            loginTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示VIP等级（徽佩）
     */
    private void showVipLevel(UserInfo2 info) {
        // In local mode the badge comes from the gold or silver drawable, chosen by the global VIP
        // flag. Otherwise it is downloaded from info.vipSuperscript.
        if (PayVipInfoUtils.isTwMode()) {
            if (AuthInfo2.isVip()) { //VIP
                rankDrawable = getResources().getDrawable(R.drawable.p_vip_rank_g);
            } else {
                // 非VIP
                rankDrawable = getResources().getDrawable(R.drawable.p_vip_rank_s);
            }
            // Compound drawables are drawn only within their bounds, so the bounds are set to the
            // drawable's minimum size before it is attached.
            rankDrawable.setBounds(0, 0, rankDrawable.getMinimumWidth(), rankDrawable.getMinimumHeight());
            userNameView.setCompoundDrawables(null, null, rankDrawable, null);
        } else {
            if (info == null || StringUtils.isEmpty(info.vipSuperscript)) {
                // Clearing here removes a badge left by an earlier update when info or its
                // superscript is now missing.
                userNameView.setCompoundDrawables(null, null, null, null);
            } else {
                ImageLoader.loadNetworkOnly(getContext(), info.vipSuperscript, true, new AbstractImageLoader.EmptyImageListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null) {
                            rankDrawable = new BitmapDrawable(bitmap);
                            // A downloaded badge is forced into a 20dp square whatever the
                            // bitmap's own size.
                            rankDrawable.setBounds(0, 0, StringUtils.dip2px(getContext(), 20.0F), StringUtils.dip2px(getContext(), 20.0F));
                            userNameView.setCompoundDrawables(null, null, rankDrawable, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示VIP可用时间
     */
    private void showVipDeadline(UserInfo2 info) {
        // In TW mode the deadline comes from TwVipUtils.getVipDeadline() and info is not read.
        if (PayVipInfoUtils.isTwMode()) {
            deadlineView.setText(getContext().getString(R.string.p_vip_pay_vip_deadline, TwVipUtils.getVipDeadline()));
            deadlineView.setVisibility(View.VISIBLE);
        } else {
            // Outside TW mode an empty deadline hides the line instead of showing the label with
            // no date.
            if (!StringUtils.isEmpty(info.vipDeadline)) {
                deadlineView.setText(getContext().getString(R.string.p_vip_pay_vip_deadline, info.vipDeadline));
                deadlineView.setVisibility(View.VISIBLE);
            } else {
                deadlineView.setVisibility(View.GONE);
            }
        }

        // 隐藏“切换账号”
        changeButton.setVisibility(View.GONE);
    }

    /**
     * Called from updateView only after isVip(info) was false. In TW mode the wording here follows
     * PayVipInfoUtils.isVipValid(), a separate check from the AuthInfo2.isVip() that isVip uses.
     */
    private void showDeadlineHint(String vipTypeName, UserInfo2 info) {
        // 隐藏自动续费
        autoRenewView.setVisibility(View.GONE);
        // 显示切换账号
        changeButton.setVisibility(View.VISIBLE);
        // Re-installed on each call; setOnClickListener replaces the earlier listener.
        changeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChangeClicked();
            }
        });

        String result;
        if (PayVipInfoUtils.isTwMode()) {
            if (PayVipInfoUtils.isVipValid()) { //是否是VIP
                result = getContext().getString(R.string.p_vip_userinfo_deadlline_2);
            } else { //非VIP
                result = getContext().getString(R.string.p_vip_userinfo_deadlline_3);
            }
        } else {
            if (isVip(info)) {
                result = getContext().getString(R.string.p_vip_userinfo_deadlline_4, vipTypeName);
            } else {
                result = getContext().getString(R.string.p_vip_userinfo_deadline_safety_high_grade);
            }
        }

        // deadlineView's visibility is not set here, so it keeps the state an earlier update left,
        // including GONE from showVipDeadline.
        deadlineView.setText(result);
    }

    /**
     * 未登录
     */
    private void showLogoutView(String title) {
        // The logged-out line replaces the logged-in one, and the actions that only apply to a
        // logged-in user are hidden below.
        notLoginLine.setVisibility(View.VISIBLE);
        loginLine.setVisibility(View.GONE);

        // 隐藏自动续费
        autoRenewView.setVisibility(View.GONE);

        // In TW mode the message is a fixed string; otherwise the title passed to updateView is
        // formatted into the default message.
        if (PayVipInfoUtils.isTwMode()) {
            deadlineView.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_2));
        } else {
            deadlineView.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_default, title));
        }

        // 隐藏“暂停续费”
        suspendButton.setVisibility(View.GONE);
        // 设置默认头像
        userIcon.setImageResource(R.drawable.p_vip_default_icon);
        // Both the avatar and the login button start login; the avatar listener is installed only
        // on this path.
        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLoginClicked();
            }
        });
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLoginClicked();
            }
        });
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRegisterClicked();
            }
        });
    }

    /**
     * 显示中等安全等级
     */
    private void showMiddleSecurity() {
        // 隐藏自动续费
        autoRenewView.setVisibility(View.GONE);

        // The string needs at least seven characters: the first length minus seven characters get
        // p_color_999999 and the last seven get p_color_ff3333. For a 20-character string the
        // ranges are [0,13) and [13,20).
        String result = getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade);
        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999)),
                0, result.length() - 7,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_ff3333)),
                result.length() - 7, result.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The spans are applied to deadlineView, replacing any deadline or hint text from an
        // earlier update.
        deadlineView.setText(builder);

        // 显示“暂停续费”
        suspendButton.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_suspend));
        // The suspend button is made visible only here and hidden by the logged-out path, so its
        // visibility follows the security level.
        suspendButton.setVisibility(View.VISIBLE);
        // setFlags replaces all paint flags, so anti-aliasing is switched back on right after.
        suspendButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        suspendButton.getPaint().setAntiAlias(true);
        suspendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuspendClicked();
            }
        });
    }

    /**
     * The VIP source depends on the mode: the global AuthInfo2 flag in TW mode, the passed info
     * otherwise.
     */
    private boolean isVip(UserInfo2 info) {
        if (PayVipInfoUtils.isTwMode()) {
            return AuthInfo2.isVip();
        } else {
            // Null info, or any vipUser value other than "true" in some letter case, counts as
            // non-VIP.
            return (info != null && "true".equalsIgnoreCase(info.vipUser));
        }
    }

    /**
     * 自动续费
     */
    private void showAutoRenew(UserInfo2 info) {
        // Any letter case of "true" counts, so "TRUE" also enables it; null info yields false.
        boolean isAutoRenew = info != null && "true".equalsIgnoreCase(info.autoRenewing);
        // Auto-renew is shown only in local mode. Outside it the view is always hidden, whatever
        // info.autoRenewing says.
        if (PayVipInfoUtils.isTwMode() && isAutoRenew) {
            //显示
            autoRenewView.setVisibility(View.VISIBLE);
            autoRenewView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAutoRenewClicked();
                }
            });
        } else { //隐藏
            autoRenewView.setVisibility(View.GONE);
        }
    }
}
