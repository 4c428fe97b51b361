/*
 * Holds the content's vertical pull offset, positive when pulled down and negative when pulled up,
 * and turns finger movement into a damped delta. updateOffset keeps the previous offset, so the
 * starting, just-reached and direction queries compare the last two values. recordStartY,
 * updateTouchY and resetTouch keep the touch origin between moves of a gesture.
 */
package org.velreren.basecore.widget.ptr.layout;

public class PullOffsetHelper
{
    /**
     * Pull distance that sets the damping bands; the layout replaces it with its own maximum after
     * each layout pass.
     */
    private float maxPullOffset = 100;
    /**
     * Width of one damping band, a fifth of the maximum: 100 gives bands of 20.
     */
    private float pullStep = maxPullOffset / 5;
    private int delta; //< 本次 updateOffset 和上次的差值
    private int refreshOffset = 0; // 完成下拉刷新动作需要下拉的位移
    private int loadOffset = 0; // 完成上拉加载动作需要上拉的位移
    private int currentOffset = 0; // 当前内容的位移
    private int lastOffset = 0; // 上一次内容的位移

    private int lastTouchY = 0;
    private boolean touching = false;

    public PullOffsetHelper()
    {
    }


    public boolean isTouching()
    {
        return touching;
    }

    public int getRefreshOffset()
    {
        return refreshOffset;
    }

    public void setRefreshOffset(int refreshOffset)
    {
        this.refreshOffset = refreshOffset;
    }

    public int getDelta()
    {
        return delta;
    }

    protected void setDelta(int delta)
    {
        this.delta = delta;
    }

    public int getCurrentOffset()
    {
        return currentOffset;
    }

    public final void updateOffset(int offset) {
        lastOffset = currentOffset;
        currentOffset = offset;
    }

    public int getLoadOffset()
    {
        return loadOffset;
    }

    public void setLoadOffset(int loadOffset)
    {
        this.loadOffset = loadOffset;
    }

    public void setMaxPullOffset(float maxPullOffset) {
        this.maxPullOffset = maxPullOffset;
        pullStep = this.maxPullOffset / 5;
    }

    public void startTouch()
    {
        touching = true;
    }

    /**
     * Seeds the origin only while it is zero, so repeated calls within a gesture keep the first
     * value; a real Y of 0 also counts as unset.
     */
    public void recordStartY(int y) {
        if (lastTouchY == 0){
            this.lastTouchY = y;
        }
    }

    public void resetTouch()
    {
        this.lastTouchY = 0;
    }

    public void endTouch() {
        touching = false;
    }

    /**
     * Example: at offset 45 with a step of 20 the damping is 2, so a 10 px finger move gives a
     * delta of 5; the int cast drops fractions.
     */
    public final void updateTouchY(int newY) {
        float deltaY = newY - lastTouchY;
        lastTouchY = newY;
        setDelta((int)(deltaY / getDamping()));
    }

    public final float getDamping() {
        float radio;

        if (currentOffset < pullStep) {
            radio = 1f;
        } else if (currentOffset < 2 * pullStep) {
            radio = 1.5f;
        } else if (currentOffset < 3 * pullStep) {
            radio = 2f;
        } else if (currentOffset < 4 * pullStep) {
            radio = 3f;
        } else {
            radio = 4f;
        }

        return radio;
    }

    public boolean isMoved() {
        return currentOffset != 0;
    }

    public boolean isStartingMove() {
        return lastOffset == 0 && isMoved();
    }

    public boolean isJustReleasedUp() {
        return isAtTop() && lastOffset < 0;
    }

    public boolean isAtRefreshOffset() {
        return currentOffset >= refreshOffset;
    }

    public boolean justReachedRefresh() {
        return lastOffset != refreshOffset && isAtRefreshOffset();
    }

    public boolean isAtLoadOffset() {
        return currentOffset <= -loadOffset;
    }

    public boolean justReachedLoad() {
        return lastOffset != loadOffset && isAtLoadOffset();
    }

    public boolean isAtTop() {
        return currentOffset == 0;
    }

    public boolean isAtOffset(int targetOffset) {
        return currentOffset == targetOffset;
    }

    public boolean isPullingUp() {
        // Also true at zero right after a negative offset, so the step that lands on zero still
        // counts as an upward pull; isPullingDown mirrors this.
        return currentOffset < 0 || currentOffset == 0 && lastOffset < 0;
    }

    public boolean isPullingDown() {
        return currentOffset > 0 || currentOffset == 0 && lastOffset > 0;
    }

    /**
     * Keeps the refresh, load and maximum offsets; only motion and touch state are cleared.
     */
    public void reset()
    {
        delta = 0;
        currentOffset = 0;
        lastOffset = 0;

        lastTouchY = 0;
        touching = false;
    }
}
