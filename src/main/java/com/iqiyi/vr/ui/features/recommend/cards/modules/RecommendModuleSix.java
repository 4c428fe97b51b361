/*
 * Turns album data into an optional title, a grid of square topic cards and a "more" button whose
 * children are the whole grid. getItems shows the title, at most four grid cards and the button,
 * and stores the count in itemCount.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.ContainerCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.TitleCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TopicCard;

import java.util.ArrayList;

/**
 * Up to 4 square posters
 */

public class RecommendModuleSix extends ModuleHandler {

    private TitleCard titleItem = null;
    private ArrayList<TopicCard> gridItems = null;
    private ContainerCard buttonItem = null;
    private String moduleTag = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        int totalSize = 0;

        // Empty or null input leaves fields from any earlier load untouched.
        if (itemDataBases != null && itemDataBases.size() > 0) {
            totalSize = itemDataBases.size();

            if (totalSize >= 1) {
                if (pageIndex != 0) {
                    titleItem = new TitleCard(title, ModuleType.Module_Six_Title_61);
                }

                gridItems = new ArrayList<TopicCard>();
                // Every album becomes a card, labelled from "1" and numbered from page 0, so six
                // albums give labels "1" to "6" and pages 0 to 5.
                for (int i = 0; i < totalSize; i++) {
                    TopicCard squareItem = new TopicCard(title, ModuleType.Module_Six_2by2_data_62, itemDataBases.get(i), this.pageIndex, Integer.toString(i + 1));
                    squareItem.setPageNumber(i);
                    (gridItems).add(squareItem);
                }

                buttonItem = new ContainerCard(title, ModuleType.Module_Six_Button_63, getPageIndex());
                buttonItem.setChildren(gridItems);
            }
            // Remove more card
            if (totalSize <= 4) {
                buttonItem = null;
            }
        }
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> items = new ArrayList<CardItem>();
        if (pageIndex != 0 && titleItem != null) {
            items.add(titleItem);
        }

        if (gridItems != null) {
            // Beyond four, grid cards are reachable only through the button's children.
            if (gridItems.size() >= 4) {
                items.addAll(gridItems.subList(0, 4));
            } else {
                items.addAll(gridItems);
            }
        }

        if (buttonItem != null) {
            items.add(buttonItem);
        }

        itemCount = items.size();
        return items;
    }
}
