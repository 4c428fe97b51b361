/*
 * Collects a feedback report and submits it in the background. The user picks one category from a
 * grid drawn by FeedbackAdapter, types a description and a contact, and commit validates these
 * before running a Task2 whose result comes back in onTaskFinish. The adapter calls
 * onQuestionSelected on this activity, which sets the questionSelected flag that commit checks.
 * Two global layout listeners react to the soft keyboard: one pads the content view by the hidden
 * height, the other hides the common-questions link while the keyboard is up. A touch outside both
 * edit fields hides the keyboard, and back asks for confirmation when a description has been
 * typed.
 */
package com.iqiyi.vr.ui.features.feedback.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.NoScrollGridView;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.api.UserApiImpl;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.feedback.LineHeightEditText;
import com.iqiyi.vr.ui.features.feedback.adapter.FeedbackAdapter;
import com.iqiyi.vr.ui.features.feedback.model.FeedbackOption;
import com.iqiyi.vr.ui.features.privacy.PrivacyActivity;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.StatisticManager;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements TaskCallback so the submission task started in commit reports its result back through
 * onTaskFinish on this activity.
 */
public class FeedbackActivity extends BaseActivity implements Task2.TaskCallback {
    private final String TAG = getClass().getSimpleName();

    /**
     * 问题描述
     */
    private LineHeightEditText describeEditText;
    /**
     * 联系方式
     */
    private EditText contactEditText;
    /**
     * 提交按钮布局
     */
    private RelativeLayout commitLayout;
    /**
     * 提交按钮
     */
    private TextView commitButton;
    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 问题分类选项组
     */
    private NoScrollGridView questionGrid;
    /**
     * 问题分类选择项集合
     */
    private ArrayList<FeedbackOption> questions = new ArrayList<>();
    /**
     * 选择问题的适配器
     */
    private FeedbackAdapter questionAdapter;
    /**
     * 正文字数是否已填写
     */
    private boolean descriptionFilled = false;
    /**
     * 是否已选择问题分类
     */
    private boolean questionSelected = false;
    /**
     * 传递的标题
     */
    private String originalTitle = "";
    /**
     * 传递的链接
     */
    private String feedbackUrl = "";
    /**
     * 选中的问题类型
     */
    private String selectedQuestion;

    /**
     * Both views are captured in initView and handed to createLayoutListener, which reads the
     * decor view's visible frame and pads the content view.
     */
    private View decorView;
    private View contentView;

    /**
     * 退出对话框
     */
    private CommonAlertDialog exitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public String getPageName() {
        return StatisticKeys.PageKeys.feedbackPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View convertView) {
        describeEditText = (LineHeightEditText) findViewById(R.id.describe_questions);
        contactEditText = (EditText) findViewById(R.id.contact_way);
        commitLayout = (RelativeLayout) findViewById(R.id.rl_commit);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        backButton = (ImageButton) findViewById(R.id.ib_back);

        // The commit button starts dimmed. The alpha is only a visual cue: commit still runs on
        // click and does its own validation.
        commitButton.setAlpha(0.3f);

        decorView = getWindow().getDecorView();
        contentView = findViewById(android.R.id.content);
        // The listener runs on every layout pass of the decor view, so padding follows the
        // keyboard as it opens and closes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                createLayoutListener(decorView, contentView)
        );

        // With horizontal scrolling off and a cap of five lines, long descriptions wrap instead of
        // scrolling sideways.
        describeEditText.setHorizontallyScrolling(false);
        describeEditText.setMaxLines(5);


        // Eight options are added, all unselected. The adapter keeps this same list, so the
        // selection it sets on these objects is what commit later reads.
        questionGrid = (NoScrollGridView) findViewById(R.id.question_style_description);
        questions.add(new FeedbackOption(getString(R.string.question_crash), false));
        questions.add(new FeedbackOption(getString(R.string.question_failed_play), false));
        questions.add(new FeedbackOption(getString(R.string.question_delay), false));
        questions.add(new FeedbackOption(getString(R.string.question_vip), false));
        questions.add(new FeedbackOption(getString(R.string.question_feature), false));
        questions.add(new FeedbackOption(getString(R.string.question_develop), false));
        questions.add(new FeedbackOption(getString(R.string.question_unfocus), false));
        questions.add(new FeedbackOption(getString(R.string.question_shift), false));
        questionAdapter = new FeedbackAdapter(this, questions);
        questionGrid.setAdapter(questionAdapter);

        // One watcher serves both fields because it checks the lengths of both on every change.
        ButtonAlphaWatcher watcher = new ButtonAlphaWatcher();
        describeEditText.addTextChangedListener(watcher);
        contactEditText.addTextChangedListener(watcher);

        backButton.setOnClickListener(new ClickStatisticListener() {
            @Override
            public String getBlockName(View view) {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }
            @Override
            public String getSeatName(View view) {
                return StatisticKeys.ButtonKeys.back;
            }

            @Override
            public void onClick(View v) {
                super.onClick(v);
                handleBack();
            }
        });
    }

    /**
     * Called by the adapter on each option click. The flag is never set back to false, so once set
     * it stays true for the life of the activity.
     */
    public void onQuestionSelected() {
        Logger.verbose(TAG, "监听到问题类型");
        commitButton.setAlpha(1.0f);
        questionSelected = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On ACTION_DOWN, if an edit field has focus and the touch lands outside both fields, the
        // keyboard is hidden and focus cleared before the event is dispatched as usual. Other
        // actions go to the window first and fall back to onTouchEvent, with exceptions from the
        // window caught.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View cv = this.getCurrentFocus();
            if (isTouchOutsideEdits(cv, event)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // cv is not null here because isTouchOutsideEdits only returns true for a non-null
                // EditText.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(cv.getWindowToken(), 0);
                    cv.clearFocus();
                }
            }
            return super.dispatchTouchEvent(event);
        }

        try {
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside the window
     * rectangles of both edit fields. The bounds are strict, so a touch exactly on an edge counts
     * as outside. Example: a field at left 0, top 100, 300 wide and 50 high; a touch at y = 150
     * equals its bottom and so is outside that field.
     */
    public boolean isTouchOutsideEdits(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {

            View anotherEdit = null;
            // Any focused EditText other than the description field is paired with the description
            // field as the second area.
            if (view == describeEditText)
                anotherEdit = contactEditText;
            else
                anotherEdit = describeEditText;

            int[] leftTop1 = {0, 0};
            view.getLocationInWindow(leftTop1);
            int left1 = leftTop1[0];
            int top1 = leftTop1[1];
            int bottom1 = top1 + view.getHeight();
            int right1 = left1 + view.getWidth();

            int[] location2 = {0, 0};
            anotherEdit.getLocationInWindow(location2);
            int left2 = location2[0];
            int top2 = location2[1];
            int bottom2 = top2 + anotherEdit.getHeight();
            int right2 = left2 + anotherEdit.getWidth();

            return !(event.getX() > left1 && event.getX() < right1
                    && event.getY() > top1 && event.getY() < bottom1)
                    && !(event.getX() > left2 && event.getX() < right2
                    && event.getY() > top2 && event.getY() < bottom2);
        }
        return false;
    }


    @Override
    public void initEvent() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_feedback);
        final RelativeLayout answerGoLayout = (RelativeLayout) findViewById(R.id.question_answer_go);

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // rect receives the visible display frame of the window
                Rect rect = new Rect();
                scrollView.getWindowVisibleDisplayFrame(rect);

                // This is the height hidden below the visible frame. Example: a root height of
                // 1920 and rect.bottom of 1200 give 720; if that exceeds the threshold, the
                // keyboard is treated as open and the link is hidden.
                final int rootInvisibleHeight = scrollView.getRootView().getHeight() - rect.bottom;
                Logger.verbose(TAG, "lin.getRootView().getHeight()=" + scrollView.getRootView().getHeight()
                        + ",rect.bottom=" + rect.bottom
                        + ",rootInvisibleHeight=" + rootInvisibleHeight);
                // 不可见高度不超过阈值时视为键盘收起
                if (rootInvisibleHeight <= DisplayUtils.getKeyboardThreshold(FeedbackActivity.this)) {
                    // Showing the link is posted 100 ms later, while hiding it happens at once in
                    // the else branch.
                    answerGoLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            answerGoLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    answerGoLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * heightDiff is the screen height minus the bottom of the visible frame. Example: 1920 − 1200
     * = 720 sets a bottom padding of 720 on the content view, lifting it by the hidden height.
     * When the difference is zero, the padding is cleared. Each branch checks the current padding
     * first, so setPadding runs only on a change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final View root, final View content) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);

                DisplayMetrics dm = root.getContext().getResources().getDisplayMetrics();

                int heightDiff = dm.heightPixels - r.bottom;
                if (heightDiff != 0) {
                    // The padding set is heightDiff, so once it matches this check stays false
                    // and setPadding is not run again on later layout passes.
                    if (content.getPaddingBottom() != heightDiff)
                        content.setPadding(0, 0, 0, heightDiff);
                } else {
                    // The padding is reset only if it is not already zero, which avoids a needless
                    // relayout.
                    if (content.getPaddingBottom() != 0)
                        content.setPadding(0, 0, 0, 0);
                }
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 跳转到常见问题
     */
    public void questionGo(View view) {
        // Sends the click statistic, then opens PrivacyActivity with the common-questions title
        // and URL from string resources as extras. The fields are overwritten on every call.
        StatisticManager.getInstance().sendClickStatistic(StatisticKeys.BlockKeys.contentArea, StatisticKeys.ButtonKeys.commonProblem, "", "", "", "");
        originalTitle = getString(R.string.question_orig);
        Intent intent = new Intent(FeedbackActivity.this, PrivacyActivity.class);
        feedbackUrl = getString(R.string.feedbackquestion_url);
        intent.putExtra("tittle", originalTitle);
        intent.putExtra("h5url", feedbackUrl);
        startActivity(intent);
    }

    /**
     * 处理返回按钮逻辑
     */
    public void handleBack() {
        String editResult = describeEditText.getText().toString();
        Logger.verbose(TAG, "backToMyPage(View view)");
        // A description that is empty or only whitespace closes the page at once. Otherwise a
        // confirmation dialog is built, unless one is already showing, so repeated back presses do
        // not stack dialogs.
        if (describeEditText.getText() == null || describeEditText.getText().toString().trim().equals("")) {
            finish();
        } else {
            if (exitDialog == null || !exitDialog.isShowing()) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setTitle(getString(R.string.feedback_give_up))
                        .setPositiveButton(getString(R.string.feedback_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticManager.getInstance().sendClickStatistic(StatisticKeys.BlockKeys.auxiliaryArea, StatisticKeys.ButtonKeys.cancel, "", "", "", "");
                                dialog.dismiss();
                            }
                        })
                        .setNeutralButton(getString(R.string.feedback_abort), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatisticManager.getInstance().sendClickStatistic(StatisticKeys.BlockKeys.auxiliaryArea, StatisticKeys.ButtonKeys.confirm, "", "", "", "");
                                finish();
                            }
                        });
                exitDialog = builder.create();
                // The dialog cannot be dismissed by an outside touch or by back, so the user must
                // pick one of the two buttons.
                exitDialog.setCanceledOnTouchOutside(false);
                exitDialog.setCancelable(false);
                exitDialog.show();
            }
        }
    }

    /**
     * 提交反馈意见
     */
    public void commit(View view) {
        String description = describeEditText.getText().toString();

        String email = "";
        String phone = "";
        // Takes the text of the last selected option. The adapter clears all others on each click,
        // so at most one is selected.
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).isSelected()) {
                selectedQuestion = questions.get(i).getText();
            }
        }
        // Checks run in order: category, then description, then contact, and each failure shows
        // its message and stops. The description check does not trim, so whitespace alone passes
        // here, unlike in handleBack.
        if (!questionSelected) {
            showProgress(getString(R.string.question_select));
            return;
        }

        if (describeEditText.getText().toString().equals("")) {
            showProgress(getString(R.string.question_write));
            return;
        }
        if (contactEditText.getText().toString().equals("")) {
            showProgress(getString(R.string.question_write_contact));
            return;
        }

        int qq = 0;

        String qqOrEmailOrPhone = contactEditText.getText().toString();
        // The contact is classified in order. Any string containing "@" is an email. Exactly 11
        // digits is a phone number. Four to ten digits is parsed as a QQ number. Example:
        // "12345678901" is a phone, "123456" gives qq = 123456, and "abc" shows a format error and
        // returns.
        if (qqOrEmailOrPhone.length() != 0) {
            if (qqOrEmailOrPhone.contains("@")) {
                email = qqOrEmailOrPhone;
            } else if (isAllDigits(qqOrEmailOrPhone, 11)) {
                phone = qqOrEmailOrPhone;
            } else if (isDigitsInRange(qqOrEmailOrPhone, 4, 10)) {
                try {
                    qq = Integer.parseInt(qqOrEmailOrPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                    showProgress("联系方式格式有误");
                }
            } else {
                showProgress("联系方式格式有误");
                return;
            }
        }
        // The values are copied into a holder that the background callable captures. qq is carried
        // as a string and turned back into an Integer inside the call.
        final FeedbackData data = new FeedbackData();
        data.email = email;
        data.description = description;
        data.question = selectedQuestion;
        data.phone = phone;
        data.qq = Integer.toString(qq);
        data.osVersion = SystemInfo.getInstance().getOSVersion();

        // Submission needs a category, a description, and at least one contact among phone, email
        // or a non-zero qq. qq stays 0 when no QQ number was parsed.
        if (selectedQuestion.length() != 0 && description.length() != 0 && (phone.length() != 0 || email.length() != 0 || qq != 0)) {
            // The task runs through taskManager and reports to this activity, whose onTaskFinish
            // handles the returned status.
            Task2 getSchedulesTask = new Task2("sendFeedback", new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return UserApiImpl.getInstance().submitFeedbackDetailed(data.question, data.description, data.phone, data.email, Integer.valueOf(data.qq), data.osVersion);
                }
            }, 0, this);
            taskManager.execute(getSchedulesTask);
        }
    }

    /*
     * 收到网络请求的回调信息
     */
    @Override
    public void onTaskFinish(boolean taskSucceed, Object taskReturn) {
        // The submit statistic is sent for every finished task, whether it succeeded or failed.
        StatisticManager.getInstance().sendClickStatistic(StatisticKeys.BlockKeys.auxiliaryArea, StatisticKeys.ButtonKeys.submit, "", "", "", "");
        Logger.verbose(TAG, "onTaskFinish(boolean taskSucceed, Object taskReturn)");
        if (taskSucceed) {
            // A succeeded task's return value is read as an Integer status, where 0 means
            // accepted. The page then shows a toast, sends the success statistic and closes; any
            // other status shows a retry message.
            int status = (Integer) taskReturn;
            Logger.verbose(TAG, "status=" + status);
            if (status == 0) {
                Logger.verbose(TAG, "提交成功");
                showToast("提交成功");
                StatisticManager.getInstance().sendClickStatistic(StatisticKeys.BlockKeys.auxiliaryArea, StatisticKeys.ButtonKeys.submitSuccessful, "", "", "", "");
                finish();
            } else {
                Logger.verbose(TAG, "status != QiyiVideo.QiyiVideoStatus.QV_STATUS_OK");
                showProgress("网络无响应，稍后重试");
            }
        } else {
            showProgress("提交失败");
        }
    }

    /**
     * 检查字符串是否为指定长度且全部是数字
     */
    public boolean isAllDigits(String str, int length) {
        // Returns true only if the length equals the given value and Character.isDigit accepts
        // every character. Example: ("12345678901", 11) is true, and ("1234567890a", 11) is false.
        if (str.length() == length) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 检查字符串长度是否在范围内且全部是数字
     */
    public boolean isDigitsInRange(String str, int min, int max) {
        // Bounds are inclusive. Example: ("1234", 4, 10) is true, and ("123", 4, 10) is false
        // because its length of 3 is below the minimum.
        if (min <= str.length() && str.length() <= max) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * 文字改变监听
     */
    class ButtonAlphaWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) { // 根据输入内容调整提交按钮透明度
            // Only the two text lengths decide the alpha. Clearing both fields dims the button
            // again, even after a category has been selected.
            if (describeEditText.length() > 0 || contactEditText.length() > 0) {
                commitButton.setAlpha(1.0f);
            } else {
                commitButton.setAlpha(0.3f);
            }
        }
    }

    /**
     * Plain value holder for one submission, filled in commit and read by the background callable.
     */
    private static class FeedbackData {
        public String question;
        public String description;
        public String phone;
        public String email;
        public String qq;
        public String osVersion;
    }
}
