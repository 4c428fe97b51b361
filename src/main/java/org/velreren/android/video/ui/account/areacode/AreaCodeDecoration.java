/*
 * Draws the dividers and group titles for the area-code list from the same display list the
 * adapter shows, with the common regions at its front. getItemOffsets reserves headerHeight pixels
 * above each row that starts a group. onDrawOver paints a divider under every visible row and a
 * title in those reserved gaps, and onDraw paints a pinned header for the group of the first
 * visible row. A group starts at position 1 (the common-regions title), at the first row after the
 * common block, and wherever the first letter of shortCode changes; position 0 never gets a
 * header.
 */
package org.velreren.android.video.ui.account.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.AccountResources;

public class AreaCodeDecoration extends RecyclerView.ItemDecoration {
    private List<Region> regions;
    private List<Region> commonRegions;

    private Context context; //上下文
    private Paint paint; //画笔

    private int headerHeight; //头高度
    /**
     * Static, so all instances share the text size set by the most recent constructor call.
     */
    private static int sectionTextSize, sectionTextColor;
    private Rect textBounds; //文字边界
    private float textLeftMargin; //文字左边间隔
    private int indexWidth; //索引宽度

    private Drawable divider; //分割线drawable对象

    static {
        sectionTextColor = Color.parseColor("#999999");
    }

    /**
     * divid is a drawable resource id for the divider. headerHeight is 20dp plus 14dp, so at
     * density 2.0 it is 40 + 28 = 68 px. The lists are kept by reference, so their contents are
     * read at draw time.
     */
    public AreaCodeDecoration(Context context, List<Region> regions, List<Region> commonRegions, int divid) {
        this.context = context;
        this.regions = regions;
        this.commonRegions = commonRegions;
        textLeftMargin = context.getResources().getDimension(AccountResources.DimenRes.psdk_area_selected_margin_left);
        paint = new Paint();
        textBounds = new Rect();
        indexWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        sectionTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        headerHeight = indexWidth + sectionTextSize;

        divider = context.getResources().getDrawable(divid);
        paint.setTextSize(sectionTextSize);
        paint.setAntiAlias(true);
    }

    // 绘制分割线和分组标题
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider sits just below the child's bottom margin and is one intrinsic height
            // tall. It is drawn before the header checks, so rows without a title still get a
            // line.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
            int position = params.getViewLayoutPosition();
            if(regions == null || regions.isEmpty() || position > regions.size() - 1 || position < 1) {
                continue;
            }
            if(position > 0) {
                if(position == 1) {
                    drawSectionTitle(c, left, right, child, params, position);
                } else if(position >= commonRegions.size() && (position == commonRegions.size() || (regions.get(position).shortCode != null && !regions.get(position).shortCode.substring(0,1).equals(regions.get(position-1).shortCode.substring(0, 1))))) {
                    drawSectionTitle(c, left, right, child, params, position);
                }
            }
        }
    }

    private void drawSectionTitle(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(sectionTextColor);
        // The initial is taken before the position check, so shortCode must be non-empty even at
        // position 1, where the common-regions string replaces it.
        String title = regions.get(position).shortCode.substring(0, 1);
        if(position == 1) {
            title = context.getResources().getString(AccountResources.StringRes.psdk_phone_register_common_region);
        }
        paint.getTextBounds(title, 0, title.length(), textBounds);
        // The x position is textLeftMargin, and the baseline sits a quarter of that margin below
        // the child's top edge minus its top margin.
        c.drawText(title, textLeftMargin, child.getTop() - params.topMargin + textLeftMargin / 4, paint);
    }

    // 绘制悬停在顶部的分组标题
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Casts to LinearLayoutManager, so the list must use one; the activity installs it.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if(regions == null || regions.isEmpty() || firstPosition > regions.size() - 1 || firstPosition < 1) {
            return;
        }

        String currentCode = regions.get(firstPosition).shortCode.substring(0, 1);
        View childView = parent.findViewHolderForLayoutPosition(firstPosition).itemView;
        boolean flag = false;
        // Push-up effect: when the next row starts a new letter and the first row's bottom has
        // risen above headerHeight, the canvas shifts up by the difference. Example: with
        // headerHeight 68, child top -50 and height 100, the bottom is at 50, so the canvas shifts
        // by 50 - 68 = -18. The common block never pushes.
        if(firstPosition + 1 < regions.size() && !(firstPosition < commonRegions.size())) {
            if(!currentCode.equals(regions.get(firstPosition + 1).shortCode.substring(0, 1)) && childView.getHeight() + childView.getTop() < headerHeight) {
                c.save();
                flag = true;
                c.translate(0, childView.getHeight() + childView.getTop() - headerHeight);
            }
        }
        // Fills a band headerHeight tall at the top padding with a mostly opaque white (alpha F2).
        paint.setColor(Color.parseColor("#F2FFFFFF"));
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
        paint.setColor(sectionTextColor);
        String title = null;
        if(firstPosition < commonRegions.size()) {
            title = context.getResources().getString(AccountResources.StringRes.psdk_phone_register_common_region);
        } else {
            title = currentCode;
        }
        paint.getTextBounds(title, 0, title.length(), textBounds);
        // The baseline simplifies to paddingTop + headerHeight/2 + textHeight/2 +
        // textLeftMargin/4, which centres the text in the band and then nudges it down. Example:
        // padding 0, header 68, text height 20 and margin 40 give 34 + 10 + 10 = 54.
        c.drawText(title, textLeftMargin, parent.getPaddingTop() + headerHeight + textLeftMargin / 4 - (headerHeight / 2f - textBounds.height() / 2f), paint);
        // Restores only when save ran, so the save and restore calls stay paired.
        if(flag) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the layout position, the same kind onDrawOver reads, so reserved gaps and drawn
        // titles line up.
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        if(regions == null || regions.isEmpty() || position > regions.size() - 1 || position < 0) {
            return;
        }

        if(position > 0) {
            if(position == 1) {
                outRect.set(0, headerHeight, 0, 0);
            } else if ((position == commonRegions.size() || position > commonRegions.size()) && (position == commonRegions.size() || !(regions.get(position).shortCode.substring(0, 1) == null) && !regions.get(position).shortCode.substring(0, 1).equals(regions.get(position - 1).shortCode.substring(0,1)))) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }

    }
}
