/*
 * Draws a pinned copy of the current section header over a scrolling list, for a host ViewGroup
 * and a ListViewDelegate that supplies item views, types and positions. An item counts as a header
 * when the delegate reports its view type as selectable. onScroll and refresh find the header at
 * or before the first visible position and measure its view outside the list. They then compute
 * headerOffset so the next header pushes it up, and drawHeader paints it with a shadow below.
 * onTouchEvent routes gestures that start on the pinned header to its view, turns a release into
 * an item click, and hands the gesture back to the list once it moves past the touch slop. init
 * must run first so touchSlop and the shadow are set.
 */
package org.velreren.basecore.widget.ptr.sticky;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.widget.ptr.layout.ItemInfo;
import org.velreren.basecore.widget.ptr.layout.ListViewDelegate;

/**
 * StickyHeaderDecor : 处理粘性原生滑动实现
 */

public class StickyHeaderDecor {
	private final ViewGroup hostView;
	private final ListViewDelegate adapter;
	private final Rect hitRect = new Rect();
	private final PointF touchPoint = new PointF();
	/**
	 * currentHeader is the header being drawn; cachedHeader holds the last released one so
	 * bindHeader can reuse its view.
	 */
	private ItemInfo cachedHeader, currentHeader;
	/**
	 * Vertical shift used when drawing and hit-testing; 0, or negative while the next header
	 * pushes the pinned one up.
	 */
	private int headerOffset;
	private Drawable shadowDrawable;
	private int shadowHeight;
	/**
	 * Gap from the pinned header's bottom to the next header's top, or Integer.MAX_VALUE when no
	 * next header is in range.
	 */
	private int nextHeaderOffset;
	/**
	 * Created on the first bind and cancelled on release; each touch on the header starts it, and
	 * its updates invalidate the host.
	 */
	private ValueAnimator fadeAnimator = null;
	private View touchedHeaderView;
	/**
	 * Copy of the DOWN that began a header gesture, replayed to the list if the gesture becomes a
	 * scroll; recycled in resetTouch.
	 */
	private MotionEvent downEvent;
	private int touchSlop;

	public StickyHeaderDecor(ViewGroup hostView, ListViewDelegate adapter) {
		this.hostView = hostView;
		this.adapter = adapter;
	}

	public void init() {
		touchSlop = ViewConfiguration.get(hostView.getContext()).getScaledTouchSlop();
		setShadowVisible(true);
	}

	public void refresh() {
		releaseHeader();
		// The released header is discarded as well, so the next bind builds a fresh ItemInfo; the
		// visible count is inclusive, e.g. positions 3..7 give 5.
		cachedHeader = null;
		if (adapter.getItemCount() > 0) {
			int firstVisiblePosition = adapter.getFirstVisiblePosition();
			int headerPosition = findHeaderPosition(firstVisiblePosition);
			if (headerPosition != -1) {
				updateHeaderOffset(headerPosition, firstVisiblePosition, adapter.getLastVisiblePosition() - firstVisiblePosition + 1);
			}
		}
	}

	public void drawHeader(Canvas canvas) {
		if (currentHeader == null) {
			return;
		}

		final int paddingLeft = adapter.getListPaddingLeft();
		final int paddingTop = adapter.getListPaddingTop();
		View header = currentHeader.view;
		canvas.save();
		// The shadow is cut at the next header: header 100px, shadow 15px, next header 6px below
		// gives a clip height of 106px.
		int clipHeight = header.getHeight() + (shadowDrawable == null ? 0 : Math.min(shadowHeight, nextHeaderOffset));
		canvas.clipRect(paddingLeft, paddingTop, paddingLeft + header.getWidth(), clipHeight + paddingTop);
		// The clip is set before the translate, so a negative headerOffset slides the header's top
		// above the list padding, where it is cut off.
		canvas.translate(paddingLeft, paddingTop + headerOffset);
		adapter.drawChild(canvas, currentHeader.view, hostView.getDrawingTime());
		// The shadow is drawn only while the next header lies below the pinned one.
		if (shadowDrawable != null && nextHeaderOffset > 0) {
			shadowDrawable.setBounds(currentHeader.view.getLeft(), currentHeader.view.getBottom(), currentHeader.view.getRight(),
					currentHeader.view.getBottom() + shadowHeight);
			shadowDrawable.draw(canvas);
		}
		canvas.restore();
	}

	public void invalidateHeader() {
		if (currentHeader != null) {
			currentHeader.view.invalidate();
		}
	}

	public void postInvalidateHeader() {
		if (currentHeader != null) {
			currentHeader.view.postInvalidate();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		float tx = event.getX();
		float ty = event.getY();
		int action = event.getAction();
		// A capture begins only on a DOWN inside the shifted header area while no other capture is
		// active.
		if (action == MotionEvent.ACTION_DOWN && touchedHeaderView == null && currentHeader != null) {
			if (isTouchInHeader(currentHeader.view, tx, ty)) {
				touchedHeaderView = currentHeader.view;
				touchPoint.x = tx;
				touchPoint.y = ty;
				downEvent = MotionEvent.obtain(event);
			}
		}

		boolean touched = touchedHeaderView != null;
		if (touched) {
			if (isTouchInHeader(touchedHeaderView, tx, ty)) {
				// While the finger stays on the header, the parent may not intercept and the
				// header view gets the event; DOWN and MOVE are consumed here.
				hostView.requestDisallowInterceptTouchEvent(true);
				touchedHeaderView.dispatchTouchEvent(event);
				if (fadeAnimator != null) {
					fadeAnimator.start();
				}
				if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN) {
					return true;
				}
			}
			if (action == MotionEvent.ACTION_UP) {
				// On UP the list gets the event and the pinned header is clicked through the
				// delegate, whether or not the UP lands on the header.
				adapter.handleTouchEvent(event);
				dispatchHeaderClick();
				resetTouch();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				resetTouch();
			} else if (action == MotionEvent.ACTION_MOVE) {
				float dy = ty - touchPoint.y;
				// Example: slop 24px, finger moved 30px; the header view gets a CANCEL, then the
				// list gets the saved DOWN and this MOVE, so it scrolls from the original touch
				// point.
				if (Math.abs(dy) > touchSlop) {
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					touchedHeaderView.dispatchTouchEvent(cancelEvent);
					cancelEvent.recycle();
					adapter.handleTouchEvent(downEvent);
					adapter.handleTouchEvent(event);
					resetTouch();
				}
			}
		}

		// True for every event seen while a capture was active, including the one that ends it.
		return touched;
	}

	public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
		if (currentHeader != null) {
			// Despite its name, this holds left plus right padding; a content width that differs
			// from the header's width rebinds it.
			int paddingLeft = hostView.getPaddingLeft() + hostView.getPaddingRight();
			if ((right - left - paddingLeft) != currentHeader.view.getWidth()) {
				refresh();
			}
			// refresh may have dropped the header, hence the re-check; pinned ensures each header
			// view is attached only once.
			if (currentHeader != null && !currentHeader.pinned) {
				attachHeaderToWindow();
				currentHeader.pinned = true;
			}
		}
	}

	public void onScroll(int firstVisibleItem, int visibleItemCount) {
		// With no items, or when isAtTopEdge is false, the current header is left as it is.
		if (adapter == null || adapter.isEmpty() || !adapter.isAtTopEdge()) {
			return;
		}

		if (adapter.isItemSelectable(adapter.getItemViewTypeAt(firstVisibleItem))) { // 如果第一个可见元素“可选择”
			View firstView = adapter.getViewAt(0);
			// 第一个可见元素没有贴在列表顶部时才显示粘性标题
			if (firstView != null && firstView.getTop() != adapter.getListPaddingTop()) {
				updateHeaderOffset(firstVisibleItem, firstVisibleItem, visibleItemCount);
			} else {
				releaseHeader();
			}
		} else { // 第一个可见元素“不可选择”的情况，向前查找标题
			int headerPosition = findHeaderPosition(firstVisibleItem);
			if (headerPosition > -1) {
				updateHeaderOffset(headerPosition, firstVisibleItem, visibleItemCount);
			} else {
				releaseHeader();
			}
		}
	}

	public void releaseHeader() {
		if (currentHeader != null) {
			// The ItemInfo is kept for view reuse; the animator is dropped and recreated on the
			// next bind.
			cachedHeader = currentHeader;
			currentHeader = null;
			if (fadeAnimator != null) {
				fadeAnimator.cancel();
				fadeAnimator = null;
			}
		}
	}

	private void setShadowVisible(boolean enabled) {
		if (enabled) {
			if (shadowDrawable == null) {
				int[] colors = {0x27949494, 0x04949494, 0x00949494};
				shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
				// A 5dp top-to-bottom gradient below the header.
				shadowHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, hostView.getResources().getDisplayMetrics());
			}
		} else {
			if (shadowDrawable != null) {
				shadowDrawable = null;
				shadowHeight = 0;
			}
		}
	}

	/**
	 * 绑定标题ItemView到粘性实现控制中， 并计算Offset
	 *
	 * @param headerPosition 标题的index
	 * @param firstVisiblePosition 第一个可见元素index
	 * @param visibleItemCount 可见元素个数
	 */
	private void updateHeaderOffset(int headerPosition, int firstVisiblePosition, int visibleItemCount) {
		// A header at a different position is released first so the bound view always matches
		// headerPosition.
		if (currentHeader != null && currentHeader.position != headerPosition) {
			releaseHeader();
		}
		if (currentHeader == null) {
			bindHeader(headerPosition);
		}
		// 查找下一个固定标题的index
		int nextHeaderPos = headerPosition + 1;
		// Window size is the visible count minus items before nextHeaderPos: first 10, header 8,
		// count 6 gives 6 - (9 - 10) = 7, scanning 9..15.
		if (nextHeaderPos < adapter.getItemCount()) {
			int nextHeaderIndex = findNextHeaderPosition(nextHeaderPos, adapter.getLastVisiblePosition(), visibleItemCount - (nextHeaderPos - firstVisiblePosition));
			if (nextHeaderIndex > -1) {
				// 将绝对position index转换成可见item范围的相对position.
				View nextHeaderView = adapter.getViewAt(nextHeaderIndex - firstVisiblePosition);
				if (nextHeaderView != null) {
					// 下一个标题顶到当前标题底部时，当前标题向上推出
					int measuredBottom = currentHeader.view.getBottom() + hostView.getPaddingTop();
					// Example: header bottom 120, top padding 0, next header top 90 gives -30, so
					// the pinned header is drawn 30px higher.
					nextHeaderOffset = nextHeaderView.getTop() - measuredBottom;
					headerOffset = nextHeaderOffset < 0 ? nextHeaderOffset : 0;
				}
			} else {
				headerOffset = 0;
				nextHeaderOffset = Integer.MAX_VALUE; // 赋值标记，判断无limit offset
			}
		}
	}

	/**
	 * 查找下一个固定标题的index。
	 *
	 * @param startIndex 起始index
	 * @param count 可见item个数
	 */
	private int findNextHeaderPosition(int startIndex, int lastVisibleItem, int count) {
		int max = adapter.getItemCount();
		// The count is clamped so the scan never passes the last item.
		if (lastVisibleItem < max) {
			if ((startIndex + count) >= max) {
				count = max - startIndex;
			}

			int end = startIndex + count;
			for (int i = startIndex; i < end; i++) {
				int type = adapter.getItemViewTypeAt(i);
				if (adapter.isItemSelectable(type)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 查找标题的index
	 */
	private int findHeaderPosition(int firstVisibleItem) {
		if (firstVisibleItem < adapter.getItemCount()) {
			// 优先通过SectionIndexer定位标题
			if (adapter.getSectionIndexer() != null) {
				SectionIndexer indexer = adapter.getSectionIndexer();
				int sectionIndex = indexer.getSectionForPosition(firstVisibleItem);
				int sectionPosition = indexer.getPositionForSection(sectionIndex);
				int type = adapter.getItemViewTypeAt(sectionPosition);
				if (adapter.isItemSelectable(type)) {
					return sectionPosition;
				}
			}

			for (int i = firstVisibleItem; i >= 0; i--) {
				int type = adapter.getItemViewTypeAt(i);
				if (adapter.isItemSelectable(type)) {
					return i;
				}
			}
		}
		return -1;
	}

	private boolean isTouchInHeader(View header, float tx, float ty) {
		header.getHitRect(hitRect);
		// The header view is laid out at 0,0, so its hit rect is moved by headerOffset and the
		// host's paddings into host coordinates.
		hitRect.top += headerOffset;
		hitRect.bottom += headerOffset + hostView.getPaddingTop();
		hitRect.left += hostView.getPaddingLeft();
		hitRect.right -= hostView.getPaddingRight();
		return hitRect.contains((int)tx, (int)ty);
	}

	private void resetTouch() {
		touchedHeaderView = null;
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
	}

	private boolean dispatchHeaderClick() {
		if (currentHeader != null) {
			return adapter.performItemClick(currentHeader.view, currentHeader.position, currentHeader.id);
		}
		return false;
	}

	/**
	 * @param headerPosition
	 *            item position in adapter.
	 */
	private void bindHeader(int headerPosition) {
		// The cached view is passed to the delegate for reuse; the cache is cleared so one
		// ItemInfo is never shared.
		ItemInfo header = cachedHeader;
		cachedHeader = null;

		if (header == null) {
			header = new ItemInfo();
		}

		View view = adapter.getOrCreateViewAt(headerPosition, header.view);
		if (view != null) {
			ViewGroup.LayoutParams p = view.getLayoutParams();
			if (p == null) {
				p = adapter.generateDefaultLayoutParams();
				view.setLayoutParams(p);
			}

			// The layout height is decoded as a measure spec; an UNSPECIFIED mode becomes EXACTLY
			// and the size is capped at the list's inner height.
			int hMode = View.MeasureSpec.getMode(p.height);
			int hSize = View.MeasureSpec.getSize(p.height);
			if (hMode == View.MeasureSpec.UNSPECIFIED) {
				hMode = View.MeasureSpec.EXACTLY;
			}

			int maxHeight = hostView.getHeight() - adapter.getListPaddingTop() - adapter.getListPaddingBottom();
			if (hSize > maxHeight) {
				hSize = maxHeight;
			}

			int wSpec = View.MeasureSpec.makeMeasureSpec(
					hostView.getWidth() - adapter.getListPaddingLeft() - adapter.getListPaddingRight(), View.MeasureSpec.EXACTLY);
			int hSpec = View.MeasureSpec.makeMeasureSpec(hSize, hMode);
			view.measure(wSpec, hSpec);
			// Laid out at the origin; drawHeader translates it into place.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

			headerOffset = 0;
			header.view = view;
			header.position = headerPosition;
			header.id = adapter.getItemIdAt(headerPosition);

			currentHeader = header;

			if (fadeAnimator == null) {
				fadeAnimator = new ValueAnimator();
				fadeAnimator.setIntValues(0, 100);
				fadeAnimator.setDuration(2000);
				fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						hostView.invalidate();
					}
				});
			}
		}
	}


	private void attachHeaderToWindow() {
		try {
			// 获取到AttachInfo实例
			Field mAttachInfo = View.class.getDeclaredField("mAttachInfo");
			mAttachInfo.setAccessible(true);
			Object attachInfo = mAttachInfo.get(hostView);
			invokeDispatchAttached(this.currentHeader.view, attachInfo);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
		}
	}

	private void invokeDispatchAttached(View view, Object attachinfo) {
		try {
			Method[] methods = View.class.getDeclaredMethods();
			Method dispatchAttachedToWindowMehtod = null;
			// 获取 dispatchAttachedToWindow 方法
			for (Method method : methods) {
				// Takes the first method of that name and calls it with the attach info and the
				// view's visibility, then restores its accessibility.
				if ("dispatchAttachedToWindow".equals(method.getName())) {
					dispatchAttachedToWindowMehtod = method;
					break;
				}
			}
			if (dispatchAttachedToWindowMehtod != null) {
				dispatchAttachedToWindowMehtod.setAccessible(true);
				dispatchAttachedToWindowMehtod.invoke(view,attachinfo,view.getVisibility());
				dispatchAttachedToWindowMehtod.setAccessible(false);
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
