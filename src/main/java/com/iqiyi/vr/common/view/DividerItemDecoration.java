/*
 * Draws a divider strip for each visible child of a RecyclerView and reserves room for it. The
 * two-argument constructor loads the theme's list divider drawable. The four-argument constructor
 * also adds a filled colour paint, and when both exist each strip gets the drawable first and the
 * colour rectangle over it. getItemOffsets always reserves dividerHeight pixels below every child.
 * onDrawOver picks the strip's direction from orientation: 1 draws an upright strip right of each
 * child, and 0 draws a flat strip below it.
 */
package com.iqiyi.vr.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds only 0 or 1, because the constructor rejects anything else; 1 selects drawHorizontal
     * and 0 selects drawVertical.
     */
    private int orientation;

    private int dividerHeight = 1;// 分区线高度，默认为1px
    private Paint paint;// 绘制分隔线的画笔
    private Drawable divider;// 绘制分隔线的图片

    /**
     * 默认的分隔线样式
     * (属性为系统定义的listDivider)
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Throws before any theme lookup when orientation is not 0 or 1. If the theme defines no
     * listDivider, divider stays null and both draw loops skip it.
     */
    public DividerItemDecoration(Context context, int orientation) {
        //判断构造参数，只接受 1 或 0
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        //使用TypedArray加载图片
        TypedArray ta = context.obtainStyledAttributes(ATTRS);
        divider = ta.getDrawable(0);
        // recycle hands the TypedArray back, so it must not be read after this line; the drawable
        // has already been taken out of it.
        ta.recycle();
    }

    /**
     * 自定义分隔线
     *
     * @param context      上下文
     * @param orientation  列表方向
     * @param dividerHeight 分隔线高度
     * @param dividerColor  分隔线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        // Set after delegating to the other constructor, so the custom height replaces the 1px
        // default for both the offsets and the drawn strips.
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    //获取分隔线尺寸
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever super set: left, top and right are 0 and the bottom is
        // dividerHeight, for both orientations. For example, a height of 2 gives every item 2
        // extra pixels below it.
        outRect.set(0, 0, 0, dividerHeight);
    }

    //绘制分隔线
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so strips lie on top of item content
        // wherever they overlap.
        super.onDrawOver(c, parent, state);

        //绘制
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * 绘制横向 item 分割线
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The strip spans the parent's width inside its padding. With a width of 1080 and 16px
        // padding on each side, it runs from x 16 to x 1064.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin: a child with bottom 200 and margin 10
            // gets a strip from y 210 to 210 + dividerHeight. The cast requires
            // RecyclerView.LayoutParams on every child.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

    }

    /**
     * 绘制纵向 item 分割线
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Works like drawVertical with the axes swapped: strips span the padded height and start
        // past each child's right edge plus its right margin.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

    }
}
