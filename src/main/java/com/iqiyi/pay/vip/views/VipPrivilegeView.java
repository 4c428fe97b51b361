/*
 * A header plus a grid of VIP privileges. initWithListeners inflates the layout and stores the two
 * listeners, then setPrivilegeList fills the header and builds a new PrivilegeAdapter for the
 * grid. The adapter listener goes to the grid items, while ItemClickListener fires only from the
 * header's right title. A null or empty list hides the whole view instead.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.pay.vip.model3.Location2;

import org.velreren.android.video.pay.R;

import java.util.List;

public class VipPrivilegeView extends LinearLayout {
	
	private View rootView;
	private GridView gridView;
	private PrivilegeAdapter.OnPrivilegeClickListener adapterListener;
	private ItemClickListener itemListener;
	private PrivilegeAdapter adapter;
	
	public VipPrivilegeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VipPrivilegeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VipPrivilegeView(Context context) {
		super(context);
	}
	

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Must come before setPrivilegeList, which uses the gridView and rootView set here.
	 */
	public void initWithListeners(PrivilegeAdapter.OnPrivilegeClickListener privilegeListener, ItemClickListener listener){
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege, this);
		gridView = (GridView)rootView.findViewById(R.id.pGridView);
		this.adapterListener = privilegeListener;
		itemListener = listener;
	}
	
	public void setPrivilegeList(String vipTitle, List<Location2> list, Location2 rightOne){
		// Lists longer than eight are cut to their first eight with subList, which is a view over
		// the caller's list. For example, 11 items show items 0 to 7.
		if(list != null && list.size() > 0){
			List<Location2> tempList = list;
			if(list.size() > 8){
				//最多显示8个
				tempList = list.subList(0, 8);
			}
			bindHeader(vipTitle, rightOne);
			// A fresh adapter is built on every call and given the listener stored at init.
			adapter = new PrivilegeAdapter(getContext());
			adapter.setListener(adapterListener);
			adapter.setData(vipTitle, tempList);
			gridView.setAdapter(adapter);
		}else{
			setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The right title shows only when rightInfo is present. It is clickable only when
	 * rightInfo.url is non-empty, and a click passes rightInfo and the left title text to
	 * itemListener.
	 */
	private void bindHeader(final String title, final Location2 rightInfo){
		TextView leftTitle = (TextView)rootView.findViewById(R.id.left_title);
		leftTitle.setText(title);
		TextView rightTitle = (TextView)rootView.findViewById(R.id.right_title);
		if( null != rightTitle && null != rightInfo){
			rightTitle.setText(rightInfo.text);
			rightTitle.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(rightInfo.url)){
				rightTitle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(null != itemListener){
							itemListener.onItemClick(rightInfo, title);
						}
					}
				});
			}
		}else if(null != rightTitle){
			rightTitle.setVisibility(View.GONE);
		}
	}
	
	public interface ItemClickListener {
		public abstract void onItemClick(Location2 info, String vipTitle);
	}

}
