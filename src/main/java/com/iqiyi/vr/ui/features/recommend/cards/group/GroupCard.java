/*
 * Base for cards holding child cards in a grid; subclasses give fixed row and column counts, which
 * are read once at construction.
 */
package com.iqiyi.vr.ui.features.recommend.cards.group;

import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

/**
 * 分组Card，主要扮演一个容器，数据以子cards形式提供
 */
public abstract class GroupCard extends CardItem {
    private ArrayList<CardItem> children = null;

    private int rowCount = 0;
    protected int columnCount = 0;

    public GroupCard(String cardName, ModuleType source, ArrayList<CardItem> children) {
        super(cardName, source);

        this.children = children;
        // These overrides run before the subclass constructor body, so they must not depend on
        // subclass fields.
        rowCount = getRowCount();
        columnCount = getColumnCount();
    }

    public ArrayList<CardItem> getChildren() {
        return children;
    }

    // 子类必須要实现以下两个方法
    abstract protected int getRowCount();

    abstract protected int getColumnCount();
}
