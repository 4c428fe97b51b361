/*
 * Shows a selectable list of phone area codes: a hard-coded block of common regions first, then
 * the regions returned by PassportAccountManager, sorted by pinyin. onCreate picks a layout from
 * the KEY_STYLE extra and must run initViews before initCommonRegions and loadRegions, because
 * those fill lists and views that initViews creates. loadRegions either shows a no-network view or
 * requests regions asynchronously. A non-empty result goes to showRegions, which builds
 * displayRegions and passes that same list to the adapter, the decoration and IndexBar. A null or
 * empty result shows the error layout, and tapping it retries.
 */
package org.velreren.android.video.ui.account.areacode;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.common.PassportAccountManager;
import com.iqiyi.passportsdk.common.RegionCallback;
import com.iqiyi.passportsdk.helper.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.basecore.statusbar.StatusBarHelper;

public class AreaCodeListActivity extends AccountBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView; //显示地区
    private AreaCodeAdapter adapter;  //用来填充展示地区信息的item view
    private LinearLayoutManager layoutManager; //用来控制布局
    private AreaCodeDecoration decoration;
    private IndexBar indexBar; //按首字母索引列表
    private TextView sideBarHint; //展示首字母

    private RelativeLayout errorLayout; //加载失败view
    private RelativeLayout notNetworkLayout; //没有网络

    private List<Region> allRegions; //所有地区
    private List<Region> commonRegions; //通用地区
    private List<Region> displayRegions; //commonRegions + allRegions

    /**
     * A sorted set of first letters for IndexBar; TreeSet drops duplicates and keeps String order.
     */
    private TreeSet<String> initials; //首字母缩写
    private PinyinConverter regionHelper; //生成地区名的索引字母

    private ImageView titleBackLayout; //返回键
    /**
     * Runs parallel to regionPinyin and to the psdk_phone_register_region_name array, so index i
     * in each describes the same common region. The string array must therefore not be longer than
     * these ten entries.
     */
    public static final String[] areaCodes = {"86", "886", "852", "853", "81",
            "82", "1", "44", "61", "1"};
    public static final String[] regionPinyin = {"zhongguodalu", "taiwan", "xianggang", "aomen", "riben",
            "hanguo", "meiguo", "yingguo", "aodaliya", "jianada"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(StringUtils.getIntExtra(getIntent(),"KEY_STYLE",0) == 1) {
            StatusBarHelper.with(this).init();
            setContentView(AccountResources.LayoutRes.psdk_lite_areacode);
            RelativeLayout liteLayout = (RelativeLayout) findViewById(
                    AccountResources.IdRes.rl_lite_areacode);
            ViewGroup.LayoutParams layoutParams = liteLayout.getLayoutParams();
            int winWidth = getResources().getDisplayMetrics().widthPixels;
            // The lite panel fills the screen height below a 16:9 area as wide as the screen.
            // Example: 1080 x 1920 gives 1920 - 1080*9/16 = 1920 - 607 = 1313 px, using integer
            // division.
            layoutParams.height = getResources().getDisplayMetrics().heightPixels - winWidth * 9 / 16;
            liteLayout.setLayoutParams(layoutParams);

        } else {
            setContentView(AccountResources.LayoutRes.psdk_overseas_register);
        }
        initViews();
        initCommonRegions();
        loadRegions();

        AccountViewUtils.applyThemeToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the StatusBarHelper init in onCreate, which runs only for the same style.
        if(StringUtils.getIntExtra(getIntent(),"KEY_STYLE",0) == 1) {
            StatusBarHelper.with(this).destroy();
        }
    }

    private void loadRegions() {
        // With no network, the list and error views are hidden, only the no-network view is shown,
        // and no request is made.
        if (StringUtils.getAvailableNetworkInfo(this) == null) {
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            notNetworkLayout.setVisibility(View.VISIBLE);
            return;
        }
        showLoginLoadingBar(getString(AccountResources.StringRes.psdk_loading_wait));
        RegionCallback regionCallback = new RegionCallback() {
            @Override
            public void onRegions(List<Region> regions) {
                // Keeps a list with at least one entry by reference; showRegions later sorts and
                // trims it in place.
                if (null != regions && regions.size() >= 1) {
                    allRegions = regions;
                    showRegions();
                } else {
                    showError();
                }
            }

            // onStart hides the error layout while the loading bar shows; onRegions then shows
            // the list or the error layout.
            @Override
            public void onStart() {
                errorLayout.setVisibility(View.GONE);
            }
        };
        PassportAccountManager.getInstance().requestRegions(regionCallback);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(AccountResources.IdRes.rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager); //布局管理器
        sideBarHint = (TextView) findViewById(AccountResources.IdRes.tvSideBarHint); //展示字母
        indexBar = (IndexBar) findViewById(AccountResources.IdRes.indexBar); //右方导航索引栏
        //设置索引栏的提示TextView和LinearLayoutManager
        indexBar.setIndexEnabled(true).setHintTextView(sideBarHint).setLayoutManager(layoutManager);

        errorLayout = (RelativeLayout) findViewById(AccountResources.IdRes.phone_overseas_register_error_layout);
        titleBackLayout = (ImageView) findViewById(AccountResources.IdRes.title_back_layout);
        notNetworkLayout = (RelativeLayout) findViewById(AccountResources.IdRes.phone_overseas_register_not_network_layout);
        titleBackLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        // These collections are created here, so initCommonRegions, which adds to commonRegions
        // and initials, must run after this method.
        displayRegions = new ArrayList<>();
        commonRegions = new ArrayList<>();
        initials = new TreeSet<String>();
        adapter = new AreaCodeAdapter(this);
        regionHelper = PinyinConverter.getInstance();
    }

    private void initCommonRegions() {
        String[] regionNames = getResources()
                .getStringArray(AccountResources.ArrayRes.psdk_phone_register_region_name);
        for (int i = 0; i < regionNames.length; i++) {
            String name = regionNames[i];
            // Each common region takes its area code from areaCodes and an uppercased pinyin from
            // regionPinyin at the same index. Only a non-empty shortCode contributes an initial.
            Region region = new Region(name, areaCodes[i],
                    regionPinyin[i].toUpperCase(Locale.getDefault()));
            if (!StringUtils.isEmpty(region.shortCode)) {
                String init = region.shortCode.substring(0, 1);
                initials.add(init);
            }
            commonRegions.add(region);
        }
    }

    private void showRegions() {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        notNetworkLayout.setVisibility(View.GONE);
        for (Region region : allRegions) {
            // shortCode is rebuilt from the uppercased pinyin of each region's code field, so
            // sorting and grouping follow that spelling. getPinyin must return a non-empty string,
            // or substring(0, 1) throws.
            region.shortCode = regionHelper.getPinyin(region.code)
                    .toUpperCase(Locale.getDefault());
            String init = region.shortCode.substring(0, 1);
            initials.add(init);
        }
        dismissLoadingBar();
        // 从全部地区中移除中国大陆
        removeChinaRegion();
        // Runs after removeChinaRegion, so whatever common list that method leaves is the one
        // copied to the front.
        displayRegions.addAll(commonRegions);
        //给地址排序
        Collections.sort(allRegions, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareRegions((Region)lhs, (Region)rhs);
            }

            public int compareRegions(Region lhs, Region rhs) {
                return lhs.shortCode.compareTo(rhs.shortCode);
            }
        });

        displayRegions.addAll(allRegions); //准备带展示地区集合
        // The decoration, adapter and IndexBar all receive the same displayRegions and
        // commonRegions objects, so their positions agree.
        decoration = new AreaCodeDecoration(this, displayRegions, commonRegions, AccountResources.DrawableRes.psdk_divide);
        recyclerView.addItemDecoration(decoration); //设置装饰线
        recyclerView.setAdapter(adapter);
        adapter.setRegions(displayRegions); //填充地区数据
        indexBar.setData(displayRegions, commonRegions, new ArrayList(initials));
        indexBar.invalidate();
    }

    private void removeChinaRegion() {
        Region china = null;
        for (Region region : allRegions) {
            // Matches the name field against "86" and stops at the first hit. If nothing matches,
            // china stays null and remove is called with null.
            if ("86".equals(region.name)) {
                china = region;
                break;
            }
        }
        allRegions.remove(china);
        // 地区较少时，常用地区只保留中国大陆
        if (allRegions.size() < 16) {
            commonRegions.clear();
            initials.clear();
            if (china != null) {
                commonRegions.add(china);
            }
        }
    }

    private void showError() {
        dismissLoadingBar();
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if(notNetworkLayout != null) {
            notNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AccountResources.IdRes.title_back_layout) {
            finish();
        } else if (viewId == AccountResources.IdRes.phone_overseas_register_error_layout) {
            // Retrying goes through loadRegions again, which re-checks the network before
            // requesting.
            loadRegions();
        }
    }

    @Override
    public void finish() {
        // Routes every finish, including the one the adapter calls after a selection, through the
        // base class's two-int finish with 0, 0.
        super.finish(0, 0);
    }
}
