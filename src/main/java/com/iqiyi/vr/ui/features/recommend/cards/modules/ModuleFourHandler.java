/*
 * Builds module 4 as an optional title card, a grid of topic cards and a button card that holds
 * the full grid. load turns every album into a grid card; getItems shows at most four of them and
 * adds the button only when load kept it.
 */
package com.iqiyi.vr.ui.features.recommend.cards.modules;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.ContainerCard;
import com.iqiyi.vr.ui.features.recommend.cards2.ShortcutCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TopicCard;

import java.util.ArrayList;

public class ModuleFourHandler extends ModuleHandler {

    private ShortcutCard titleItem = null;
    private ArrayList<TopicCard> gridItems = null;
    private ContainerCard buttonItem = null;

    private String extraId = null;

    @Override
    public void load(int pageIndex, String categoryname,
                     ArrayList<UiAlbumAbstractBase> albumItems){
        this.pageIndex = pageIndex;
        if (albumItems == null || albumItems.size() <= 0) {
            return;
        }
        int size = albumItems.size();
        if(size >= 1){
            // The title card is made only for pages other than page 0.
            if(this.pageIndex != 0){
                titleItem = new ShortcutCard(categoryname,ModuleType.Module_Four_Title_41);
            }
            gridItems = new ArrayList<TopicCard>();
            for(int itemIndex = 0; itemIndex <size;itemIndex++){
                // ids cycle through 1..4 for each group of four items
                int sizeId = itemIndex%4 + 1;
                TopicCard gridItem = new TopicCard(categoryname, ModuleType.Module_Four_2by2_data_42,
                        albumItems.get(itemIndex), this.pageIndex, Integer.toString(sizeId));
                // Page numbers follow the album index, so a 6-album list gives 0 to 5.
                gridItem.setPageNumber(itemIndex);
                gridItems.add(gridItem);
            }
            // The button holds all grid cards, including those past the first four that getItems
            // leaves out.
            buttonItem = new ContainerCard(categoryname, ModuleType.Module_Four_Button_43, getPageIndex());
            buttonItem.setChildren(gridItems);
        }


        // With four or fewer albums every grid card is already shown by getItems, so the button is
        // dropped.
        if(size<=4){
            buttonItem = null;
        }
    }

    @Override
    public ArrayList<CardItem> getItems() {
        ArrayList<CardItem> result = new ArrayList<CardItem>();
        // Example: 6 albums on page 2 give the title, 4 grid cards and the button, 6 items; 3
        // albums on page 0 give just the 3 grid cards.
        if(pageIndex != 0) {
            if (this.titleItem != null) {
                result.add(this.titleItem);
            }
        }
        if(this.gridItems != null){
            // subList is a view of gridItems; addAll copies its elements into result.
            if(gridItems.size()>=4){
                result.addAll(gridItems.subList(0,4));
            }else{
                result.addAll(gridItems);
            }

        }
        if(this.buttonItem!=null){
            result.add(this.buttonItem);
        }
        this.itemCount = result.size();
        return result;
    }
}
