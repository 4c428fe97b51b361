/*
 * Base fragment for account pages shown inside a UIPageActivity. It records its host on attach,
 * keeps its page id across recreation through the saved-state bundle, and inflates the layout
 * named by getLayoutId. Each lifecycle step is logged under the class name through LogBuffer.
 */
package org.velreren.android.video.ui.account.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.helper.LogBuffer;
import org.velreren.android.video.ui.account.view.AccountViewUtils;

public class AccountPageFragment extends UIPage {

    /**
     * Null until onAttach, and stays null when the activity is not a UIPageActivity.
     */
    public UIPageActivity host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after super.onAttach, so getActivity already returns the attaching activity.
        bindHostActivity();
        LogBuffer.log(getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogBuffer.log(getClass().getSimpleName(), "onCreate");
      // A missing pageId reads as -1 and leaves the page id untouched; a saved 5, for example,
      // restores page id 5.
      if(savedInstanceState!=null) {
          int pageId = savedInstanceState.getInt("pageId",-1);
          if (pageId != -1) setPageId(pageId);
      }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageId", getPageId());
        LogBuffer.log(getClass().getSimpleName(), "onSaveInstanceState ");

    }

    private void bindHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof UIPageActivity) {
            host = (UIPageActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogBuffer.log(getClass().getSimpleName(), "onCreateView");
        return inflateContentView(inflater, container, getLayoutId());
    }

    /**
     * Gets page layout id.
     *
     * @return the layout id
     */
    protected int getLayoutId() {
        // Subclasses return their layout resource here; with this default of 0, inflation throws
        // and inflateContentView finishes the host.
        return 0;

    }

    /**
     * Inflate content view.
     *
     * @param inflater  the inflater
     * @param container the container
     * @param layoutId  the layout id
     * @return the component layout instance
     */
    private View inflateContentView(LayoutInflater inflater, ViewGroup container, int layoutId) {

        View contentView;
        try {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView = inflater.inflate(layoutId, container, false);
        } catch (Throwable e) {
            // On any inflation failure, the host activity is finished and a null view is returned.
            LogBuffer.log("buildContentView",e.getMessage());
            host.finish();
            contentView = null;
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogBuffer.log(getClass().getSimpleName(), "onViewCreated");
        AccountViewUtils.onPageViewCreated();
    }

    @Override
    public String toString() {
        // Class name followed by tag and hash code in braces, which tells page instances apart in
        // logs.
        return getClass().getSimpleName() + "{" +
                getTag() + " " +
                hashCode() +
                '}';
    }

}
