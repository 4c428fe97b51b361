/*
 * A vertical list of payment options. It splits the given PayTypeInfo list into an always-visible
 * expand group and a collapsible fold group, builds one view per option through a
 * PayTypeItemAdapter, and tracks one selected holder. setPayTypes and setPayTypesWithTitle rebuild
 * everything in order: header, grouping and sorting, item creation and binding, then the selection
 * by code. The adapter must be set before data, because without it no items are created. Clicks
 * pass through the optional select callback, which can veto them, and each selection change
 * rebinds the affected holders so the adapter redraws them.
 */
package com.iqiyi.pay.paytype.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.model.OrderedModel;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.paytype.a.PayTypeInfo;

import org.velreren.android.video.pay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PayTypesView extends LinearLayout {
    private PayTypeSelectCallback selectCallback;
    private FoldClickCallback foldClickCallback;

    private LinearLayout expandList;
    private LinearLayout foldList;
    private View otherPayMethodView;
    /**
     * The holder currently shown as selected; it is null until one is marked default or chosen.
     */
    private PayTypeViewHolder selectedItem;
    /**
     * Holds the holders from both groups in display order, and setSelected(String) searches it.
     */
    private List<PayTypeViewHolder> items = new ArrayList<>();
    private PayTypeItemAdapter adapter;
    /**
     * Kept across repopulation, so a rebuilt list opens folded or unfolded as it was before.
     */
    private boolean expanded;
    private PayTitleClickCallback titleClickCallback;

    public PayTypesView(Context context) {
        super(context);
        init(context);
    }

    public PayTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public PayTypesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnPayTypeSelectedCallback(PayTypeSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setOnFoldViewClickCallback(FoldClickCallback foldClickCallback) {
        this.foldClickCallback = foldClickCallback;
    }

    private void init(Context context) {
    }
    
    public void setPayTypeItemAdapter(PayTypeItemAdapter adapter) {
        this.adapter = adapter;
    }

    public PayTypeInfo getSelectedPayType() {
        return selectedItem == null ? null : selectedItem.payType;
    }

    /**
     * 设置折叠状态:折叠/展开
     */
    public void setFoldExpanded(boolean expanded) {
        // With no fold container (no fold items at the last populate), the call is ignored and
        // expanded keeps its old value. Expanding hides the other-methods row, and collapsing does
        // not show it again.
        if (foldList != null) {
            this.expanded = expanded;
            if (expanded) {
                foldList.setVisibility(View.VISIBLE);
                otherPayMethodView.setVisibility(View.GONE);
            } else {
                foldList.setVisibility(View.GONE);
            }
        }
    }
    
    public void setPayTypes(List<PayTypeInfo> payTypeInfo, String defaultCode) {
        // Selection runs after populate, so a matching defaultCode overrides the default picked
        // during item creation, and an empty code keeps that default.
        populate(payTypeInfo, false, "");
        setSelected(defaultCode);
    }

    public void setPayTypesWithTitle(List<PayTypeInfo> payTypeInfo, String defaultCode,boolean isMonthly,String tip) {
        populate(payTypeInfo, isMonthly,tip);
        setSelected(defaultCode);
    }
    private void populate(List<PayTypeInfo> data, boolean isMonthly, String tip) {
        // Holders, views and the selection are all cleared first, so old and new items never mix.
        items.clear();
        removeAllViews();
        selectedItem = null;

        addHeader(isMonthly,tip);

        HashMap<String, List<PayTypeInfo>> dataList = groupItems(data);
        List<PayTypeInfo> foldList = new ArrayList<>();
        List<PayTypeInfo> expandList = new ArrayList<>();
        // groupItems returns null for null or empty data; then both lists stay empty and only the
        // header is added.
        if (dataList != null && !dataList.isEmpty()) {
            foldList = dataList.get("PT_GROUP_FOLD");
            expandList = dataList.get("PT_GROUP_EXPAND");
        }

        // The fold container and its toggle row are created only when there are fold items;
        // otherwise setFoldExpanded below does nothing.
        if (foldList.isEmpty()) {
            addExpandItems(expandList);
        } else {
            addExpandItems(expandList);
            addFoldItems(foldList);
            addOtherPayMethod();
        }

        setFoldExpanded(expanded);
    }

    public void setOnPayTitleClickCallback(PayTitleClickCallback titleClickCallback) {
        this.titleClickCallback = titleClickCallback;
    }

    /**
     * Only monthly lists get a header. With a tip, it is a 50dp title card whose right title shows
     * the tip and fires the title callback, followed by a 1dp divider inset 15dp. Without a tip,
     * it is a 15dp white spacer.
     */
    private void addHeader(boolean isMonthly, String tip) {
        if (isMonthly) {
            if (!StringUtils.isEmpty(tip)) {
                View view = View.inflate(getContext(), R.layout.p_vip_title_card, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dp2px(getContext(), 50));
                view.setLayoutParams(params);
                TextView first = (TextView) view.findViewById(R.id.left_title);
                first.setText(getContext().getString(R.string.p_monthly_pay_type));
                TextView second = (TextView) view.findViewById(R.id.right_title);
                if (!StringUtils.isEmpty(tip)) {
                    second.setText(tip);
                    second.setVisibility(View.VISIBLE);
                    second.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (titleClickCallback != null) {
                                titleClickCallback.onTitleClick();
                            }
                        }
                    });
                } else {
                    second.setVisibility(View.GONE);
                }
                addView(view);
                View space = new View(getContext());
                space.setBackgroundColor(getResources().getColor(R.color.p_color_f4f6f8));
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dp2px(getContext(), 1));
                params1.leftMargin = StringUtils.dp2px(getContext(), 15);
                space.setLayoutParams(params1);
                addView(space);
            } else {
                View space = new View(getContext());
                space.setBackgroundColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, StringUtils.dp2px(getContext(), 15));
                space.setLayoutParams(params);
                addView(space);
            }
        }
    }

    /**
     * Keeps the first item whose defaultSelected is "1" and resets later ones to "0"; if none is
     * marked, the first item becomes the default. For example, flags ["", "1", "1"] become ["",
     * "1", "0"], and ["", ""] become ["1", ""].
     */
    private List<PayTypeInfo> ensureOneDefault(List<PayTypeInfo> data) {
        if (data == null) {
            return null;
        }

        boolean hasDefault = false;
        for (int i = 0; i < data.size(); i++) {
            if ("1".equals(data.get(i).defaultSelected)) {
                if (!hasDefault) {
                    hasDefault = true;
                } else {
                    data.get(i).defaultSelected = "0";
                }
            }
        }

        if (!hasDefault) {
            // 默认都没有 默认设置第一个
            data.get(0).defaultSelected = "1";
        }
        return data;
    }

    /**
     * 清空折叠项默认位
     */
    private List<PayTypeInfo> clearDefaults(List<PayTypeInfo> data) {
        // Blanking every fold item's flag means the initial selection can only come from the
        // expand group.
        if (data == null) {
            return null;
        }

        for (PayTypeInfo payTypeInfo : data) {
            payTypeInfo.defaultSelected = "";
        }
        return data;
    }

    /**
     * Null entries are dropped, and each kept item gets its group field overwritten. Both groups
     * are sorted by sort key before defaults are fixed.
     */
    private HashMap<String, List<PayTypeInfo>> groupItems(List<PayTypeInfo> data) {
        if (data == null || data.size() == 0) {
            return null;
        }

        HashMap<String, List<PayTypeInfo>> dataList = new HashMap<>();
        
        List<PayTypeInfo> foldList = new ArrayList<>();
        List<PayTypeInfo> expandList = new ArrayList<>();
        for (PayTypeInfo payTypeInfo : data) {
            if (payTypeInfo != null) {
                if ("0".equals(payTypeInfo.groupFlag)) {
                    payTypeInfo.group = "PT_GROUP_EXPAND";
                    expandList.add(payTypeInfo);
                } else {
                    payTypeInfo.group = "PT_GROUP_FOLD";
                    foldList.add(payTypeInfo);
                }
            }
        }

        foldList = OrderedModel.sortList(foldList);
        expandList = OrderedModel.sortList(expandList);

        // 如果没有展开项 则折叠项全部作为展开项显示
        if (expandList.isEmpty()) {
            expandList = foldList;
            foldList = Collections.emptyList();
        }

        // This runs after the swap above, so when every item was a fold item, the moved items
        // still end up with one default.
        expandList = ensureOneDefault(expandList);
        foldList = clearDefaults(foldList);

        dataList.put("PT_GROUP_FOLD", foldList);
        dataList.put("PT_GROUP_EXPAND", expandList);

        return dataList;
    }

    @Override
    public void removeAllViews() {
        if (expandList != null) {
            expandList.removeAllViews();
            expandList = null;
        }

        if (foldList != null) {
            foldList.removeAllViews();
            foldList = null;
        }
        super.removeAllViews();
    }

    private void addOtherPayMethod() {
        // The toggle row goes below the fold container. Each click flips expanded and then reports
        // the new state to the fold callback.
        otherPayMethodView = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        TextView txtView = (TextView) otherPayMethodView.findViewById(R.id.txt_p1);
        txtView.setText(getContext().getString(R.string.pay_vip_other_selectpm));
        otherPayMethodView.setId(R.id.other_pay_method);
        addView(otherPayMethodView);

        otherPayMethodView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFoldExpanded(!expanded);
                notifyFoldClick();
            }
        });
    }

    private void addFoldItems(List<PayTypeInfo> data) {
        ensureFoldList();
        addItems(data, foldList);
    }

    private void ensureFoldList(){
        if (foldList == null) {
            foldList = new LinearLayout(getContext());
            foldList.setBackgroundColor(Color.TRANSPARENT);
            foldList.setOrientation(LinearLayout.VERTICAL);
            foldList.setId(R.id.pay_method_list_fold);
            addView(foldList);
        } else {
            foldList.removeAllViews();
        }
    }

    private void addExpandItems(List<PayTypeInfo> data) {
        ensureExpandList();
        addItems(data, expandList);
    }

    private void ensureExpandList(){
        if (expandList == null) {
            expandList = new LinearLayout(getContext());
            expandList.setBackgroundColor(Color.TRANSPARENT);
            expandList.setOrientation(LinearLayout.VERTICAL);
            addView(expandList);
        } else {
            expandList.removeAllViews();
        }
    }
    
    private void addItems(List<PayTypeInfo> data, ViewGroup container) {
        // The loop stops at the first item the adapter can't produce, so later items in that group
        // are skipped. Positions restart at 0 for each group, and isLast marks the group's final
        // item.
        for (int i = 0; i < data.size(); i++) {
            PayTypeViewHolder holder = createItemView(data.get(i), i,  i == data.size() - 1);
            if (holder == null || holder.view == null) {
                break;
            }
            items.add(holder);
            container.addView(holder.view);
            bindItem(holder);
        }
    }
    

    private PayTypeViewHolder createItemView(PayTypeInfo item, int itemIndex, boolean isLast) {
        if (adapter == null) {
            return null;
        }
        // createItem must return a holder with a view. Its selected flag comes from its payType's
        // defaultSelected, and a holder marked selected becomes selectedItem.
        PayTypeViewHolder holder =  adapter.createItem(getContext(), item, itemIndex, this);
        holder.last = isLast;
        refreshDefaultFlag(holder);

        if (holder.selected) {
            selectedItem = holder;
        }

        // The view carries its holder as its tag, so the shared click logic can find which option
        // was tapped.
        holder.view.setTag(holder);
        holder.view.setId(R.id.each_pay_method);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeViewHolder holder = (PayTypeViewHolder) v.getTag();
                if (holder != null && canSelect(holder)) {
                    setSelected(holder);
                }
            }
        });

        return holder;
    }

    private void bindItem(PayTypeViewHolder holder) {
        if (adapter != null) {
            adapter.bindItem(holder, this);
        }
    }

    private boolean canSelect(PayTypeViewHolder holder) {
        // With no callback, every click selects. Otherwise the callback's return value decides,
        // and false leaves the selection as it was.
        if (selectCallback != null && holder != null) {
            return selectCallback.onSelect(holder.payType, holder.index);
        }
        return true;
    }

    private void notifyFoldClick() {
        if (foldClickCallback != null) {
            foldClickCallback.onFoldClick(expanded);
        }
    }

    private void setSelected(PayTypeViewHolder item) {
        // The previous holder is unmarked and rebound before the new one is marked and rebound, so
        // the adapter draws both states. Tapping the selected item again just rebinds it.
        if (selectedItem != null) {
            selectedItem.selected = false;
            bindItem(selectedItem);
        }
        selectedItem = item;
        item.selected = true;
        bindItem(selectedItem);
    }

    public void setSelected(String typeCode) {
        // Does nothing for an empty code or for the code already selected. Otherwise it selects
        // the first holder whose typeCode matches, and an unknown code changes nothing.
        if (StringUtils.isEmpty(typeCode)
                || (selectedItem != null && selectedItem.payType != null && TextUtils.equals(selectedItem.payType.typeCode, typeCode))) {
            return;
        }
        for (PayTypeViewHolder item : items) {
            if (item.payType != null && TextUtils.equals(item.payType.typeCode, typeCode)) {
                setSelected(item);
                break;
            }
        }
    }

    private void refreshDefaultFlag(PayTypeViewHolder holder) {
        holder.selected ="1".equals(holder.payType.defaultSelected);
    }

    /**
     * Base class for adapter-made holders. index and payType come from the adapter's constructor
     * call, while PayTypesView sets selected and last before the first bind.
     */
    public static abstract class PayTypeViewHolder {
        public boolean selected;
        public boolean last;
        public int index;
        public PayTypeInfo payType;

        View view;

        public PayTypeViewHolder(View view, PayTypeInfo payType, int index) {
            this.payType = payType;
            this.index = index;
            this.view = view;
        }

        public Context getContext() {
            return view.getContext();
        }

        public Resources getResources() {
            return view.getContext().getResources();
        }
    }

    public interface PayTypeSelectCallback {
        /**
         * Returning false rejects the tapped option.
         */
        boolean onSelect(PayTypeInfo payType, int index);
    }

    public interface FoldClickCallback {
        /**
         * Receives the expanded state after the toggle row has flipped it.
         */
        void onFoldClick(boolean isExpand);
    }

    public interface PayTitleClickCallback {
        boolean onTitleClick();
    }

}
