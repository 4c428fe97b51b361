/*
 * Feeds a ListView-style widget with privilege entries, each shown as an icon and a caption in an
 * inflated unit view. Callers pass the list and VIP type through setData and may set a listener.
 * getView binds by position, and for an entry with a URL a tap goes to the listener if one is set,
 * or else opens a web page titled with the VIP type. setData only stores the list, so the host
 * must refresh the widget itself.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.image.ImageLoader;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebHelper;
import com.iqiyi.pay.vip.model3.Location2;

import org.velreren.android.video.pay.R;

import java.util.List;

public class PrivilegeAdapter extends BaseAdapter {
    private Context context;
    private List<Location2> privileges;
    /**
     * Optional; when null, taps fall back to opening the entry URL in the built-in web page.
     */
    private OnPrivilegeClickListener listener;
    /**
     * Used only as the web page title for that fallback.
     */
    private String vipType;

    public PrivilegeAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnPrivilegeClickListener listener) {
        this.listener = listener;
    }

    public void setData(String vipType, List<Location2> data) {
        this.vipType = vipType;
        this.privileges = data;
    }

    @Override
    public int getCount() {
        return privileges == null ? 0 : privileges.size();
    }

    /**
     * Returns null for positions past the end or when no list is set, so getView skips binding
     * instead of throwing.
     */
    public Location2 getPrivilege(int position) {
        if (privileges != null && position < privileges.size()) {
            return privileges.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getPrivilege(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        // Recycled views are reused as they are; a click listener set earlier is cleared when
        // the new item has no URL.
        if (v == null) {
            v = View.inflate(context, R.layout.p_vip_privilege_unit, null);
        }
        final Location2 privilege = getPrivilege(position);
        if (privilege != null) {
            ImageView iconView = (ImageView) v.findViewById(R.id.picon);
            TextView titleView = (TextView) v.findViewById(R.id.ptitle);

            // The icon URL rides on the view tag and ImageLoader.load reads it from there, so the
            // tag must be set before the call.
            iconView.setTag(privilege.icon);
            ImageLoader.load(iconView);
            titleView.setText(privilege.text);

            if (!StringUtils.isEmpty(privilege.url)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position and privilege are captured at each bind, so a recycled
                            // view's listener points at the item it was last bound to.
                            listener.onPrivilegeClick(privilege, position);
                        } else {
                            PayWebConfiguration c = new PayWebConfiguration.Builder()
                                    .title(vipType)
                                    .url(privilege.url)
                                    .build();
                            PayWebHelper.launch(context, c);
                        }

                    }
                });
            } else {
                v.setOnClickListener(null);
            }
        }
        return v;
    }

    public interface OnPrivilegeClickListener {
        void onPrivilegeClick(Location2 location2, int position);
    }
}
