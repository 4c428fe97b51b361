/*
 * Builds one pager page per entry of a SparseArray of login items. Each page is inflated from a
 * layout with four fixed slots, each holding an image, a title and a container. instantiateItem
 * fills the slots in list order. It tags each image with the item's type and routes its clicks to
 * the shared OtherWayView. It also overlays a badge on items whose type matches the stored last
 * login way code, or on the recommend type. Pages are added to the container when instantiated and
 * removed when destroyed. The returned view itself serves as the page key that isViewFromObject
 * compares.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.ui.account.AccountResources;
import org.velreren.android.video.ui.account.login2.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewUtils;
import org.velreren.android.video.ui.account.view.PRelativeLayout;

public class OtherWayPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * getCount uses size() while instantiateItem calls get(position), so keys are expected to run
     * from 0 to size-1. A missing key gives null, and the item loop would then throw.
     */
    private SparseArray<List<OtherWayView.LoginItem>> pages;
    private LayoutInflater inflater;
    /**
     * Shared click listener for every slot image; the clicked image's tag carries the item type it
     * stands for.
     */
    private OtherWayView otherWayView;

    public OtherWayPagerAdapter(Context context, SparseArray<List<OtherWayView.LoginItem>> pages, OtherWayView otherWayView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pages = pages;
        this.otherWayView = otherWayView;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view as its key object, so comparing the view
        // with that object is enough.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(AccountResources.LayoutRes.psdk_other_login_way_item, container, false);

        // i counts the items placed so far and picks the slot. Items 0 to 2 go to slots one to
        // three, and every later item lands in slot four.
        int i = 0;
        List<OtherWayView.LoginItem> items = pages.get(position);
        for (final OtherWayView.LoginItem item : items) {
            // A fresh badge view and its params are made for each item, but they are only attached
            // when the item qualifies for a badge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(context);
            ImageView itemsImage;
            TextView itemsText;
            PRelativeLayout itemsLayout;
            switch (i) {
                case 0:
                    itemsImage = (ImageView) view.findViewById(AccountResources.IdRes.img_one);
                    itemsText = (TextView) view.findViewById(AccountResources.IdRes.tv_one);
                    // A badge is added only for the last-used way or the recommend type. It is
                    // left-aligned with the slot image and pushed 60 pixels right so it sits over
                    // the icon.
                    if (isLoginTypeAllowed(item) || isRecommendItem(item)) {
                        itemsLayout = (PRelativeLayout) view.findViewById(AccountResources.IdRes.rl_one);

                        params.addRule(RelativeLayout.ALIGN_LEFT, AccountResources.IdRes.img_one);
                        params.leftMargin =  60;
                        imageView.setLayoutParams(params);
                        // The last-way check is tested first, so the corner badge wins. Type 15
                        // has no case in isLoginTypeAllowed, so a recommend item always takes the
                        // else branch.
                        if (isLoginTypeAllowed(item)) {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_other_way_corner);
                        } else {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_recom_login);
                        }
                        itemsLayout.addView(imageView);
                    }
                    break;
                case 1:
                    itemsImage = (ImageView) view.findViewById(AccountResources.IdRes.img_two);
                    itemsText = (TextView) view.findViewById(AccountResources.IdRes.tv_two);
                    if (isLoginTypeAllowed(item) || isRecommendItem(item)) {
                        itemsLayout = (PRelativeLayout) view.findViewById(AccountResources.IdRes.rl_two);

                        params.addRule(RelativeLayout.ALIGN_LEFT, AccountResources.IdRes.img_two);
                        params.leftMargin =  60;
                        imageView.setLayoutParams(params);
                        if (isLoginTypeAllowed(item)) {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_other_way_corner);
                        } else {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_recom_login);
                        }
                        itemsLayout.addView(imageView);
                    }
                    break;
                case 2:
                    itemsImage = (ImageView) view.findViewById(AccountResources.IdRes.img_three);
                    itemsText = (TextView) view.findViewById(AccountResources.IdRes.tv_three);
                    if (isLoginTypeAllowed(item) || isRecommendItem(item)) {
                        itemsLayout = (PRelativeLayout) view.findViewById(AccountResources.IdRes.rl_three);

                        params.addRule(RelativeLayout.ALIGN_LEFT, AccountResources.IdRes.img_three);
                        params.leftMargin =  60;
                        imageView.setLayoutParams(params);
                        if (isLoginTypeAllowed(item)) {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_other_way_corner);
                        } else {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_recom_login);
                        }
                        itemsLayout.addView(imageView);
                    }
                    break;
                // Covers index 3 and any later index, so a fifth item would reuse and overwrite
                // the fourth slot.
                default:
                    itemsImage = (ImageView) view.findViewById(AccountResources.IdRes.img_four);
                    itemsText = (TextView) view.findViewById(AccountResources.IdRes.tv_four);
                    if (isLoginTypeAllowed(item) || isRecommendItem(item)) {
                        itemsLayout = (PRelativeLayout) view.findViewById(AccountResources.IdRes.rl_four);

                        params.addRule(RelativeLayout.ALIGN_LEFT, AccountResources.IdRes.img_four);
                        params.leftMargin =  60;
                        imageView.setLayoutParams(params);
                        if (isLoginTypeAllowed(item)) {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_other_way_corner);
                        } else {
                            imageView.setImageResource(AccountResources.DrawableRes.psdk_recom_login);
                        }
                        itemsLayout.addView(imageView);
                    }
                    break;
            }
            // Slot contents are set after the switch for every item, badged or not. The type tag
            // lets the listener tell login types apart.
            itemsImage.setImageResource(item.iconRes);
            itemsText.setText(item.titleRes);
            itemsImage.setTag(item.type);
            itemsImage.setOnClickListener(otherWayView);
            i++;
        }
        // Styling runs once all slots are filled. The page is then attached to the container
        // before being returned, as PagerAdapter requires of instantiateItem.
        AccountViewUtils.applyStyle(view);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns the page view as the object.
        container.removeView((View) object);
    }

    /**
     * Whether the item's login type is the last login way used.
     */
    private boolean isLoginTypeAllowed(OtherWayView.LoginItem item) {
        // Each handled item type is paired with one stored code, and types without a case, such as
        // 2, 6 or 15, give false. Example: an item of type 3 returns true only when the stored
        // code is 2.
        boolean isAllowed = false;
        switch (item.type) {
            case 0:
                if (LoginPreferences.getLastLoginWayCode() == 29) {
                    isAllowed = true;
                }
                break;
            case 1:
                if (LoginPreferences.getLastLoginWayCode() == 4) {
                    isAllowed = true;
                }
                break;
            case 3:
                if (LoginPreferences.getLastLoginWayCode() == 2) {
                    isAllowed = true;
                }
                break;
            case 4:
                if (LoginPreferences.getLastLoginWayCode() == 30) {
                    isAllowed = true;
                }
                break;
            case 5:
                if (LoginPreferences.getLastLoginWayCode() == 1) {
                    isAllowed = true;
                }
                break;
            case 7:
                if (LoginPreferences.getLastLoginWayCode() == 28) {
                    isAllowed = true;
                }
                break;
            case 8:
                if (LoginPreferences.getLastLoginWayCode() == 32) {
                    isAllowed = true;
                }
                break;
        }
        return isAllowed;
    }

    private boolean isRecommendItem(OtherWayView.LoginItem item) {
        boolean bRecommendItem = false;
        // Only type 15 counts as recommended; every other type gives false.
        if (item.type == 15) {
            bRecommendItem = true;
        }
        return bRecommendItem;
    }

}
