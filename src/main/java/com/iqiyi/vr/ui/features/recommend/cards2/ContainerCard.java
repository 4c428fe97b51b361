/*
 * Card that holds a list of child cards attached after construction, and passes its title and
 * subtitle on to whichever children are attached at the time of the call.
 */
package com.iqiyi.vr.ui.features.recommend.cards2;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;

import java.util.ArrayList;

public class ContainerCard extends CardItem {
    /**
     * Null until setChildren. The wildcard type accepts a list of any CardItem subclass but allows
     * only reads through getChildren.
     */
    private ArrayList<? extends CardItem> children = null;

    public ContainerCard(String cardName, ModuleType source, int idx) {
        super(cardName, source);
        this.position = idx;
    }

    @Override
    public int defaultSpanCount() {
        return 6;
    }

    public ArrayList<? extends CardItem> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<? extends CardItem> children) {
        this.children = children;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // getChildren() is null until setChildren() is called, so this loop is skipped if the title
        // is set before children are assigned.
        if (getChildren() != null) {
            for (CardItem ci : getChildren()) {
                ci.setTitle(title);
            }
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        super.setSubtitle(subtitle);
        // Same null guard as setTitle, so a subtitle set before setChildren stays only on the
        // container.
        if (getChildren() != null) {
            for (CardItem ci : getChildren()) {
                ci.setSubtitle(subtitle);
            }
        }
    }
}
