/*
 * Defers inflating a subclass layout until the fragment is both visible and has a view.
 * onCreateView returns a FrameLayout holding a ViewStubCompat, and lazyLoad inflates the stub and
 * calls initLazyView when both flags are true; either onCreateView or setUserVisibleHint can
 * trigger it, whichever sets the second flag. dataLoaded is never cleared, so this happens once
 * per instance, and a view already loaded is returned again when onCreateView runs later.
 */
package com.iqiyi.vr.ui.base;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.vr.common.task.TaskResult;
import com.iqiyi.vr.common.logging.Logger;

/**
 * LazyFragment：在可见且视图已创建后才加载界面的基类。
 */

public abstract class LazyFragment extends BaseFragment {

    private ViewStubCompat viewStub;//空视图，用于延迟加载
    protected boolean viewCreated = false;//当前fragment的view是否已经被创建
    protected boolean visibleToUser = false;//如果当前fragment可见值为true
    protected boolean dataLoaded = false;//当前fragment的数据是否已经加载过
    protected String lazyId = "-1";
    protected String instanceName = "NOT-Initialed";//用于日志标签的实例名字


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tag is rebuilt from instanceName each time the view is created, replacing the
        // getLogTag value set at construction.
        logTag = "LazyFragment-" + instanceName;
        Logger.verbose(logTag, "onCreateView ");

        // 已有根视图且数据已加载时直接复用
        if (rootView != null) {
            viewCreated = true;
            // Without loaded data, execution falls through and a new frame and stub replace the
            // old rootView.
            if (dataLoaded) {
                return rootView;
            }
        }

        Context ctx = inflater.getContext();
        FrameLayout frameLayout = new FrameLayout(ctx);
        viewStub = new ViewStubCompat(ctx, null);
        viewStub.setLayoutResource(getLayoutId());
        // add ViewStub into a layout
        frameLayout.addView(viewStub, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        rootView = frameLayout;

        // Set before the visibility check so lazyLoad can run right here when
        // setUserVisibleHint(true) came first.
        viewCreated = true;
        if (visibleToUser) {
            lazyLoad();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clearing viewCreated keeps setUserVisibleHint from inflating while no view exists;
        // dataLoaded is left unchanged.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        try {
            // A BadParcelableException from the framework call is printed and not rethrown, so
            // visibleToUser below is still updated.
            super.setUserVisibleHint(isVisibleToUser);
        } catch (BadParcelableException e) {
            e.printStackTrace();
        }

        this.visibleToUser = isVisibleToUser;
        if (visibleToUser && viewCreated) {
            lazyLoad();
        }
    }

    /**
     * 开始加载数据
     */
    private void lazyLoad() {
        // dataLoaded is set before inflating, so a second call, such as from setUserVisibleHint
        // after onCreateView already loaded, returns at once.
        if (!dataLoaded) {
            dataLoaded = true;
            // ViewStubCompat.inflate replaces the stub inside the FrameLayout with the getLayoutId
            // layout and returns that inflated view.
            View view = viewStub.inflate();
            initLazyView(view);
        }
    }


    /**
     * 初始化fragment的界面数据
     */
    abstract protected void initLazyView(View view);


    @Override
    public void onThreadTaskFinish(TaskResult event) {
        super.onThreadTaskFinish(event);
    }
}
