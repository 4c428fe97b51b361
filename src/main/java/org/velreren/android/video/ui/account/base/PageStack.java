/*
 * A Stack of UIPage objects with a side map from page id to page, so a page id's position can be
 * found through Stack.search without first scanning for the page. The inherited peek, pop and push
 * route to the typed versions, so the map stays in step. With duplicate ids the map keeps only the
 * last pushed page, and popping any page with that id removes its entry.
 */
package org.velreren.android.video.ui.account.base;

import com.iqiyi.passportsdk.helper.LogBuffer;

import java.util.LinkedHashMap;
import java.util.Stack;

public class PageStack extends Stack {
    private LinkedHashMap<Integer, UIPage> pageMap;


    public PageStack() {
        this.pageMap = (LinkedHashMap<Integer, UIPage>) new LinkedHashMap();
    }

    @Override
    public Object peek() {
        return peekPage();
    }

    @Override
    public Object pop() {
        return popPage();
    }

    @Override
    public Object push(Object item) {
        return pushPage((UIPage) item);
    }

    public synchronized UIPage popPage() {
        // On an empty stack super.pop throws EmptyStackException, which, unlike in peekPage, is
        // not caught.
        UIPage page = (UIPage) super.pop();
        if (page != null) {
            this.pageMap.remove(Integer.valueOf(page.getPageId()));
            return page;
        }
        return page;
    }

    public UIPage pushPage(UIPage page) {
        if (page != null) {
            this.pageMap.put(page.getPageId(), page);
        }
        return (UIPage) super.push(page);
    }

    public synchronized UIPage peekPage() {
        try {
            // Returns null for an empty stack instead of throwing.
            return (UIPage) super.peek();
        } catch (Exception e) {
            LogBuffer.log("A_UIPageStack--> ", e.getMessage());
            return null;
        }
    }

    /**
     * 获取当前pageId在栈中的位置
     */
    public int indexOfPageId(int pageId) {
        // Stack.search gives the 1-based distance from the top, so size minus it is the 0-based
        // index from the bottom. Example: with 3 pages and the id on top, search gives 1 and the
        // result is 2; -1 means not found.
        int indexFromTop = -1;
        if (this.pageMap.containsKey(Integer.valueOf(pageId))) {
            indexFromTop = super.search(this.pageMap.get(Integer.valueOf(pageId)));
            if (indexFromTop >= 0) {
                indexFromTop = size() - indexFromTop;
            }
        }
        return indexFromTop;
    }
}
