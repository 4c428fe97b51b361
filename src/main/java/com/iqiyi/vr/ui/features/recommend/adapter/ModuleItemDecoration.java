/*
 * Sizes and paints the gaps between home-feed module cards in a RecyclerView. getItemOffsets
 * chooses one of four insets for each adapter position: zero for the five special module types, a
 * right gap on the last row, a bottom gap at a row end, or both a screen-scaled right gap and a
 * bottom gap. The row tests read span sizes from the layout manager's SpanSizeLookup and page
 * numbers from ModulesAdapter. Separately, onDraw paints the divider drawable as a strip along the
 * top of most attached children. The drawable, its thickness and the screen width are fixed once
 * at construction.
 */
package com.iqiyi.vr.ui.features.recommend.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.recommend.viewholder.BaseViewHolder;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.utils.DisplayUtils;

public class ModuleItemDecoration extends RecyclerView.ItemDecoration {
    private final static int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    /**
     * Thickness in pixels, used as the painted strip height and as every bottom gap and last-row
     * right gap; the constructor always overwrites the initial 3.
     */
    private int dividerSize = 3;
    private int screenWidth = 0;

    /**
     * The drawable and the screen width are looked up once here, and every later draw and offset
     * call reuses them.
     */
    public ModuleItemDecoration(Context context, int dividerSize, int dividerRes) {
        divider = ContextCompat.getDrawable(context, dividerRes);
        this.dividerSize = dividerSize;
        this.screenWidth = DisplayUtils.getScreenWidth(context);
    }

    /**
     * An item decoration's onDraw runs before the children are drawn, so the strips lie beneath
     * item content wherever they overlap.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    /**
     * Returns a span size, which getItemOffsets stores as spanCount. A grid gives the lookup's
     * value for this position, and a staggered grid gives the full span count. Any other manager
     * gives -1, and then both row tests return false.
     */
    private int getSpanSize(RecyclerView parent, int position) {
        int spanSize = -1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
            spanSize = lookup.getSpanSize(position);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            spanSize = spanCount;
        }
        return spanSize;
    }

    public void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        // Index 0 is the first attached child, whatever adapter position it holds, and it never
        // gets a strip; refresh-button and carousel children are skipped by id.
        for (int i = 1; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child.getId() == R.id.btn_refresh) {
                continue;
            }

            if (child.getId() == R.id.module1_viewpager) {
                continue;
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip covers the child's width plus its horizontal margins and runs dividerSize
            // past the right edge, so it also crosses a right gap of that size.
            final int left = child.getLeft() - layoutParams.leftMargin;
            final int right = child.getRight() + layoutParams.rightMargin + dividerSize;
            final int top = child.getTop() + layoutParams.topMargin;
            final int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);

            divider.draw(c);
        }

    }

    /**
     * In a grid, a full-width item (span 6) ends its row, and so does one whose page number fills
     * the last slot. With span 2 there are 6 / 2 = 3 per row, so page numbers 2, 5 and 8 give (n +
     * 1) % 3 == 0. In a vertical staggered grid the adapter position is tested instead.
     */
    private boolean isRowEnd(RecyclerView parent, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        final ModulesAdapter adapter = (ModulesAdapter) parent.getAdapter();
        final CardItem module = adapter.getModule(position);

        if (manager instanceof GridLayoutManager) {
            if (spanCount == 6 || (module.getPageNumber() + 1) % (6 / spanCount) == 0) {
                return true;
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Horizontal staggered grid: positions at or past the last full multiple, e.g.
                // itemCount 7 and spanCount 3 gives positions 6 and up.
                if (position >= itemCount - (itemCount % spanCount)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Grid and vertical staggered grid both treat positions at or past itemCount - itemCount %
     * spanCount as the last row. With itemCount 10 and span 3 that is 10 - 1 = 9, so only position
     * 9 qualifies. When itemCount divides evenly, the threshold equals itemCount and no position
     * qualifies.
     */
    private boolean isLastRow(RecyclerView parent, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            if (position >= itemCount - itemCount % spanCount) {
                return true;
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) manager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (position >= itemCount - itemCount % spanCount) {
                    return true;
                }
            } else {
                // Horizontal staggered grid: every spanCount-th position, such as 2, 5 and 8 for
                // spanCount 3.
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps the module value held by the child's BaseViewHolder to a ModuleType; only the five
     * types 51 to 55 count as special and get no inset.
     */
    private boolean isSpecialModule(RecyclerView parent, View child) {
        ModuleType moduleType = ModuleType.fromCode(((BaseViewHolder)parent.getChildViewHolder(child)).getModuleValue());
        if (moduleType == ModuleType.Module_51_Data) {
            return true;
        } else if (moduleType == ModuleType.Module_52_Data) {
            return true;
        } else if(moduleType == ModuleType.Module_53_Data) {
            return true;
        } else if(moduleType == ModuleType.Module_54_Data) {
            return true;
        } else if (moduleType==ModuleType.Module_55_Data) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * RecyclerView's default four-argument getItemOffsets calls this older overload with the
     * item's layout position.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanSize(parent, itemPosition);
        // findViewByPosition() only finds views that are attached, so an item not yet laid out gives a null view
        // here.
        View view = parent.getLayoutManager().findViewByPosition(itemPosition);
        if (view != null && isSpecialModule(parent, view)) {
            outRect.set(0, 0, 0, 0);
        } else {
            int itemCount = parent.getAdapter().getItemCount();
            // The last-row test runs first, so a last-row item gets only a right gap even when it
            // also ends its row.
            if (isLastRow(parent, itemPosition, spanCount, itemCount)) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                if (isRowEnd(parent, itemPosition, spanCount, itemCount)) {
                    outRect.set(0, 0, 0, dividerSize);
                } else {
                    // Three-span items use a rate of 1.5. On a 1080-pixel-wide screen, 1.0 / 375 *
                    // 1080 = 2.88, which rounds to 3; with 1.5 it is 4.32, which rounds to 4.
                    float rate = 1.0f;
                    if (spanCount == 3) {
                        rate = 1.5f;
                    }
                    // right gap scales with the screen width against a 375-unit layout width
                    outRect.set(0, 0, (int)Math.rint(rate / 375f * screenWidth), dividerSize);
                }
            }
        }
    }

}
