/*
 * Inflates an error panel and switches it between two looks: a network-error look with a retry
 * button, and a no-results look that quotes the search text. showState redraws only when the error
 * type or the message differs from the last one it stored, so repeated calls with the same input
 * change nothing. Taps on the retry button go to the callback given through setOnRetryCallback, if
 * one is set.
 */
package com.iqiyi.vr.ui.features.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.search.utils.SearchConstants;
import com.iqiyi.vr.ui.features.search.result.callback.RetryCallback;

public class NetErrorView extends LinearLayout {

    private Button retryButton;
    private View errorIcon;
    private TextView errorText;
    private TextView errorText2;
    private RetryCallback retryCallback;
    /**
     * Starts as NetError and message starts empty, so a first showState(NetError, "", …) changes
     * nothing and the inflated layout keeps its own content.
     */
    private ErrorType state;
    private String message = "";

    public NetErrorView(Context context) {
        super(context);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.net_error_view, this);
        retryButton = (Button) findViewById(R.id.error_btn);
        errorIcon = findViewById(R.id.error_icon);
        errorText = (TextView) findViewById(R.id.error_text);
        errorText2 = (TextView) findViewById(R.id.error_text2);
        state = ErrorType.NetError;

        // Clicks that come before a callback is registered are dropped.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryCallback != null) {
                    retryCallback.onRetry();
                }
            }
        });
    }

    public void setOnRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    public void showState(ErrorType _state, String _message, int pageIndex) {
        // A null message skips the whole update. pageIndex is not part of the change check, so a
        // call that differs only in pageIndex leaves the old text.
        if (_message != null && (state != _state || !_message.equals(message))) {
            state = _state;
            message = _message;
            switch (state) {
                case NetError:
                    errorIcon.setBackgroundResource(R.drawable.common_icon_internetproblem);
                    errorText.setText(SearchConstants.netErrorText);
                    errorText2.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);
                    break;
                case NoData:
                    errorIcon.setBackgroundResource(R.drawable.search_icon_nofound);

                    // only the displayed text is shortened, the stored message stays whole
                    if (_message.length() > 8) {
                        // Example: "abcdefghij" (10 chars) becomes "abcdefgh..."; a message of 8
                        // chars or fewer passes unchanged.
                        _message = _message.substring(0, 8) + "...";
                    }

                    // pageIndex 1 and 2 put a space-padded tab name into the sentence; any other
                    // value puts nothing there.
                    String tab = "";
                    if (pageIndex == 1) {
                        tab = " " + SearchConstants.tabPano + " ";
                    } else if (pageIndex == 2) {
                        tab = " " + SearchConstants.tab3D + " ";
                    }
                    // noDataText is used as a format with two arguments: the trimmed query first,
                    // then the tab name.
                    String string = String.format(SearchConstants.noDataText, _message, tab);

                    errorText.setText(string);
                    errorText2.setText(SearchConstants.noDataRetryText);
                    errorText2.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    public enum ErrorType {
        NetError, NoData
    }
}
