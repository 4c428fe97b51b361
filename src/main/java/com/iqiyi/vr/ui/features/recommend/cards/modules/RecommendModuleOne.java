/*
 * Builds the card list for a module made of an optional title, a view pager group, a grid of
 * square topic cards and a "more" button. It can build from album data through load or from string
 * keys through loadFromStrings. Both loaders fill the same fields, and getItems then reads them in
 * a fixed order: title, pager, up to four grid cards, button, recording the count in itemCount.
 * Call a loader before getItems. Fields from an earlier load stay unless the new call overwrites
 * them.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards.ItemFactory;
import com.iqiyi.vr.ui.features.recommend.cards2.ContainerCard;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.TitleCard;
import com.iqiyi.vr.ui.features.recommend.cards2.PlainGroupCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TopicCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Title, view pager, up to 4 square posters and a button.
 */

public class RecommendModuleOne extends ModuleHandler {

    /**
     * Set only when load sees a nonzero page index, and getItems checks the page index again
     * before showing it.
     */
    private TitleCard titleItem = null;
    private PlainGroupCard viewPagerItem = null;
    private ArrayList<TopicCard> gridItems = null;
    private ContainerCard buttonItem = null;
    private String moduleTag = null;

    @Override
    public void load(int pageIndex, String title, ArrayList<UiAlbumAbstractBase> itemDataBases) {
        this.pageIndex = pageIndex;
        int totalSize = 0;
        ArrayList<CardItem> items = null;
        ArrayList<TopicCard> squareList = new ArrayList<TopicCard>();

        if (itemDataBases != null && itemDataBases.size() > 0) {
            totalSize = itemDataBases.size();

            if (this.pageIndex != 0) {
                titleItem = new TitleCard(title, ModuleType.Module_One_Title_11);
            }

            // Up to nine albums all go through ItemFactory into the pager, and any grid or button
            // left from an earlier load is cleared.
            if (totalSize <= 9) { // all items go into the view pager
                items = ItemFactory.buildItems(title, itemDataBases, ModuleType.Module_One_ViewPagerData_12);
                viewPagerItem = new PlainGroupCard(title, ModuleType.Module_One_ViewPagerData_12, items, this.pageIndex);
                buttonItem = null;
                gridItems = null;

            } else if (totalSize >= 10) {
                // From ten albums on, the first six fill the pager and every album from index 6
                // becomes a grid topic card. For 12 albums, albums 6 to 11 get labels "1" to "6"
                // and page numbers 0 to 5.
                ArrayList<CardItem> squareItems = new ArrayList<CardItem>();
                for (int i = 0; i < 6; i++) {
                    squareItems.add(new CardItem(title, ModuleType.Module_One_ViewPagerData_12, itemDataBases.get(i)));
                }
                viewPagerItem = new PlainGroupCard(title, ModuleType.Module_One_ViewPagerData_12, squareItems, this.pageIndex);

                squareList = new ArrayList<TopicCard>();
                for (int i = 6; i < totalSize; i++) {
                    TopicCard squareItem = new TopicCard(title, ModuleType.Module_One_2by2_data_13, itemDataBases.get(i), this.pageIndex, Integer.toString(i - 5));
                    squareItem.setPageNumber(i - 6);
                    (squareList).add(squareItem);
                }
                gridItems = squareList;
                buttonItem = null;
            }
            // The button appears only past ten albums, so exactly ten gives four grid cards and no
            // button. Its children are the whole grid list, including cards that getItems leaves
            // out after the fourth.
            if(totalSize > 10) {
                buttonItem = new ContainerCard(title, ModuleType.Module_One_Button_14, getPageIndex());
                buttonItem.setChildren(squareList);
            }
        }
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> items = new ArrayList<CardItem>();
        if (pageIndex != 0 && titleItem != null) {
            items.add(titleItem);
        }
        if (viewPagerItem != null) {
            items.add(viewPagerItem);
        }
        if (gridItems != null) {
            // Only the first four grid cards are shown directly; the rest are reachable only
            // through the button's children.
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

    /**
     * Reads keys at indexes 0 to 3 unconditionally, so the list needs at least four entries or get
     * throws IndexOutOfBoundsException. The first four keys become pager cards, later keys become
     * grid cards, and every card built here is marked selected. Unlike load, it leaves the title
     * field as it was.
     */
    public void loadFromStrings(int pageIndex, String title, List<String> resourceKeys) {
        int totalSize = 0;
        ArrayList<TopicCard> items = null;

        ArrayList<CardItem> squareItems = new ArrayList<CardItem>();
        for (int i = 0; i < 4; i++) {
            CardItem squareItem = new CardItem(resourceKeys.get(i), ModuleType.Module_One_ViewPagerData_12, null);
            squareItem.markSelected();
            squareItems.add(squareItem);
        }
        viewPagerItem = new PlainGroupCard(title, ModuleType.Module_One_ViewPagerData_12, squareItems, pageIndex);
        viewPagerItem.markSelected();

        totalSize = resourceKeys.size();
        items = new ArrayList<TopicCard>();
        // With exactly four keys this loop does nothing and the grid is an empty list.
        for (int i = 4; i < totalSize; i++) {
            TopicCard squareItem = new TopicCard(resourceKeys.get(i), ModuleType.Module_One_2by2_data_13, null);
            // Page numbers here start at 0 for the fifth key, since the offset matches the
            // loop start of 4.
            squareItem.setPageNumber(i - 4);
            squareItem.markSelected();
            (items).add(squareItem);
        }
        gridItems = items;

        // The button is always created here, even with no grid keys, and its children are the full
        // grid list.
        buttonItem = new ContainerCard(title, ModuleType.Module_One_Button_14, getPageIndex());
        buttonItem.markSelected();
        buttonItem.setChildren(items);
    }
}
