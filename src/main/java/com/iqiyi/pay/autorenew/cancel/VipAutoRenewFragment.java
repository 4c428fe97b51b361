/*
 * Drives the auto-renew management screen: onCreate picks vipType from the launching intent's
 * "autorenewtype" query parameter, and each onResume either asks the presenter for details or
 * shows a login overlay. The presenter replies through onDetailLoaded, which binds user info, the
 * contract detail row, the agreement links and three privilege sections from one DeductDetail. The
 * open/cancel button branches on vipType into confirm dialogs, presenter requests or PayLauncher;
 * later presenter callbacks (selectPayType, removePayType, onPayTypeRemoved, onPayTypesLoaded)
 * open further dialogs through the shared loadingDialog field. Flags and texts set while binding
 * the detail row decide later whether cancelling shows a presenter request or only an instructions
 * dialog. One popup type shows a three-page carousel driven by CarouselHandler messages and an
 * effectively endless CarouselAdapter.
 */
package com.iqiyi.pay.autorenew.cancel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.base.BaseFragment;
import com.iqiyi.basepay.core.appinfo.AppInfo;
import com.iqiyi.basepay.core.utils.AutoRenewUtils;
import com.iqiyi.basepay.core.utils.BaseInfoUtils;
import com.iqiyi.basepay.core.utils.PayVipInfoUtils;
import com.iqiyi.basepay.dialog.LoadingDialog;
import com.iqiyi.basepay.image.AbstractImageLoader;
import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.log.PayLog;
import com.iqiyi.basepay.login.AuthInfo2;
import com.iqiyi.basepay.login.LoginNavigator;
import com.iqiyi.basepay.platform.PlatformHelper;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;
import com.iqiyi.pay.common.handler.WeakHandler;
import com.iqiyi.pay.deduct.contract.DeductRuleContract;
import com.iqiyi.pay.deduct.model.DeductDetail;
import com.iqiyi.pay.deduct.model.DeductResponse;
import com.iqiyi.pay.deduct.model.DetailPopup;
import com.iqiyi.pay.deduct.model.RuleDetail;
import com.iqiyi.pay.autorenew.stats.PayStatistics;
import com.iqiyi.pay.autorenew.presenter.PhonePayPresenter;
import com.iqiyi.pay.vip.fragment.VipBaseFragment;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.facade.PayLauncher;
import org.velreren.android.video.pay.model.PayParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动续费管理
 */
public class VipAutoRenewFragment extends VipBaseFragment implements View.OnClickListener {

    /**
     * Assigned only through setPresenter; onResume calls presenter.showMessage when logged in, so
     * setPresenter must run before the fragment first resumes.
     */
    private PhonePayPresenter presenter;
    /**
     * Assigned in initPictureCarousel from the carousel dialog's layout; CarouselHandler rewrites
     * its text on UPDATE_INDICATOR when the message carries a String.
     */
    private TextView titleView;// 轮播图标题view
    /**
     * The three indicator dots of the carousel dialog; updateIndicator does nothing while any of
     * them is still null, that is before the first carousel dialog is built.
     */
    private View indicatorDot1;
    private View indicatorDot2;
    private View indicatorDot3;
    /**
     * Pager of the current carousel dialog; CarouselHandler advances it on START_PAGE and adds
     * page views to it on SET_VIEW_CONTENT.
     */
    private ViewPager contentPager;
    /**
     * After onCreate this holds exactly one of "1", "4", "7", "13" or "16"; nearly every branch
     * below (statistics events, level icon, cancel flow, link overrides) switches on it.
     */
    private String vipType;
    /**
     * Set by bindMonthDetail when the first pay type's labelId is 5; together with useDollarPrice
     * it makes loadDeductRule and onPayTypeAdded show the instructions dialog instead of calling
     * the presenter. It is only cleared when labelId is neither 5 nor 7.
     */
    private boolean isAppleSubscription = false;// 是否是苹果订阅
    /**
     * Set by bindMonthDetail when labelId is 7; also read by formatPrice, so it must be set before
     * any price text is formatted in the same bind.
     */
    private boolean useDollarPrice = false;// 是否是美金
    /**
     * Copied from the first pay type's sectionConfig configKey (and configValue for the next
     * field) only while one of the two flags is set; showAppleCancelDialog shows them,
     * substituting empty text when they are null or empty.
     */
    private String appleContent1;
    private String appleContent2;
    /**
     * Created anew by each initPictureCarousel call and set to null when a carousel dialog button
     * is pressed or in onDestroy; every sender checks it for null, and the handler reschedules
     * ticks through this field, so nulling it stops auto-advance.
     */
    private CarouselHandler carouselHandler;
    /**
     * Last detail that passed the success check in onDetailLoaded; showCancelFunDialog reads its
     * notice and onPayTypeAdded hands it to presenter.showRuleTitle for vipType "13".
     */
    private DeductDetail autoRenewInfo;

    /**
     * A null argument is replaced by a new PhonePayPresenter bound to this fragment, so after this
     * call the field is never null.
     */
    public void setPresenter(PhonePayPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new PhonePayPresenter(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any missing or unrecognised value falls back to "1"; for example autorenewtype=16 gives
        // "16", while autorenewtype=2 gives "1".
        Uri uri = StringUtils.getUri(getActivity().getIntent());
        String autoRenewType = uri.getQueryParameter("autorenewtype");
        if (!TextUtils.isEmpty(autoRenewType)) {
            if (autoRenewType.equals("7")) {
                vipType = "7";
            } else if (autoRenewType.equals("16")) {
                vipType = "16";
            } else if (autoRenewType.equals("4")) {
                vipType = "4";
            } else if ("13".equals(autoRenewType)) {
                vipType = "13";
            } else {
                vipType = "1";
            }
        } else {
            vipType = "1";
        }
        // Recorded once per creation so that the statistics events sent later from this screen
        // carry the chosen type.
        PayStatistics.setVipType(vipType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Most lookups below go through getActivity().findViewById rather than this fragment's
        // view, so they depend on this layout being attached inside the activity's hierarchy.
        return inflater.inflate(R.layout.p_monthly_manager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Despite its name, the called method shows no toast; it only recolours the activity's
        // title container.
        showSuccessToast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login, payment or a sub page reloads the
        // details from the presenter; while logged out no request is made and only the overlay's
        // login button is wired.
        setTitle("");
        RelativeLayout notLoginLayout = (RelativeLayout) getActivity().findViewById(R.id.not_login_layout);
        if (AuthInfo2.isLogin()) {
            presenter.showMessage(vipType);
            notLoginLayout.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            TextView loginBtn = (TextView) getActivity().findViewById(R.id.loginBtn);
            loginBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // PAUSE_PAGE only removes the pending START_PAGE tick inside the handler, which stops
        // auto-advance while the fragment is not in the foreground.
        if (carouselHandler != null) {
            Message message = new Message();
            message.what = CarouselHandler.PAUSE_PAGE;
            carouselHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Messages already queued still reach the handler, which bails out when getRef returns
        // null or the view is gone; dropping the field prevents any further tick from being
        // rescheduled.
        if (carouselHandler != null) {
            carouselHandler = null;
        }
    }

    @Override
    public boolean consumesBackPress() {
        // Returning true routes the back key to onBackPressedHook, which delegates to
        // onBackClicked.
        return true;
    }

    @Override
    public void onBackPressedHook() {
        onBackClicked();
    }

    @Override
    public void onClick(View v) {
        // Only the login button registered in onResume is handled here; every other view in this
        // class has its own anonymous listener.
        if (v.getId() == R.id.loginBtn) {
            LoginNavigator.login(getActivity());
        }
    }

    private void showSuccessToast() {
        View titleContainer = getActivity().findViewById(R.id.phone_pay_title);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.p_color_3d3d40));
    }

    /**
     * Hides the scroll content and shows the empty layout; the retry tap does nothing while the
     * network is unavailable, otherwise it requests the details again and hides the empty view
     * before the reply arrives.
     */
    private void showEmptyState() {
        setViewVisible(R.id.sview, false);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isNetworkAvailable(getActivity())) {
                    presenter.showMessage(vipType);
                    hideEmptyView();
                }
            }
        });
    }

    /**
     * @{.method}
     * 加载自动续费管理页面
     * @{param}
     * 加载的自动续费管理详情
     * @{return}
     * null
     */
    public void onDetailLoaded(final DeductDetail result) {
        // Any loading indicator is dismissed first so both the success and the failure path leave
        // no spinner behind. The page is bound only when result and its header are non-null and
        // header.code equals the fixed code string; every other reply ends in the empty state.
        dismissLoading();
        if (result != null && result.header != null && "A00000".equals(result.header.code)) {
            // Kept so that later cancel dialogs and onPayTypeAdded can reach notice, tips and the
            // whole detail without another request.
            this.autoRenewInfo = result;

            setViewVisible(R.id.sview, true);
            // A header vipType of 1 selects the "renewal on" layout: cancel button, contract
            // detail and help text; any other value selects the "not opened" layout and hides the
            // detail row by passing nulls.
            if (result.header.vipType == 1) {
                setTitle(getString(R.string.p_monthly_page_title));
                bindUserInfo(true);

                bindMonthDetail(result.header, result.headerInfo);

                if (vipType.equals("7")) {
                    PayStatistics.sendEvent("tennis_guanliauto");
                } else {
                    PayStatistics.sendEvent("IDcard");
                }
                // The opened flag only switches the help link text; for vipType "13" the links may
                // then be overridden from result.tips.
                bindAgreementLinks(true, result);
            } else {
                setTitle(getString(R.string.p_vip_autorenew_tips_default));
                bindUserInfo(false);

                // With a null response the detail row and div4 are hidden and the subscription
                // flags keep whatever value they already had.
                bindMonthDetail(null, null);
                if (vipType.equals("7")) {
                    PayStatistics.sendEvent("tennis_ktauto");
                } else {
                    PayStatistics.sendEvent("IDcard_0");
                }
                bindAgreementLinks(false, result);
            }
            // The privilege, welfare and service sections are bound in both branches from the same
            // result, then one page-show event is sent.
            bindPrivilegeSection(result);

            PayStatistics.sendPageShow();
        } else {
            setTitle(getString(R.string.p_monthly_page_title));
            showEmptyState();
        }
    }

    /**
     * @{.method}
     * 加载用户信息
     * @{param}
     * 是否开通自动续费
     * @{return}
     * null
     */
    private void bindUserInfo(boolean opened) {
        // The avatar is fetched network-only and cropped to a circle before display; when the user
        // icon URL is empty no request is made and the layout's default image stays.
        View userInfoRoot = getActivity().findViewById(R.id.user_layout);
        final ImageView userIcon = (ImageView) userInfoRoot.findViewById(R.id.userIcon);
        if (!TextUtils.isEmpty(AuthInfo2.getUserIcon())) {
            ImageLoader.loadNetworkOnly(getContext(), AuthInfo2.getUserIcon(), true, new AbstractImageLoader.EmptyImageListener() {
                @Override
                public void onSuccess(Bitmap bitmap, String imageUrl) {
                    if (bitmap != null) {
                        Bitmap bitmapTemp = StringUtils.toCircleBitmap(bitmap);
                        userIcon.setImageBitmap(bitmapTemp);
                    }
                }
            });
        }

        TextView userName = (TextView) userInfoRoot.findViewById(R.id.userName);
        userName.setText(AuthInfo2.getUserName());
        // Measuring with UNSPECIFIED specs lets the name report its natural size before the width
        // cap is applied; the cap is a third of the screen width, for example 360 px on a 1080 px
        // wide screen.
        userName.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        userName.setMaxWidth(StringUtils.getScreenWidth(getContext()) / 3);

        ImageView userLevel = (ImageView) userInfoRoot.findViewById(R.id.userLevel);
        loadLevelIcon(userLevel);

        TextView status = (TextView) userInfoRoot.findViewById(R.id.userStatus);
        TextView openButton = (TextView) userInfoRoot.findViewById(R.id.openButton);
        // Status text, button text, text colour and background all switch on opened; the colour
        // set on the following lines is the one the button ends up with.
        if (opened) {
            status.setText(R.string.p_vip_item_month_status_msg);

            openButton.setText(R.string.p_vip_item_month_cancle);
            if("13".equals(vipType)){
                openButton.setTextColor(getResources().getColor(R.color.white));
            }
            openButton.setTextColor(getResources().getColor(R.color.p_color_e2b987));
            openButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_draw_15dp_4b4b4b));
        } else {
            status.setText(R.string.p_monthly_not_open);

            openButton.setText(R.string.p_vip_autorenew_tips_default);
            if("13".equals(vipType)){
                openButton.setTextColor(getResources().getColor(R.color.white));
            }
            openButton.setTextColor(getResources().getColor(R.color.p_color_68400b));
            openButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.p_draw_15dp_e7bb78_f0d19e));
        }
        // The listener captures the opened value of this bind; the next onDetailLoaded rebinds and
        // replaces it, so a click always acts on the last loaded state.
        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelClicked(opened);
            }
        });
    }

    /**
     * @{.method}
     * 加载用户等级
     * @{param}
     * 用户等级图标
     * @{return}
     * null
     */
    private void loadLevelIcon(ImageView imageView) {
        // The icon URL is a fixed base plus a prefix chosen by vipType, the user's VIP level and
        // ".png"; for vipType "1" with level "3" the tail is "p_vip_rank_g_3.png", while "7"
        // appends no level.
        StringBuilder sb = new StringBuilder("http://pic0.images.example/common/");
        if (vipType.equals("7")) {
            sb.append("p_tennis_rank_g");
        } else {
            String level = AuthInfo2.getVipLevel();
            if (vipType.equals("1")) {// VIP
                sb.append("p_vip_rank_g_");
                sb.append(level);
            } else if (vipType.equals("16")) {// 青年版
                // isSmallRank switches to the "_s_" prefix variant for both youth and diamond
                // types; the level string is appended unchanged either way.
                if (AuthInfo2.isSmallRank()) {
                    sb.append("p_youth_rank_s_");
                } else {
                    sb.append("p_youth_rank_");
                }
                sb.append(level);
            } else if (vipType.equals("4")) {// 钻石会员
                if (AuthInfo2.isSmallRank()) {
                    sb.append("p_diamond_rank_s_");
                } else {
                    sb.append("p_diamond_rank_");
                }
                sb.append(level);
            }
        }
        sb.append(".png");
        // The URL reaches ImageLoader.load only through the view tag; for vipType "13", which
        // matches none of the branches above and so builds just base plus ".png", the tag is
        // replaced by a fixed image URL before loading.
        imageView.setTag(sb.toString());
        if("13".equals(vipType)){
            imageView.setTag("http://m.images.example/common/lego/20180921/c48c53683eb84806ac6ecbd1651f7880.png");
        }
        ImageLoader.load(imageView);
    }

    /**
     * @{.method}
     * 点击取消或开通自动续费
     * @{param}
     * 续费状态
     * @{return}
     * null
     */
    private void onCancelClicked(boolean opened) {
        // With renewal on, vipType "7" opens a simple confirm dialog and "13" opens the notice
        // dialog built from autoRenewInfo; every other type shows loading and asks the presenter
        // via showTip, leaving the spinner for the presenter's reply to clear.
        if (opened) {// 已开通自动续费
            if (vipType.equals("7")) {
                showCancelSimpleDialog();
            } else if ("13".equals(vipType)) {
                showCancelFunDialog();
            } else {
                showLoading();
                presenter.showTip(vipType);
            }
            PayStatistics.sendConfirmClick();
        } else {// 未开通自动续费
            // With renewal off, types "1" and "7" show loading and call presenter.showError; "13"
            // starts payment with remark "fun" and a price resolved by PlatformHelper; "4" and
            // "16" start payment with remark "vip" only.
            if (vipType.equals("1")) {
                showLoading();
                presenter.showError(vipType);
            } else if (vipType.equals("7")) {
                showLoading();
                presenter.showError(vipType);
            } else if ("13".equals(vipType)) {
                PayParams payParams = new PayParams.Builder().setRemark("fun").setPrice(PlatformHelper.resolvePlatform("")).build();
                PayLauncher.startPay(getActivity(), payParams);
            } else {
                PayParams payParams = new PayParams.Builder().setRemark("vip").build();
                PayLauncher.startPay(getActivity(), payParams);
            }
            PayStatistics.sendCancelClick();
        }
    }


    /**
     * Shows nothing when the activity is gone or autoRenewInfo or its notice is null, so the
     * cancel tap then has no visible effect for vipType "13".
     */
    private void showCancelFunDialog() {
        FragmentActivity context = getActivity();
        if (context != null) {
            View view = View.inflate(context, R.layout.p_monthly_cancel_fun_dialog, null);
            boolean state = view != null && autoRenewInfo != null && autoRenewInfo.notice != null;
            if (state) {
                ImageView img1 = (ImageView) view.findViewById(R.id.img1);
                // noticeTitle and noticeBody are used as image URLs through the view tags, while
                // noticeIcon and noticeColor below are used as plain text; an empty text leaves
                // the layout's default text in place.
                img1.setTag(autoRenewInfo.notice.noticeTitle);
                ImageLoader.load(img1);

                ImageView img2 = (ImageView) view.findViewById(R.id.img2);
                img2.setTag(autoRenewInfo.notice.noticeBody);
                ImageLoader.load(img2);

                TextView title1 = (TextView) view.findViewById(R.id.title1);
                if(!TextUtils.isEmpty(autoRenewInfo.notice.noticeIcon)) {
                    title1.setText(autoRenewInfo.notice.noticeIcon);
                }

                TextView title2 = (TextView) view.findViewById(R.id.title2);
                if(!TextUtils.isEmpty(autoRenewInfo.notice.noticeColor)) {
                    title2.setText(autoRenewInfo.notice.noticeColor);
                }


                // Each notice row is hidden when its text (noticeAction, then noticeExtra) is
                // empty, so the dialog shrinks to the rows that have content.
                final LinearLayout contentLayout11 = (LinearLayout) view.findViewById(R.id.notice1);
                TextView content11 = (TextView) contentLayout11.findViewById(R.id.content);
                if(!TextUtils.isEmpty(autoRenewInfo.notice.noticeAction)) {
                    content11.setText(autoRenewInfo.notice.noticeAction);
                }else {
                    contentLayout11.setVisibility(View.GONE);
                }

                final LinearLayout contentLayout12 = (LinearLayout) view.findViewById(R.id.notice2);
                TextView content12 = (TextView) contentLayout12.findViewById(R.id.content);
                if(!TextUtils.isEmpty(autoRenewInfo.notice.noticeExtra)) {
                    content12.setText(autoRenewInfo.notice.noticeExtra);
                }else {
                    contentLayout12.setVisibility(View.GONE);
                }

                TextView okButton = (TextView) view.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener reads the loadingDialog field at click time; because the
                        // field is assigned to this dialog after the listeners are wired and
                        // before show, it refers to this dialog unless another dialog replaced it.
                        // onPayTypeAdded("") then reaches presenter.showRuleTitle for vipType "13"
                        // unless a subscription flag is set.
                        loadingDialog.dismiss();
                        onPayTypeAdded("");
                    }
                });

                TextView noButton = (TextView) view.findViewById(R.id.no_button);
                noButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadingDialog.dismiss();
                    }
                });
                // All dialogs in this class share the one loadingDialog field, so showing a new
                // dialog makes dismissLoading and these listeners act on the newest one.
                loadingDialog = LoadingDialog.createWithView(getActivity(), view);
                loadingDialog.show();
            }
        }
    }

    /**
     * @{.method}
     * 加载会员特权信息
     * @{param}
     * 自动续費管理詳情
     * @{return}
     * null
     */
    private void bindPrivilegeSection(final DeductDetail result) {
        // Hides or fills three sections (privileges from tags, welfare from channels, services
        // from options); each section is decided independently, so one missing list does not hide
        // the others.
        if (getActivity() != null) {
            TextView title1 = (TextView) getActivity().findViewById(R.id.right_title1);// 特权标题
            LinearLayout right1First = (LinearLayout) getActivity().findViewById(R.id.line4);
            View div2 = getActivity().findViewById(R.id.div2);
            TextView title2 = (TextView) getActivity().findViewById(R.id.right_title2);// 福利标题
            LinearLayout right2First = (LinearLayout) getActivity().findViewById(R.id.line6);
            View div3 = getActivity().findViewById(R.id.div3);
            TextView title3 = (TextView) getActivity().findViewById(R.id.right_title3);// 服务标题
            LinearLayout right3First = (LinearLayout) getActivity().findViewById(R.id.line8);

            boolean noData = result == null;
            if (noData) {
                // In the null branch the method returns early when the first title or first row
                // cannot be found, leaving every section as it was.
                if (title1 == null || right1First == null) {
                    return;
                }
                title1.setVisibility(View.GONE);
                right1First.setVisibility(View.GONE);
                title2.setVisibility(View.GONE);
                right2First.setVisibility(View.GONE);
                title3.setVisibility(View.GONE);
                right3First.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                return;
            } else {
                // 特权
                boolean hasData = result.tags != null && result.tags.size() >= 2;
                if (hasData) {
                    title1.setVisibility(View.VISIBLE);
                    right1First.setVisibility(View.VISIBLE);
                    div2.setVisibility(View.VISIBLE);
                    ImageView img1 = (ImageView) getActivity().findViewById(R.id.pri_icon_1);
                    img1.setTag(result.tags.get(0).tagId);
                    ImageLoader.load(img1);
                    TextView ftitle1 = (TextView) getActivity().findViewById(R.id.pri_first_title_1);
                    ftitle1.setText(result.tags.get(0).tagName);
                    TextView stitle1 = (TextView) getActivity().findViewById(R.id.pri_second_title_1);
                    stitle1.setText(result.tags.get(0).tagColor);
                    ImageView img2 = (ImageView) getActivity().findViewById(R.id.pri_icon_2);
                    img2.setTag(result.tags.get(1).tagId);
                    ImageLoader.load(img2);
                    TextView ftitle2 = (TextView) getActivity().findViewById(R.id.pri_first_title_2);
                    ftitle2.setText(result.tags.get(1).tagName);
                    TextView stitle2 = (TextView) getActivity().findViewById(R.id.pri_second_title_2);
                    stitle2.setText(result.tags.get(1).tagColor);
                    LinearLayout right3Layout = (LinearLayout) getActivity().findViewById(R.id.right3Linear);
                    if (result.tags.size() == 2) {
                        right3Layout.setVisibility(View.INVISIBLE);
                    } else {
                        right3Layout.setVisibility(View.VISIBLE);
                        ImageView img3 = (ImageView) getActivity().findViewById(R.id.pri_icon_3);
                        img3.setTag(result.tags.get(2).tagId);
                        ImageLoader.load(img3);
                        TextView ftitle3 = (TextView) getActivity().findViewById(R.id.pri_first_title_3);
                        ftitle3.setText(result.tags.get(2).tagName);
                        TextView stitle3 = (TextView) getActivity().findViewById(R.id.pri_second_title_3);
                        stitle3.setText(result.tags.get(2).tagColor);
                    }
                } else {
                    title1.setVisibility(View.GONE);
                    right1First.setVisibility(View.GONE);
                    div2.setVisibility(View.GONE);
                }
                // 福利
                boolean hashData1 = result.channels != null && result.channels.size() >= 1;
                if (hashData1) {
                    if (!StringUtils.isEmpty(result.channels.get(0).channelDesc)) {
                        title2.setText(result.channels.get(0).channelDesc);
                        title2.setVisibility(View.VISIBLE);
                    } else {
                        title2.setVisibility(View.GONE);
                    }
                    right2First.setVisibility(View.VISIBLE);
                    final ImageView welfareIcon = (ImageView) getActivity().findViewById(R.id.welfare_icon);
                    ImageLoader.loadNetworkOnly(getContext(), result.channels.get(0).channelId, true, new AbstractImageLoader.EmptyImageListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap, String imageUrl) {
                            // The rounded corners come from two draws: an opaque round rect with 6
                            // dp radii into a blank ARGB_8888 bitmap, then the source bitmap with
                            // SRC_IN, which keeps source pixels only where the rect was drawn, so
                            // the corners stay transparent.
                            if (bitmap != null) {
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(output);
                                canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), StringUtils.dpToPx(getContext(), 6), StringUtils.dpToPx(getContext(), 6), paint);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                canvas.drawBitmap(bitmap, 0, 0, paint);
                                welfareIcon.setImageBitmap(output);
                            }
                        }
                    });
                    TextView tv = (TextView) getActivity().findViewById(R.id.welfare_title);
                    tv.setText(result.channels.get(0).channelName);
                    right2First.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click opens a web page built from the first channel: channelIcon
                            // is passed as the app key and the welfare title string as the
                            // channel, looked up again from result at click time.
                            AppInfo appInfo = new AppInfo.Builder()
                                    .setAppKey(result.channels.get(0).channelIcon)
                                    .setChannel(getString(R.string.p_monthly_welfare_title))
                                    .build();
                            BaseInfoUtils.toWebview(getActivity(), appInfo);
                        }
                    });
                } else {
                    title2.setVisibility(View.GONE);
                    right2First.setVisibility(View.GONE);
                }
                // 服务
                boolean hashData2 = result.options != null && result.options.size() >= 3;
                if (hashData2) {
                    title3.setVisibility(View.VISIBLE);
                    right3First.setVisibility(View.VISIBLE);
                    ImageView img1_1 = (ImageView) getActivity().findViewById(R.id.service_icon_1);
                    img1_1.setTag(result.options.get(0).optionName);
                    ImageLoader.load(img1_1);
                    TextView ftitle1_1 = (TextView) getActivity().findViewById(R.id.service_first_title_1);
                    ftitle1_1.setText(result.options.get(0).optionValue);
                    TextView stitle1_1 = (TextView) getActivity().findViewById(R.id.service_second_title_1);
                    stitle1_1.setText(result.options.get(0).optionId);
                    ImageView img2_1 = (ImageView) getActivity().findViewById(R.id.service_icon_2);
                    img2_1.setTag(result.options.get(1).optionName);
                    ImageLoader.load(img2_1);
                    TextView ftitle2_1 = (TextView) getActivity().findViewById(R.id.service_first_title_2);
                    ftitle2_1.setText(result.options.get(1).optionValue);
                    TextView stitle2_1 = (TextView) getActivity().findViewById(R.id.service_second_title_2);
                    stitle2_1.setText(result.options.get(1).optionId);
                    ImageView img3_1 = (ImageView) getActivity().findViewById(R.id.service_icon_3);
                    img3_1.setTag(result.options.get(2).optionName);
                    ImageLoader.load(img3_1);
                    TextView ftitle3_1 = (TextView) getActivity().findViewById(R.id.service_first_title_3);
                    ftitle3_1.setText(result.options.get(2).optionValue);
                    TextView stitle3_1 = (TextView) getActivity().findViewById(R.id.service_second_title_3);
                    stitle3_1.setText(result.options.get(2).optionId);
                } else {
                    title3.setVisibility(View.GONE);
                    right3First.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @{.method}
     * 绑定自动续费协议
     * @{param}
     * 会員续費状态
     * @{return}
     * null
     */
    private void bindAgreementLinks(boolean opened, final DeductDetail result) {
        // The plan link opens a fixed agreement page under a fixed title; the help link text
        // depends on opened and its click opens the online service page and sends a help
        // statistic.
        TextView autoRenewPlan = (TextView) getActivity().findViewById(R.id.auto_renew_plan);
        if (autoRenewPlan != null) {
            autoRenewPlan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayWebConfiguration configuration = new PayWebConfiguration
                        .Builder()
                        .title(getString(R.string.p_vip_lxbyfwxy_tw))
                        .url("https://vip.video.example/autorenewagreement-ipad.html")
                        .build();
                    PayWebHelper.launch(getActivity(), configuration);
                }
            });
        }
        TextView helpPlan = (TextView) getActivity().findViewById(R.id.help_plan);
        if (helpPlan != null) {
            if (opened) {
                helpPlan.setText(getString(R.string.p_monthly_pay_help));
            } else {
                helpPlan.setText(getString(R.string.p_common_questions));
            }
            helpPlan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PayVipInfoUtils.toOnlineService(getActivity(), "https://help.video.example/m/?entry=vip-autorenew");
                    PayStatistics.sendHelpClick();
                }
            });
        }
        // Only vipType "13" lets result.tips override the texts and targets set above; the null
        // checks on both views are repeated inside bindRenewLinks because either lookup may have
        // failed.
        if ("13".equals(vipType)) {
            bindRenewLinks(result, autoRenewPlan, helpPlan);
        }
    }

    private void bindRenewLinks(DeductDetail result, TextView autoRenewPlan, TextView helpPlan) {
        // Requires exactly two tips: the first retitles and retargets the plan link, the second
        // the help link. Each is applied only when both tipText and tipTitle are non-empty, and
        // the second tip is read only inside the non-null check of the first, so a null first tip
        // leaves both links as they were.
        boolean valid = result != null && result.tips != null && !result.tips.isEmpty() && result.tips.size() == 2;
        if (valid) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            final DeductDetail.DetailTip renewPlan = result.tips.get(0);
            if (renewPlan != null) {
                if (!TextUtils.isEmpty(renewPlan.tipText) && !TextUtils.isEmpty(renewPlan.tipTitle)) {
                    if (autoRenewPlan != null) {
                        autoRenewPlan.setText(renewPlan.tipText);
                        autoRenewPlan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWebLink(renewPlan, activity);
                            }
                        });
                    }
                }
                final DeductDetail.DetailTip helpTip = result.tips.get(1);
                if (helpTip != null && !TextUtils.isEmpty(helpTip.tipText) && !TextUtils.isEmpty(helpTip.tipTitle)) {
                    if (helpPlan != null) {
                        helpPlan.setText(helpTip.tipText);
                        helpPlan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWebLink(helpTip, activity);
                                PayStatistics.sendHelpClick();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * tipText becomes the web page title and tipTitle the URL that is opened.
     */
    private void openWebLink(DeductDetail.DetailTip tip, Activity activity) {
        PayWebConfiguration configuration = new PayWebConfiguration
            .Builder()
            .title(tip.tipText)
            .url(tip.tipTitle)
            .build();
        PayWebHelper.launch(activity, configuration);
    }

    private String formatPrice(String price) {
        // The price "15" becomes "$15" when useDollarPrice is set, or "15" followed by the yuan
        // suffix string otherwise; the flag is read at call time.
        return useDollarPrice ? "$" + price : price + getString(R.string.p_rmb_yuan);
    }

    /**
     * @{.method}
     * 绑定会员续费详情
     * @{param}
     * 续费详情及头部信息
     * @{return}
     * null
     */
    private void bindMonthDetail(final DeductResponse response, DeductDetail.DetailHeader header) {
        // Binds the contract detail row only when the response has at least one pay type with a
        // sectionRef; just the first pay type is read. Otherwise the row and div4 are hidden and
        // the subscription flags are left untouched.
        RelativeLayout linearLayout = (RelativeLayout) getActivity().findViewById(R.id.detail_line);
        TextView monthDetailTitle_5 = (TextView) getActivity().findViewById(R.id.month_detail_title_5);
        ImageView monthDetailIcon_5 = (ImageView) getActivity().findViewById(R.id.month_detail_title_icon5);
        View div4 = getActivity().findViewById(R.id.div4);
        if (response != null && response.payTypes != null && response.payTypes.size() >= 1 && response.payTypes.get(0).sectionRef != null) {
            linearLayout.setVisibility(View.VISIBLE);
            div4.setVisibility(View.VISIBLE);
            // labelId 5 sets only the isAppleSubscription flag and 7 sets only useDollarPrice;
            // these flags must be settled before formatPrice runs and before the pay-type click
            // behaviour below is chosen.
            if (5 == response.payTypes.get(0).sectionRef.labelId) {
                isAppleSubscription = true;
            } else if (7 == response.payTypes.get(0).sectionRef.labelId) {
                useDollarPrice = true;
            } else {
                isAppleSubscription = false;
                useDollarPrice = false;
            }
            if (useDollarPrice || isAppleSubscription) {
                appleContent1 = response.payTypes.get(0).sectionConfig.configKey;
                appleContent2 = response.payTypes.get(0).sectionConfig.configValue;
            }
            TextView monthDetailTitle_4 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_4);
            TextView monthDetailSubtitle_4_1 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_4_1);
            // contractId fills the main line of this block; productName is an optional second line
            // that is hidden when empty.
            monthDetailTitle_4.setText(response.contractId);
            if (!StringUtils.isEmpty(response.productName)) {
                monthDetailSubtitle_4_1.setText(response.productName);
                monthDetailSubtitle_4_1.setVisibility(View.VISIBLE);
            } else {
                monthDetailSubtitle_4_1.setVisibility(View.GONE);
            }

            TextView monthDetailTitle_1 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_1);
            monthDetailTitle_1.setText(formatPrice(response.title));
            TextView monthDetailSubtitle_5 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_5);
            if (!TextUtils.isEmpty(response.subtitle)) {
                // The original price is wrapped as "(原价…)" and struck through; setFlags replaces
                // the paint's flags with strike-through plus anti-alias. When subtitle is empty
                // this view keeps its existing text.
                monthDetailSubtitle_5.setText("(原价" + formatPrice(response.subtitle) + ")");
                monthDetailSubtitle_5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                monthDetailSubtitle_5.getPaint().setAntiAlias(true);
            }
            TextView monthDetailSubtitle_2 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_2);
            TextView monthDetailSubtitle_2_1 = (TextView) getActivity().findViewById(R.id.month_detail_title_2_1);
            TextView monthDetailSubtitle_2_info = (TextView) getActivity().findViewById(R.id.month_detail_title_2_info);
            monthDetailSubtitle_2.setText(response.date);
            // The label line prefers the first pay type's sectionName, falls back to
            // response.extra and is hidden when both are empty.
            if (!StringUtils.isEmpty(response.payTypes.get(0).sectionName)) {
                monthDetailSubtitle_2_1.setText(response.payTypes.get(0).sectionName);
                monthDetailSubtitle_2_1.setVisibility(View.VISIBLE);
            } else if (!StringUtils.isEmpty(response.extra)) {
                monthDetailSubtitle_2_1.setText(response.extra);
                monthDetailSubtitle_2_1.setVisibility(View.VISIBLE);
            } else {
                monthDetailSubtitle_2_1.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(response.remark)) {
                monthDetailSubtitle_2_info.setVisibility(View.VISIBLE);
                // The info icon appears only when remark is non-empty; its dialog reuses the
                // result layout with the next-deduct-date title and the remark as body, and is
                // stored in loadingDialog so dismissLoading can close it.
                monthDetailSubtitle_2_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result, null);
                        if (view != null) {
                            loadingDialog = LoadingDialog.createWithView(getActivity(), view);
                            loadingDialog.show();
                            TextView titleTxt = (TextView) view.findViewById(R.id.dialog_title);
                            TextView contentTxt_1 = (TextView) view.findViewById(R.id.content_txt_1);
                            titleTxt.setText(getString(R.string.p_next_deduct_date));
                            contentTxt_1.setText(response.remark);
                            TextView closeButton = (TextView) view.findViewById(R.id.close_button);
                            closeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dismissLoading();
                                }
                            });
                        }
                    }
                });
            } else {
                monthDetailSubtitle_2_info.setVisibility(View.GONE);
            }

            TextView monthDetailSubtitle_3 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_3);
            // labelText shows the current pay type. For ordinary subscriptions an arrow is added
            // and a tap opens the rule sub page; vipType "13" then removes the arrow and replaces
            // the listener with one that does nothing. With either flag set none of this is done.
            monthDetailSubtitle_3.setText(response.payTypes.get(0).sectionRef.labelText);
            if (!isAppleSubscription && !useDollarPrice) {
                Drawable typeChangeArrowIcon = getResources().getDrawable(R.drawable.p_arrow_14);
                typeChangeArrowIcon.setBounds(0, 0, typeChangeArrowIcon.getMinimumWidth(), typeChangeArrowIcon.getMinimumHeight());
                monthDetailSubtitle_3.setCompoundDrawables(null, null, typeChangeArrowIcon, null);
                monthDetailSubtitle_3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showSubFragment();
                        PayStatistics.sendSwitchClick();
                    }
                });
                if ("13".equals(vipType)) {
                    monthDetailSubtitle_3.setCompoundDrawables(null, null, null, null);
                    monthDetailSubtitle_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
            // The notice line and its icon appear only for the isAppleSubscription case with a
            // non-null header and a non-empty link; header.headerText is the icon URL and link is
            // formatted into the notice string resource.
            if (isAppleSubscription && header != null && !StringUtils.isEmpty(response.link)) {
                monthDetailTitle_5.setVisibility(View.VISIBLE);
                monthDetailIcon_5.setVisibility(View.VISIBLE);
                monthDetailIcon_5.setTag(header.headerText);
                ImageLoader.load(monthDetailIcon_5);
                monthDetailTitle_5.setText(getString(R.string.p_monthly_ios_sub_notice, response.link));
            } else {
                monthDetailTitle_5.setVisibility(View.GONE);
                monthDetailIcon_5.setVisibility(View.GONE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
            div4.setVisibility(View.GONE);
        }
    }

    /**
     * @{.method}
     * 显示子页面，可选支付类型值
     * @{param}
     * null
     * @{return}
     * null
     */
    private void showSubFragment() {
        // Hands the current vipType to DeductRuleFragment under the argument key "vipType".
        BaseFragment fragment = new DeductRuleFragment();

        Bundle bundle = new Bundle();
        bundle.putString("vipType", vipType);
        fragment.setArguments(bundle);

        showFragment(fragment, true, false);
    }


    /**
     * @{.method}
     * 显示可选支付类型弹窗
     * @{param}
     * 用户的支付类型
     * @{return}
     * null
     */
    public void onPayTypesLoaded(final List<RuleDetail.RuleDetailItem> payTypes) {
        // Shows a dialog with two pay type views whose keys are stored in their tags; a click
        // dismisses the dialog and calls bindPhone with the tag and code 3 (pay_type_zhifubao) or
        // 2 (pay_type_weixin).
        View view = View.inflate(getActivity(), R.layout.p_monthly_choose_bind_pay_type_dialog, null);
        if (view != null) {
            loadingDialog = LoadingDialog.createWithView(getActivity(), view);
            loadingDialog.show();
            TextView closeIcon = (TextView) view.findViewById(R.id.close_button);
            closeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                }
            });

            final TextView zhiFuBao = (TextView) view.findViewById(R.id.pay_type_zhifubao);
            zhiFuBao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    bindPhone((String) v.getTag(), 3);
                    PayStatistics.sendPayTypeClick(3);
                }
            });

            final TextView weiXin = (TextView) view.findViewById(R.id.pay_type_weixin);
            weiXin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    bindPhone((String) v.getTag(), 2);
                    PayStatistics.sendPayTypeClick(2);
                }
            });
            // Items are matched by exact label string; a later matching item overwrites an earlier
            // key, and a view with no match keeps a null tag, which its click then passes to
            // bindPhone. The tags are set after the listeners but are read only at click time.
            if (payTypes != null && payTypes.size() > 0) {
                for (int i = 0; i < payTypes.size(); i++) {
                    if ("WECHATAPPV3DUT".equals(payTypes.get(i).label)) {
                        weiXin.setTag(payTypes.get(i).key);
                    } else if ("ALIDUTBIND".equals(payTypes.get(i).label)) {
                        zhiFuBao.setTag(payTypes.get(i).key);
                    }
                }
            }
        }
    }

    /**
     * Confirm dialog used for vipType "7" with renewal on: "no" closes it and records a keep
     * click, "ok" closes it and calls onPayTypeAdded(""), which asks presenter.showResult unless a
     * subscription flag is set.
     */
    private void showCancelSimpleDialog() {
        View view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_simple, null);
        if (view != null) {
            loadingDialog = LoadingDialog.createWithView(getActivity(), view);
            loadingDialog.show();
            TextView noButton = (TextView) view.findViewById(R.id.no_button);
            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    PayStatistics.sendKeepClick();
                }
            });
            TextView okButton = (TextView) view.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    onPayTypeAdded("");
                    PayStatistics.sendCancelConfirmClick();
                }
            });
        }
    }

    /**
     * @{.method}
     * 弹出保持或取消自动续费弹窗
     * @{param}
     * 自动续费化通知或促销通知数据
     * @{return}
     * null
     */
    public void selectPayType(final DetailPopup detailPopup) {
        // Picks a layout by wrapper.type: 3 shows text9 alone, 13 shows text9 and text1–text5 with
        // three images, 14 shows the carousel. Any other type leaves contentView null and nothing
        // is shown.
        View contentView = null;
        int type = detailPopup.wrapper.type;
        if (type == 3) {
            contentView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_price, null);
            TextView title = (TextView) contentView.findViewById(R.id.content);
            title.setText(detailPopup.wrapper.detail.text9);
        } else if (type == 13) {
            contentView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_privilege, null);
            TextView title1 = (TextView) contentView.findViewById(R.id.title1);
            TextView title2 = (TextView) contentView.findViewById(R.id.title2);
            TextView title3 = (TextView) contentView.findViewById(R.id.title3);
            TextView title4 = (TextView) contentView.findViewById(R.id.title4);
            TextView title5 = (TextView) contentView.findViewById(R.id.title5);
            TextView title6 = (TextView) contentView.findViewById(R.id.title6);
            title1.setText(detailPopup.wrapper.detail.text9);
            title2.setText(detailPopup.wrapper.detail.text1);
            title3.setText(detailPopup.wrapper.detail.text2);
            title4.setText(detailPopup.wrapper.detail.text3);
            title5.setText(detailPopup.wrapper.detail.text4);
            title6.setText(detailPopup.wrapper.detail.text5);
            ImageView img1 = (ImageView) contentView.findViewById(R.id.img1);
            ImageView img2 = (ImageView) contentView.findViewById(R.id.img2);
            ImageView img3 = (ImageView) contentView.findViewById(R.id.img3);
            img1.setTag(detailPopup.wrapper.detail.imgUrl1);
            ImageLoader.load(img1);
            img2.setTag(detailPopup.wrapper.detail.imgUrl2);
            ImageLoader.load(img2);
            img3.setTag(detailPopup.wrapper.detail.imgUrl3);
            ImageLoader.load(img3);
        } else if (type == 14) {
            contentView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content, null);
            initPictureCarousel(contentView, detailPopup);
        }
        // Both buttons close the dialog and send a statistic with wrapper.code; "ok" continues
        // with loadDeductRule. Nulling carouselHandler lets a tick already queued advance the
        // pager once more, but it cannot reschedule because rescheduling goes through this field.
        if (contentView != null) {
            loadingDialog = LoadingDialog.createWithView(getActivity(), contentView);
            loadingDialog.show();
            TextView noButton = (TextView) contentView.findViewById(R.id.no_button);
            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    PayStatistics.sendDialogClick(detailPopup.wrapper.code);
                    if (carouselHandler != null) {
                        carouselHandler = null;
                    }
                }
            });

            TextView okButton = (TextView) contentView.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    loadDeductRule();
                    PayStatistics.sendDialogConfirm(detailPopup.wrapper.code);
                    if (carouselHandler != null) {
                        carouselHandler = null;
                    }
                }
            });
        }
    }

    /**
     * @{.method}
     * 确认取消自动续费，苹果或美金订阅时弹出关闭说明
     * @{param}
     * null
     * @{return}
     * null
     */
    public void loadDeductRule() {
        // With either subscription flag set only the instructions dialog appears and no presenter
        // request is made; otherwise presenter.showWarning continues the cancel flow for the
        // current vipType.
        if (useDollarPrice || isAppleSubscription) {
            showAppleCancelDialog();
        } else {
            presenter.showWarning(vipType);
        }
    }

    /**
     * @{.method}
     * 请求取消自动续费，苹果或美金订阅时弹出关闭说明
     * @{param}
     * 弹窗内容id，可为空
     * @{return}
     * null
     */
    public void onPayTypeAdded(String payType) {
        // The same flag check as loadDeductRule runs first; otherwise vipType "13" sends the
        // stored detail to presenter.showRuleTitle and ignores payType, while the other types pass
        // payType to presenter.showResult.
        if (useDollarPrice || isAppleSubscription) {
            showAppleCancelDialog();
        } else {
            if ("13".equals(vipType)) {
                presenter.showRuleTitle(autoRenewInfo);
            } else {
                presenter.showResult(vipType, payType);
            }
        }
    }

    /**
     * @{.method}
     * 展示关闭自动续费弹窗，显示第三方平台(苹果或美金)兜底文案
     * @{param}
     * null
     * @{return}
     * null
     */
    private void showAppleCancelDialog() {
        // Shows the two texts saved by bindMonthDetail; null or empty texts become "". Its only
        // button closes the dialog, and no cancellation request is sent from here.
        View view = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_three, null);
        if (view != null) {
            loadingDialog = LoadingDialog.createWithView(getActivity(), view);
            loadingDialog.show();
            TextView appleContent1Tv = (TextView) view.findViewById(R.id.apple_content_1);
            appleContent1Tv.setText(TextUtils.isEmpty(appleContent1)? "" : appleContent1);
            TextView appleContent2Tv = (TextView) view.findViewById(R.id.apple_content_2);
            appleContent2Tv.setText(TextUtils.isEmpty(appleContent2)? "" : appleContent2);

            TextView closeBtn = (TextView) view.findViewById(R.id.to_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * @{.method}
     * 显示取消前的已享权益弹窗
     * @{param}
     * 弹窗数据
     * @{return}
     * null
     */
    public void removePayType(final DetailPopup detailPopup) {
        // Shows text9 as the title and two optional blocks: the first only when text1–text4 are
        // all non-empty, the second only when text5–text8 are all non-empty, so one empty field
        // hides its whole block.
        View contentView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_got_privilege, null);
        if (contentView != null) {
            final TextView title = (TextView) contentView.findViewById(R.id.content_title);
            title.setText(detailPopup.wrapper.detail.text9);
            RelativeLayout linearLayout1 = (RelativeLayout) contentView.findViewById(R.id.content1);
            boolean state1 = !TextUtils.isEmpty(detailPopup.wrapper.detail.text1)
                    && !TextUtils.isEmpty(detailPopup.wrapper.detail.text2)
                    && !TextUtils.isEmpty(detailPopup.wrapper.detail.text3)
                    && !TextUtils.isEmpty(detailPopup.wrapper.detail.text4);
            if (state1) {
                linearLayout1.setVisibility(View.VISIBLE);
                TextView title1 = (TextView) contentView.findViewById(R.id.title1);
                TextView title2 = (TextView) contentView.findViewById(R.id.title2);
                TextView title3 = (TextView) contentView.findViewById(R.id.title3);
                TextView title4 = (TextView) contentView.findViewById(R.id.title4);
                title1.setText(detailPopup.wrapper.detail.text1);
                title2.setText(detailPopup.wrapper.detail.text2);
                title3.setText(detailPopup.wrapper.detail.text3);
                title4.setText(detailPopup.wrapper.detail.text4);
            } else {
                linearLayout1.setVisibility(View.GONE);
            }

            RelativeLayout linearLayout2 = (RelativeLayout) contentView.findViewById(R.id.content2);
            boolean state2 = !TextUtils.isEmpty(detailPopup.wrapper.detail.text5)
                    && !TextUtils.isEmpty(detailPopup.wrapper.detail.text6)
                    && !TextUtils.isEmpty(detailPopup.wrapper.detail.text7)
                    && !TextUtils.isEmpty(detailPopup.wrapper.detail.text8);
            if (state2) {
                linearLayout2.setVisibility(View.VISIBLE);
                TextView title5 = (TextView) contentView.findViewById(R.id.title5);
                TextView title6 = (TextView) contentView.findViewById(R.id.title6);
                TextView title7 = (TextView) contentView.findViewById(R.id.title7);
                TextView title8 = (TextView) contentView.findViewById(R.id.title8);
                title5.setText(detailPopup.wrapper.detail.text5);
                title6.setText(detailPopup.wrapper.detail.text6);
                title7.setText(detailPopup.wrapper.detail.text7);
                title8.setText(detailPopup.wrapper.detail.text8);
            } else {
                linearLayout2.setVisibility(View.GONE);
            }

            // "no" closes the dialog and tells the presenter to keep renewal; "ok" passes
            // wrapper.code on as the payType of onPayTypeAdded, and both send a statistic with
            // that code.
            loadingDialog = LoadingDialog.createWithView(getActivity(), contentView);
            loadingDialog.show();
            TextView noButton = (TextView) contentView.findViewById(R.id.no_button);
            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    presenter.keepAutoRenew(vipType);
                    PayStatistics.sendDialogClick(detailPopup.wrapper.code);
                }
            });

            TextView okButton = (TextView) contentView.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();
                    onPayTypeAdded(detailPopup.wrapper.code);
                    PayStatistics.sendDialogConfirm(detailPopup.wrapper.code);
                }
            });
        }
    }

    /**
     * @{.method}
     * 显示取消自动续費结果弹窗
     * @{param}
     * 统计参数
     * @{return}
     * null
     */
    public void onPayTypeRemoved(final String payType) {
        // Skips the dialog when the activity is gone or finishing. The dialog is not cancelable,
        // so its close button is the only way out; it reloads the details through
        // presenter.showMessage and sends the result statistic with payType.
        if (getActivity() != null && !getActivity().isFinishing()) {
            View contentView = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result, null);
            if (contentView != null) {
                loadingDialog = LoadingDialog.createWithView(getActivity(), contentView);
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                TextView closeButton = (TextView) contentView.findViewById(R.id.close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissLoading();
                        presenter.showMessage(vipType);
                        PayStatistics.sendResultClick(payType);
                    }
                });
            }
        }
    }

    /**
     * @{.method}
     * 展示取消自动续費页面的轮播图
     * @{param}
     * 自动续费化通知或促销通知
     * @{return}
     * null
     */
    private void initPictureCarousel(View contentView, final DetailPopup detailPopup) {
        // text3 titles the dialog and text9, text1, text2 title the three pages. Each page view is
        // an inflated unit whose click closes the dialog and calls toPlay with config1/config4,
        // config2/config5 or config3/config6.
        TextView title = (TextView) contentView.findViewById(R.id.content_title);
        title.setText(detailPopup.wrapper.detail.text3);

        titleView = (TextView) contentView.findViewById(R.id.title);
        // Each call replaces the field with a new handler, so messages sent afterwards from this
        // fragment go to the newest dialog's handler.
        carouselHandler = new CarouselHandler(this);
        contentPager = (ViewPager) contentView.findViewById(R.id.content_pager);

        indicatorDot1 = contentView.findViewById(R.id.dot1);
        indicatorDot2 = contentView.findViewById(R.id.dot2);
        indicatorDot3 = contentView.findViewById(R.id.dot3);

        View carouselView1 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View carouselView2 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View carouselView3 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);

        carouselView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                AutoRenewUtils.toPlay(getContext(), detailPopup.wrapper.detail.config1, detailPopup.wrapper.detail.config4);
            }
        });
        carouselView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                AutoRenewUtils.toPlay(getContext(), detailPopup.wrapper.detail.config2, detailPopup.wrapper.detail.config5);
            }
        });
        carouselView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                AutoRenewUtils.toPlay(getContext(), detailPopup.wrapper.detail.config3, detailPopup.wrapper.detail.config6);
            }
        });

        final ImageView img1 = (ImageView) carouselView1.findViewById(R.id.img);
        final ImageView img2 = (ImageView) carouselView2.findViewById(R.id.img);
        final ImageView img3 = (ImageView) carouselView3.findViewById(R.id.img);

        // The three images are cropped with the same two-draw SRC_IN technique used for the
        // welfare icon, here with 4 dp corner radii.
        ImageLoader.loadNetworkOnly(getContext(), detailPopup.wrapper.detail.imgUrl1, true, new AbstractImageLoader.EmptyImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), StringUtils.dpToPx(getContext(), 4), StringUtils.dpToPx(getContext(), 4), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    img1.setImageBitmap(output);
                }
            }
        });
        ImageLoader.loadNetworkOnly(getContext(), detailPopup.wrapper.detail.imgUrl2, true, new AbstractImageLoader.EmptyImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), StringUtils.dpToPx(getContext(), 4), StringUtils.dpToPx(getContext(), 4), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    img2.setImageBitmap(output);
                }
            }
        });
        ImageLoader.loadNetworkOnly(getContext(), detailPopup.wrapper.detail.imgUrl3, true, new AbstractImageLoader.EmptyImageListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String imageUrl) {
                if (bitmap != null) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), StringUtils.dpToPx(getContext(), 4), StringUtils.dpToPx(getContext(), 4), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    img3.setImageBitmap(output);
                }
            }
        });

        final List<View> pages = new ArrayList<>();
        pages.add(carouselView1);
        pages.add(carouselView2);
        pages.add(carouselView3);

        // Page changes report through the handler instead of touching views here, so title and
        // dots are updated on the handler's pass and only while the view is alive.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Message message = new Message();
                message.what = CarouselHandler.UPDATE_INDICATOR;
                message.arg1 = position;
                // The raw pager position goes to the handler as arg1, while the wrapped index
                // chooses the title; for example position 7 gives 7 % 3 = 1 and so text1.
                int newPosition = position % pages.size();
                if (newPosition < 0) {
                    newPosition = newPosition + pages.size();
                }
                String titleStr = "";
                if (newPosition == 0) {
                    titleStr = detailPopup.wrapper.detail.text9;
                } else if (newPosition == 1) {
                    titleStr = detailPopup.wrapper.detail.text1;
                } else if (newPosition == 2) {
                    titleStr = detailPopup.wrapper.detail.text2;
                }
                // An empty title leaves obj null, and the handler then keeps the title already
                // shown.
                if (!TextUtils.isEmpty(titleStr)) {
                    message.obj = titleStr;
                }
                if(carouselHandler != null) {
                    carouselHandler.sendMessage(message);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Message message = new Message();
                switch (state) {
                    // ViewPager reports 1 for dragging and 2 for settling: a drag removes the
                    // pending tick and settling schedules a new one 3 seconds later; the idle
                    // state 0 sends nothing.
                    case 1:
                        message.what = CarouselHandler.PAUSE_PAGE;
                        if(carouselHandler != null) {
                            carouselHandler.sendMessage(message);
                        }
                        break;
                    case 2:
                        message.what = CarouselHandler.RESUME_PAGE;
                        if(carouselHandler != null) {
                            carouselHandler.sendMessage(message);
                        }
                        break;
                }
            }
        });

        CarouselAdapter carouselAdapter = new CarouselAdapter(pages);
        contentPager.setAdapter(carouselAdapter);
        // The handler's page counter starts at 0, so the first tick moves to item 1 and later
        // ticks continue upward through the endless count.
        contentPager.setCurrentItem(0);
        Message message = new Message();
        message.what = CarouselHandler.START_PAGE;
        // The first auto-advance happens CAROUSEL_TIME_INTERVAL, 3000 ms, after the dialog is
        // built.
        carouselHandler.sendMessageDelayed(message, CarouselHandler.CAROUSEL_TIME_INTERVAL);

        // Sets the first page's title directly because selecting item 0 at start may not report a
        // page change.
        titleView.setText(detailPopup.wrapper.detail.text9);
    }

    /**
     * Wraps position into 0..size-1 and widens the matching dot to 10 dp with the selected
     * drawable while the others get 5 dp and the grey drawable; position 4 with size 3 gives 1,
     * highlighting the second dot.
     */
    private void updateIndicator(int position, int size) {
        if (indicatorDot1 == null || indicatorDot2 == null || indicatorDot3 == null) {
            return;
        }
        int currentPage = position % size;
        if (currentPage < 0) {
            currentPage = currentPage + size;
        }
        int greyDot = R.drawable.p_draw_5dp_cccccc;
        int yellowDot = R.drawable.p_draw_5dp_dab176;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) indicatorDot1.getLayoutParams();
        if (currentPage == 0) {
            params1.width = StringUtils.dpToPx(getContext(), 10);
            indicatorDot1.setLayoutParams(params1);
            indicatorDot1.setBackgroundResource(yellowDot);
        } else {
            params1.width = StringUtils.dpToPx(getContext(), 5);
            indicatorDot1.setLayoutParams(params1);
            indicatorDot1.setBackgroundResource(greyDot);
        }

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) indicatorDot2.getLayoutParams();
        if (currentPage == 1) {
            params2.width = StringUtils.dpToPx(getContext(), 10);
            indicatorDot2.setLayoutParams(params2);
            indicatorDot2.setBackgroundResource(yellowDot);
        } else {
            params2.width = StringUtils.dpToPx(getContext(), 5);
            indicatorDot2.setLayoutParams(params2);
            indicatorDot2.setBackgroundResource(greyDot);
        }

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) indicatorDot3.getLayoutParams();
        if (currentPage == 2) {
            params3.width = StringUtils.dpToPx(getContext(), 10);
            indicatorDot3.setLayoutParams(params3);
            indicatorDot3.setBackgroundResource(yellowDot);
        } else {
            params3.width = StringUtils.dpToPx(getContext(), 5);
            indicatorDot3.setLayoutParams(params3);
            indicatorDot3.setBackgroundResource(greyDot);
        }
    }

    /**
     * Drives the automatic carousel in the cancel dialog. The fragment is held through
     * WeakHandler, so a queued message never uses a fragment that getRef no longer returns. Every
     * start, pause or resume message first clears any pending START_PAGE, which keeps at most one
     * auto-advance tick scheduled.
     */
    protected static class CarouselHandler extends WeakHandler<VipAutoRenewFragment> {
        /**
         * START_PAGE, PAUSE_PAGE and RESUME_PAGE are private, so only this class and its enclosing
         * fragment can send them.
         */
        private static final int START_PAGE = 1;// 開始輪播
        private static final int PAUSE_PAGE = 2;// 暫停輪播
        private static final int RESUME_PAGE = 3;// 重啟輪播
        public static final int UPDATE_INDICATOR = 4;// 更新詳情dot顯示
        public static final int SET_VIEW_CONTENT = 5;// 設置view內容
        /**
         * Delay in milliseconds between auto-advance ticks, 3 seconds.
         */
        private static final int CAROUSEL_TIME_INTERVAL = 3000;// 輪播切換時間間隔
        /**
         * Pager item the next tick advances from; START_PAGE increments it and UPDATE_INDICATOR
         * overwrites it with the position the pager reports, so manual swipes keep it in step.
         */
        private int page;

        private CarouselHandler(VipAutoRenewFragment ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            // getRef may return null once the fragment is gone, and isViewAlive stops queued
            // messages from touching views of a destroyed layout.
            VipAutoRenewFragment ref = getRef();
            if (ref == null || !ref.isViewAlive()) {
                return;
            }
            try {
                if (ref.getActivity() == null || ref.getActivity().isFinishing()) {
                    return;
                }
                // Each START, PAUSE or RESUME message first removes any queued START_PAGE. PAUSE
                // therefore works just by cancelling the pending tick, and RESUME or START cannot
                // stack duplicate timers.
                boolean timerMessage = msg.what == START_PAGE || msg.what == PAUSE_PAGE || msg.what == RESUME_PAGE;
                if (timerMessage && ref.carouselHandler != null && ref.carouselHandler.hasMessages(START_PAGE)) {
                    ref.carouselHandler.removeMessages(START_PAGE);
                }
                switch (msg.what) {
                    case RESUME_PAGE:// 重啟輪播
                        // Resume only schedules a tick; the pager does not move until the interval
                        // has passed.
                        if (ref.carouselHandler != null) {
                            ref.carouselHandler.sendEmptyMessageDelayed(START_PAGE, CAROUSEL_TIME_INTERVAL);
                        }
                        break;
                    case START_PAGE:// 開始輪播
                        // For example page 5 becomes 6 and the pager moves to item 6, which the
                        // adapter maps to view 6 % 3 = 0; the resulting onPageSelected then sends
                        // UPDATE_INDICATOR with 6.
                        page++;
                        if (ref.contentPager != null) {
                            ref.contentPager.setCurrentItem(page);
                        }
                        if (ref.carouselHandler != null) {
                            ref.carouselHandler.sendEmptyMessageDelayed(START_PAGE, CAROUSEL_TIME_INTERVAL);
                        }
                        break;
                    case PAUSE_PAGE://暫停輪播
                        break;
                    case UPDATE_INDICATOR:
                        // Titles are applied only when obj is a String, which the page listener
                        // sets only for non-empty titles.
                        page = msg.arg1;
                        if (ref.titleView != null) {
                            if (msg.obj instanceof String) {
                                ref.titleView.setText(String.valueOf(msg.obj));
                            }
                        }
                        // The size is fixed at 3, matching the three pages and the three dots
                        // built in initPictureCarousel.
                        ref.updateIndicator(page, 3);
                        break;
                    case SET_VIEW_CONTENT:
                        // The adapter reuses three views across every position, so a view may
                        // still belong to a container; ViewGroup.addView throws for a child that
                        // already has a parent, hence it is detached from its current parent
                        // first.
                        if (ref.contentPager != null) {
                            if (msg.obj instanceof View) {
                                View result = (View) msg.obj;
                                ViewParent vp = result.getParent();
                                if (vp != null) {
                                    ((ViewGroup) vp).removeView(result);
                                }
                                ref.contentPager.addView(result);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling one message is logged and swallowed, so the handler
                // keeps running for later messages.
                PayLog.logException(e);
            }
        }
    }

    private class CarouselAdapter extends PagerAdapter {
        /**
         * Holds the same three page views for the whole life of the dialog; pages are never
         * created per position.
         */
        private List<View> views = new ArrayList<>();

        public CarouselAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // An effectively endless count lets the pager keep moving forward; every position is
            // mapped back onto the three views by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // At least two views are required for wrapping, otherwise null is returned; with the
            // three pages built in initPictureCarousel this check passes, and after the modulo the
            // index is within range.
            if (views != null && views.size() > 1) {
                int newPosition = position % views.size();
                if (newPosition < 0) {
                    newPosition = newPosition + views.size();
                }

                if (newPosition < views.size()) {
                    View view = views.get(newPosition);
                    // The view is returned right away but added to the pager only when the handler
                    // processes SET_VIEW_CONTENT; when the handler is null the view is returned
                    // without being added.
                    if (carouselHandler != null) {
                        Message message = new Message();
                        message.what = CarouselHandler.SET_VIEW_CONTENT;
                        message.obj = view;
                        carouselHandler.sendMessage(message);
                    }
                    return view;
                }
            }
            return null;
        }
    }
}
