/*
 * Reads the bundled asset localData.txt once into a static line cache shared by both loaders. The
 * first line holds the tab list, parsed by loadTabInfos; the remaining lines go to
 * RecommendModuleOne to build the card list. Whichever loader runs first fills the cache.
 */
package com.iqiyi.vr.ui.features.recommend.fragment;

import android.content.Context;

import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleOne;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.utils.compressUtils.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载本地配置文件，为初始化页面提供数据
 */
public class RecommendDataLoader {
    // localData.txt 内容缓存
    private static List<String> cachedLines = null;

    /**
     * Appends to and returns the caller's list, so calling twice with the same list adds the items
     * twice.
     */
    public static ArrayList<CardItem> loadRecommendList(Context context, ArrayList<CardItem> models) {
        // 加载配置文件
        if (cachedLines == null) {
            cachedLines = readAssetLines(context, "localData.txt");
        }

        // 第一行为 Tab 配置，不属于推荐列表，所以去掉
        RecommendModuleOne moduleOne = new RecommendModuleOne();
        // Needs at least one cached line: with an empty cache subList(1, 0) throws
        // IndexOutOfBoundsException. The sublist is a view of the shared cache.
        moduleOne.loadFromStrings(0, "最佳推荐", cachedLines.subList(1, cachedLines.size()));
        models.addAll(moduleOne.getItems());
        return models;
    }

    public static class TabInfo {
        public int id;
        public String name;

        public TabInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    // 加载 tab 数据
    public static ArrayList<TabInfo> loadTabInfos(Context context, ArrayList<TabInfo> tabs) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }

        if (cachedLines == null) {
            cachedLines = readAssetLines(context, "localData.txt");
        }

        tabs.clear();
        if (cachedLines.size() > 0) {
            String title = cachedLines.get(0);
            // The format is id,name pairs separated by semicolons: "1,A;2,B" yields TabInfo(1,
            // "A") and TabInfo(2, "B"). An entry without a comma or with a non-numeric id throws.
            String[] items = title.split(";");
            for (int i = 0; i < items.length; i++) {
                String[] parts = items[i].split(",");
                int id = Integer.valueOf(parts[0]);
                String name = parts[1];
                tabs.add(new TabInfo(id, name));
            }
        }

        return tabs;
    }

    /**
     * Returns lines without terminators. If opening or reading fails, the exception is printed and
     * the lines read so far are returned, possibly none; that list is then cached for good.
     */
    private static List<String> readAssetLines(Context context, String filename){
        List<String> results = new ArrayList<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets()
                    .open(filename), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                results.add(line);
            }
            reader.close();
        } catch(Exception e){
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(reader);
        }
        return results;
    }
}
