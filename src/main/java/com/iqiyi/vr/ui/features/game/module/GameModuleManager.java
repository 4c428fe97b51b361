/*
 * Maps home-page module ids to the view classes that render them, and works out the grid layout
 * for those modules. The map is filled lazily on the first call to getModule, getSpanCount or
 * getSpanSize. getSpanCount folds every registered module's per-row count (getMode) into a least
 * common multiple using getLCM and getGCD. getSpanSize then divides that total by one module's
 * per-row count, so each module's items fill a row exactly. One shared instance is reached through
 * getInstance.
 */
package com.iqiyi.vr.ui.features.game.module;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.game.data.ClassTag;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 主要是用于  管理首页 模块样式
 */

public class GameModuleManager {

    private HashMap<Integer, ClassTag> moduleMap;

    private HashMap<Integer, Integer> spanSizeMap;

    private final String TAG = getClass().getSimpleName();

    private int spanCount = 0;

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once, so the instance is created lazily and only once.
     */
    private static class ModuleManagerHolder {
        private static final GameModuleManager INSTANCE = new GameModuleManager();
    }

    public static final GameModuleManager getInstance(){
        return ModuleManagerHolder.INSTANCE;
    }

    /**
     * 注册模板样式
     */
    private void registerModules() {
        // Rebuilding clears the existing map instead of replacing it, so callers keep the same map
        // object.
        if (moduleMap == null) {
            moduleMap = new HashMap<>();
        } else {
            moduleMap.clear();
        }
        //key    模块ID
        //value  类文件 及 每排个数
        moduleMap.put(-100, new ClassTag(Module100aView.class));
        moduleMap.put(-101, new ClassTag(Module100bView.class));
        moduleMap.put(101, new ClassTag(Module101View.class));
        moduleMap.put(102, new ClassTag(Module102View.class, 4)); // 每排四个
        moduleMap.put(103, new ClassTag(Module103View.class));
        moduleMap.put(104, new ClassTag(Module104View.class));
        moduleMap.put(105, new ClassTag(Module105View.class));
        moduleMap.put(106, new ClassTag(Module106View.class));
        moduleMap.put(1101, new ClassTag(Module1101View.class));
        moduleMap.put(1102, new ClassTag(Module1102View.class));
        //二级页
        moduleMap.put(-102, new ClassTag(ModuleSubPageHeaderView.class));
    }

    /**
     * 根据模块id获取对应的类
     *
     * @param moduleId
     * @return
     */
    public Class getModule(int moduleId) {
        if (moduleMap == null){
            registerModules();
        }
        // An unregistered id returns null instead of throwing.
        return moduleMap != null && moduleMap.containsKey(moduleId) ? moduleMap.get(moduleId).getTargetClass() : null;
    }

    /**
     * 获取 spanCount  因为 首页模板类不一样 需要动态设置spanCount  主要由 各个支模块的spanCount 最小倍数确定
     * 因此 spanCount 获取应该是个动态的
     */
    public int getSpanCount(){

        // The result is cached: once spanCount is non-zero, later calls return it without
        // rescanning the modules.
        if(spanCount == 0 ){
            spanCount = 1;

            if (moduleMap == null) {
                registerModules();
            }

            if(moduleMap != null){
                for(int i =0; i < moduleMap.size(); i++){
                    Iterator it = moduleMap.keySet().iterator();
                    while(it.hasNext()) {
                        int key = (int)it.next();
                        ClassTag mTag = moduleMap.get(key);
                        // Example: starting from 1, module 102 with 4 per row gives getLCM(1, 4) =
                        // 4; a later mode of 6 would give getLCM(4, 6) = 12.
                        spanCount = getLCM(spanCount,mTag.getMode());

                    }
                }
            }
        }
        Logger.verbose(TAG,"getSpanCount:" + spanCount);

        return spanCount;
    }


    /**
     * 获取该模块在这一行所占的spanSize
     * 这里spanSize应该跟模块类是对应的
     *
     * @param moduleId 首页模块id
     * @return
     */
    public int getSpanSize(int moduleId) {
        int spanSize = 0;
        if (moduleMap == null) {
            registerModules();
        }

        if(spanSizeMap == null){
            spanSizeMap = new HashMap<>();
        }

        //模块id 100 按 -100 处理
        if(moduleId == 100)
        {
            // Id 100 is sized with the entry registered under -100.
            moduleId = -100;
        }

        // An entry already in spanSizeMap wins; otherwise the size is derived from the module's
        // mode, and an unregistered id leaves spanSize at 0.
        if(spanSizeMap != null && spanSizeMap.containsKey(moduleId)){
            spanSize =  spanSizeMap.get(moduleId);
        }else{
            if (moduleMap != null && moduleMap.containsKey(moduleId)){
                // Example: with a span count of 4, module 102 (4 per row) gets 4 / 4 = 1 span per
                // item.
                spanSize =  getSpanCount()/(moduleMap.get(moduleId).getMode());
            }
        }

        Logger.verbose(TAG,"getSpanSize:moduleId = "+ moduleId +",spanSize = "+spanSize);

        return spanSize;
    }

    /***
     * 最大公约数
     */
    public int getGCD(int a,int b){
        // Euclid's algorithm on the larger and smaller value: getGCD(4, 6) sees 6 % 4 = 2,
        // recurses to getGCD(4, 2), where 4 % 2 = 0, and returns 2. A zero argument makes the
        // modulo throw ArithmeticException.
        int gcd = (a > b ? a:b)%(a>b?b:a)== 0 ?
                a<=b?a:b : getGCD(a<=b?a:b,(a > b ? a : b) % (a <= b ? a : b));

        return gcd;
    }
    /***
     * 最小公倍数
     */
    public int getLCM(int a,int b){
        // Example: getLCM(4, 6) = 24 / getGCD(4, 6) = 24 / 2 = 12.
        int lcm = a * b / getGCD(a, b);

        Logger.verbose(TAG,"getLCM:lcm = "+lcm);

        return lcm;
    }

}
