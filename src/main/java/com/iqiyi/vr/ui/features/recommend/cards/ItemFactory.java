/*
 * Turns a list of albums into card items, one per album in list order, all sharing the same parent
 * and module type.
 */
package com.iqiyi.vr.ui.features.recommend.cards;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;

import java.util.ArrayList;

public class ItemFactory {

    public static ArrayList<CardItem> buildItems(String parent, ArrayList<UiAlbumAbstractBase> albums, ModuleType module){
        ArrayList<CardItem> items = null;
        // Null or empty input yields null rather than an empty list, so callers must check the
        // result.
        if(albums!=null && albums.size()>0){
            items = new ArrayList<CardItem>();
            for(UiAlbumAbstractBase data : albums){
                CardItem item = new CardItem(parent, module, data);
                items.add(item);
            }
        }
        return items;
    }


}
