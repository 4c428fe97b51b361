/*
 * Maps page ids to UIPage classes and builds fresh instances on request. createPage instantiates
 * the registered class through Fragment.instantiate and stamps it with the id. An unregistered id
 * gives null, and so does a class that fails to instantiate or is not an AccountPageFragment; in
 * those two cases the failure is logged.
 */
package org.velreren.android.video.ui.account.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.util.LinkedHashMap;

public class PageRegistry {
    private LinkedHashMap<Integer, Class<? extends UIPage>> pageClasses = new LinkedHashMap<>();
    private Activity activity = null;
    public PageRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * 根据pageId创建UIPage页面
     */
    public AccountPageFragment createPage(int pageId) {
        AccountPageFragment page = null;
        Class cls = (Class) pageClasses.get(Integer.valueOf(pageId));
        if (cls != null) {
            try {
                page = (AccountPageFragment) Fragment.instantiate(activity, cls.getName());
                if (page != null) {
                    page.setPageId(pageId);
                }
            } catch (Exception e) {
                LogBuffer.logFormat("error", "generateUIPage e:%s", e.toString());
            }
        }
        return page;
    }

    /**
     * 注册需要跳转的页面
     */
    public void registerPage(int pageId, Class<? extends UIPage> cls) {
        // Registering an id again replaces the earlier class.
        pageClasses.put(Integer.valueOf(pageId), cls);
    }

    /**
     * 清除注册的页面信息
     */
    public void clearPages() {
        pageClasses.clear();
    }
}
