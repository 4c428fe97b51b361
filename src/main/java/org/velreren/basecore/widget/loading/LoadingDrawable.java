/*
 * Draws an animated ring that spins while loading and then settles into a success check or an
 * error stem with a dot. One ValueAnimator at a time drives it, and its update callback rebuilds
 * mArcPath through updateArc and then invalidates. start() begins the endless spin. transitionTo()
 * either retargets a running spin or, from rest, starts a spin with a pending substitute state
 * that the shared listener applies. While mIsFullDistance is true the spin converges on a target
 * angle; startStateAnimation then launches a 200 ms stroke of the check or stem path. All geometry
 * comes from onBoundsChange, so nothing animates before bounds are set.
 */
package org.velreren.basecore.widget.loading;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class LoadingDrawable extends Drawable implements Animatable {
	/**
	 * Receives the start, end, cancel and repeat of the current animator with the internal state
	 * value (0 progress, 1 success, 2 error); because ValueAnimator.cancel also ends an animator,
	 * a cancel is followed by an end event.
	 */
	public interface StateListener {
	    /**
	     * @param state 当前状态
	     * @param event 1 开始, 2 结束, 3 取消, 4 重复
	     * @param transitionDone 成功或错误状态的动画已结束
	     */
	    public void onStateChanged(int state, int event, boolean transitionDone);
	}
	/**
	 * These codes are private, so callers of transitionTo and setColorForState pass the raw ints;
	 * STATE_NONE is the value after reset, from which transitionTo starts a fresh spin.
	 */
	private static final int STATE_PROGRESS = 0;
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_ERROR = 2;
	private static final int STATE_NONE = 3;
	/**
	 * COLOR_GREEN_DEFAULT and COLOR_ORANGE are also compared by value in draw to decide whether
	 * the inner mark gets a darker shade.
	 */
	private final static int COLOR_GREEN = Color.parseColor("#77F27E");
	private final static int COLOR_GREEN_DEFAULT = COLOR_GREEN;
	private final static int COLOR_ORANGE = Color.parseColor("#FFA800");
	/**
	 * At the same fraction the decelerate curve is ahead of the accelerate curve, so in updateArc
	 * the arc head leads its tail and the two meet at fractions 0 and 1.
	 */
	private final static Interpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
	private final static Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
	private StateListener mStateListener;
	
	private int mStrokeWidth = dpToPx(4);
	private int mBaseColor = COLOR_GREEN;
	private int mFirstColor = COLOR_GREEN_DEFAULT;
	private int mSecondColor = COLOR_ORANGE;
	private RectF mCircleRect;
	private Path mCheckPath;
	private Path mStemPath;
	private long mDuration = 800;
	/**
	 * Tail (mArcStart) and head (mArcEnd) angles of the last arc built, in degrees clockwise from
	 * three o'clock; they are not wrapped into 0..360.
	 */
	private float mArcStart = 0;
	private float mArcEnd = 0f;
	/**
	 * Angle each spin cycle starts from; a cycle sweeps 540 degrees, so onAnimationRepeat flips it
	 * between -90 (top) and 90 (bottom).
	 */
	private float mStartAngle = -90f;
	/**
	 * True while the spin animator drives the arc and false while the check or stem is stroked; it
	 * selects branches in draw and updateArc and blocks a second spin in startStateAnimation.
	 */
	private boolean mIsFullDistance = false;
	private boolean mShouldDrawDot = false;
	/**
	 * Angle where the spinning tail must come to rest: 200 for success, where mCheckPath begins,
	 * and -90 for error, where mStemPath begins.
	 */
	private int mTargetDegree = 200;
	private ValueAnimator mAnimator;
	private int mState = STATE_NONE;
	/**
	 * Result requested by transitionTo while at rest; the listener copies it into mState once the
	 * new spin starts or repeats.
	 */
	private int mSubstituteState = STATE_NONE;
	private boolean mIsBoundsReady = false;
	/**
	 * Marks a start that still has to be replayed: start() leaves it set when bounds are missing,
	 * and onBoundsChange sets it when it interrupts a running animation.
	 */
	private boolean mInterruptableInner = false;
	private Paint mPaint = new Paint();
	private PathMeasure mPathMeasure;
	private Path mArcPath;
    private PaintFlagsDrawFilter mDrawFilter;
    private Animator.AnimatorListener mAnimatorListener;
	/**
	 * Round caps also give the error dot its round shape, and the one listener built here is
	 * attached to every animator.
	 */
	public LoadingDrawable() {
		mPaint.setColor(mBaseColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setAntiAlias(true);
		mPathMeasure = new PathMeasure();
		mArcPath = new Path();
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        mAnimatorListener = createAnimatorListener();
	}


	/**
	 * Only picks paint settings per state and draws the prepared paths; all animation math lives
	 * in updateArc, and STATE_NONE draws nothing.
	 */
	@Override
	public void draw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter); 

		switch (mState) {
		case STATE_PROGRESS:
			mPaint.setColor(mBaseColor);
			canvas.drawPath(mArcPath, mPaint);
			break;
		case STATE_SUCCESS:

			// Stroke phase: full ring in the result colour with the partial check drawn on top.
			if (!mIsFullDistance) {
				mPaint.setColor(mFirstColor);
				canvas.drawCircle(mCircleRect.centerX(), mCircleRect.centerY(),
						mCircleRect.width() / 2, mPaint);

				// The darker green is used only while the success colour is still the default; a
				// custom colour leaves the check the same colour as the ring.
				if (mFirstColor == COLOR_GREEN_DEFAULT) {
					mPaint.setColor(Color.parseColor("#23D41E"));
				}
				// Rounds the bend of the check and is cleared right away, so the ring and arcs on
				// later frames stay sharp-free of it.
				mPaint.setPathEffect(new CornerPathEffect(8));
				canvas.drawPath(mArcPath, mPaint);
				mPaint.setPathEffect(null);
			} else {

				// Spin phase: updateArc has already blended the paint colour toward the success
				// colour.
				canvas.drawPath(mArcPath, mPaint);

			}
			break;
		case STATE_ERROR:

			if (!mIsFullDistance) {
				mPaint.setColor(mSecondColor);
				canvas.drawCircle(mCircleRect.centerX(), mCircleRect.centerY(),
						mCircleRect.width() / 2, mPaint);

				if (mSecondColor == COLOR_ORANGE) {
					mPaint.setColor(Color.parseColor("#FF7E00"));
				}
				canvas.drawPath(mArcPath, mPaint);
				// The dot sits 0.55 radius below centre, under the stem that ends a quarter radius
				// below centre; the wider stroke it sets is restored only by reset.
				if (mShouldDrawDot) {
					mPaint.setStrokeWidth(mStrokeWidth * 1.2f);
					canvas.drawPoint(mCircleRect.centerX(), mCircleRect.centerY()
							+ mCircleRect.width() * 1.1f / 4, mPaint);
				}
			} else {

				canvas.drawPath(mArcPath, mPaint);
			}
			break;

		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	
	public void setStateListener(StateListener listener) {
		mStateListener = listener;
	}
	/**
	 * reset() reapplies this width after the error dot has widened the paint.
	 */
	public void setStrokeWidth(int width) {
		mStrokeWidth = width;
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	/**
	 * Pass 1 for the success colour and 2 for the error colour; any other value sets the spin
	 * colour, which updateArc blends into the result colour.
	 */
	public void setColorForState(int state, int color) {
		if (state == STATE_SUCCESS) {
			mFirstColor = color;
		} else if (state == STATE_ERROR) {
			mSecondColor = color;
		} else {
			mBaseColor = color;
		}
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		int width = bounds.width();
		int height = bounds.height();
		int cx = width / 2;
		int cy = height / 2;

		int radius = (Math.min(width, height) - dpToPx(10)) / 2;
		// A running animation is cancelled because its geometry is about to change; the flag is
		// set after stop(), which clears it, so the end of this method starts a fresh spin.
		boolean isResetBounds = isRunning();
		if (isResetBounds) {
			stop();
			mInterruptableInner = true;
		}

		mCircleRect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		mCheckPath = new Path();
		// The check starts on the circle at 200 degrees (cosine and sine of 20 degrees, both
		// negated), the angle where the success spin's tail stops, so the stroke continues from
		// the ring.
		mCheckPath.moveTo((float) (mCircleRect.centerX() - radius * Math.cos(Math.PI / 9)),
				(float) (mCircleRect.centerY() - radius * Math.sin(Math.PI / 9)));
		mCheckPath.lineTo(mCircleRect.centerX() - 0.103f * radius, mCircleRect.centerY() + 0.347f
				* radius);
		mCheckPath.lineTo(mCircleRect.centerX() + 0.49f * radius, mCircleRect.centerY() - 0.347f
				* radius);

		mStemPath = new Path();
		// The stem runs from the top of the circle, at -90 degrees where the error spin stops,
		// down to a quarter radius below centre.
		mStemPath.moveTo(mCircleRect.centerX(), mCircleRect.centerY() - radius);
		mStemPath.lineTo(mCircleRect.centerX(), mCircleRect.centerY() + radius / 1.0f / 4);

		mIsBoundsReady = true;
		// 如果是因为boundReady而在start内被拒绝的，这里重新调用可以用start后的值
		if (mInterruptableInner) {
			start();
		}

	}

	@Override
	public void start() {
		mInterruptableInner = true;
		startStateAnimation(STATE_PROGRESS);
	}

	@Override
	public void stop() {
		mInterruptableInner = false;
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator.removeAllUpdateListeners();
			reset();
		}
	}

	@Override
	public boolean setVisible(boolean visible, boolean restart) {
		boolean changed = super.setVisible(visible, restart);
		if (changed) {
			if (!visible) {
				stop();
			} else {
				if (mInterruptableInner) {
					startStateAnimation(STATE_PROGRESS);
				}
			}
		}
		return changed;
	}

	@Override
	public boolean isRunning() {
		return mAnimator != null && mAnimator.isRunning();
	}

	/**
	 * Also restores the paint colour and stroke width that colour blending and the error dot
	 * change.
	 */
	private void reset() {
		mState = STATE_NONE;
		mSubstituteState = STATE_NONE;
		mInterruptableInner = false;
		mAnimator = null;
		mIsFullDistance = false;
		mShouldDrawDot = false;
		mTargetDegree = 200;
		mStartAngle = -90f;
		mPaint.setColor(mBaseColor);
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	/**
	 * From a running spin, success or error only retarget it, and updateArc steers the same
	 * animator's tail to mTargetDegree; from rest, a spin starts with a pending substitute; from
	 * any other state the drawable stops.
	 */
	public void transitionTo(int state) {
		switch (mState) {

		case STATE_PROGRESS:
			if (state == STATE_SUCCESS) {
				mTargetDegree = 200;
				mState = STATE_SUCCESS;
			} else if (state == STATE_ERROR) {
				mTargetDegree = -90;
				mState = STATE_ERROR;
			}
			break;
		case STATE_NONE:
			if (state == STATE_PROGRESS) {
				startStateAnimation(state);
			} else if (state == STATE_SUCCESS) {
				// A success spin starts from 90 degrees and an error spin from -90; the substitute
				// is set after the animator starts and takes effect no later than the next
				// onAnimationRepeat.
				mStartAngle = 90;
				startStateAnimation(STATE_PROGRESS);
				mSubstituteState = STATE_SUCCESS;

			} else if (state == STATE_ERROR) {
				mStartAngle = -90;
				startStateAnimation(STATE_PROGRESS);
				mSubstituteState = STATE_ERROR;
			}
			break;
		case STATE_SUCCESS:

		default:
			stop();

		}
	}

	/**
	 * The old animator is cancelled before mState changes, so its cancel and end events still
	 * report the previous state. Returning before the flag is touched lets a pending start()
	 * survive until bounds arrive.
	 */
	private void startStateAnimation(int state) {
		if (!mIsBoundsReady) {
			return;
		}
		mInterruptableInner = false;
		if (mIsFullDistance && state == STATE_PROGRESS) {
			return;
		}
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator.removeAllUpdateListeners();
		}
		mState = state;
		
		if (state == STATE_PROGRESS) {
			mAnimator = createProcessAnimator();
			mAnimator.start();
			mIsFullDistance = true;
		} else if (state == STATE_SUCCESS) {
			mIsFullDistance = false;
			mAnimator = createForwardAnimator();
			// Binds the measure to the check path; updateArc reads that path's length on every
			// frame of the stroke.
			mPathMeasure.setPath(mCheckPath, false);
			mAnimator.start();
		} else if (state == STATE_ERROR) {
			mIsFullDistance = false;
			// Cleared because cancelling the error spin just above ran onAnimationEnd with mState
			// already ERROR, which sets the dot early.
			mShouldDrawDot = false;
			mAnimator = createBackAnimator();
			mPathMeasure.setPath(mStemPath, false);
			mAnimator.start();
		}
	}

	/**
	 * Linear and endless; each 800 ms cycle is one 540 degree sweep, and the accelerate and
	 * decelerate shaping happens inside updateArc.
	 */
	private ValueAnimator createProcessAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(mDuration);
		animator.setRepeatCount(ValueAnimator.INFINITE);

		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(mAnimatorListener);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				updateArc(animator.getAnimatedFraction());
				invalidateSelf();

			}
		});
		return animator;
	}

	/**
	 * A single 200 ms pass that strokes the check path; its end is reported to the listener with
	 * transitionDone true.
	 */
	private ValueAnimator createForwardAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setRepeatCount(0);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(200);
		animator.addListener(mAnimatorListener);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				updateArc(animator.getAnimatedFraction());
				invalidateSelf();

			}
		});
		return animator;
	}
	
	/**
	 * Same as the forward animator but strokes the stem; its end turns on the error dot.
	 */
	private ValueAnimator createBackAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setRepeatCount(0);
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(200);
		animator.addListener(mAnimatorListener);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				updateArc(animator.getAnimatedFraction());
				invalidateSelf();

			}
		});
		return animator;
	}
	
	/*
	 * 切换到STATE_SUCCESS时任意时刻都可能介入，而且长度是变化中的，因此以mArcEnd为准，而不是200
	 */
	private Animator.AnimatorListener createAnimatorListener() {

		// This one instance serves every animator, so its callbacks read the drawable's current
		// fields rather than anything tied to the animator that fired.
		return new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (mStateListener != null) {
	                mStateListener.onStateChanged(mState, 1, false);
                }

				// A pending substitute turns the new spin into a result spin immediately, with the
				// matching target angle.
				if (mState == STATE_PROGRESS
						&& (mSubstituteState == STATE_SUCCESS || mSubstituteState == STATE_ERROR)) {
					mState = mSubstituteState;
					mTargetDegree = mSubstituteState == STATE_SUCCESS ? 200 : -90;
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				if (mState == STATE_ERROR) {
					mShouldDrawDot = true;
					invalidateSelf();
				}
				if (mStateListener != null) {
					// A spin repeats forever and ends only by cancel, and that end is reported as
					// PROGRESS even when mState already names the result; otherwise transitionDone
					// is true whenever mState is a result state.
					if (mIsFullDistance) {
				        mStateListener.onStateChanged(STATE_PROGRESS, 2, false);
			        } else {
		                mStateListener.onStateChanged(mState, 2, mState == STATE_PROGRESS ? false : true);
			        }
                }
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (mStateListener != null) {
	                mStateListener.onStateChanged(mState, 3, false);
                }
			}

			// Runs at each cycle boundary, where 540 degrees has left the arc half a turn from its
			// start; a spin's start angle therefore flips, with anything within 10 degrees of 90
			// counted as the bottom.
			@Override
			public void onAnimationRepeat(Animator animation) {
				//repeat的时候提取mStartAngle
				//STATE_SUCCESS到回头一定在repeat里处理了
				if (mState == STATE_PROGRESS) {
					//如果不回头的话，每次start的话都有可能是挨着的，因此先判定是不是起先什么都没有，然后切换到SUCCESS
					mStartAngle = (Math.abs(mStartAngle - 90) < 10) ? -90 : 90;
					// Applies a substitute that was set after the start callback had already run.
					if (mSubstituteState == STATE_SUCCESS || mSubstituteState == STATE_ERROR ) {
						mState = mSubstituteState;
						mTargetDegree = mSubstituteState == STATE_SUCCESS ? 200 : -90;
					}
				} else if (mState == STATE_SUCCESS) {
					// In a success spin, a cycle that began at the top restarts from the bottom;
					// if the tail is pinned within 0.5 degree of the target, the next cycle starts
					// from the head so the arc keeps growing; otherwise it restarts from the top.
					if (Math.abs(mStartAngle + 90) < 10) {
						//跟progress相连
						mStartAngle = 90;
					} else if (Math.abs(mArcStart - mTargetDegree) <= 0.5f) {
						//已经完成，开始新的
						mStartAngle = mArcEnd;
					} else {
						mStartAngle = -90;
					}
				} else if (mState == STATE_ERROR) {
					// Mirror of the success rules, with top and bottom swapped.
					if (Math.abs(mStartAngle - 90) < 10) {
						mStartAngle = -90;
					} else if (Math.abs(mArcStart - mTargetDegree) <= 0.5f) {
						mStartAngle = mArcEnd;
					} else {
						mStartAngle = 90;
					}
				}
				if (mStateListener != null) {
	                mStateListener.onStateChanged(mState, 4, false);
                }
			}
		};
	}

	/**
	 * Tail = accelerate(p) times 540 and head = decelerate(p) times 540, both plus mStartAngle; at
	 * p = 0.5 from -90 the tail is at 45 and the head at 315, a 270 degree sweep, which is the
	 * widest a free spin gets. A pinned tail lets the head run on until the sweep nears 360, which
	 * becomes a full ring and starts the stroke.
	 */
	private void updateArc(float progress) {
		float interpolatedProgress = ACCELERATE_INTERPOLATOR.getInterpolation(progress);
		float acceProgress = DECELERATE_INTERPOLATOR.getInterpolation(progress);

		mArcPath.reset();
		if (mState == STATE_PROGRESS) {
			mArcStart = interpolatedProgress * 540 + mStartAngle;

			mArcEnd = acceProgress * 540 + mStartAngle;
			mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
		} else if (mState == STATE_SUCCESS) {
			if (!mIsFullDistance) {

				// The tail trims from 0 to 28% of the check's length while the head runs from 0 to
				// 100%, so 72% of the check remains at the end.
				float length = mPathMeasure.getLength();
				mPathMeasure.getSegment(progress * length * 0.28f, acceProgress * length, mArcPath, true);
			} else {
				
				//快要转完的时候mStartAngle可能已经又加到90了，然后结束时用差值求弧长时溢出了，
				//抹平接近360的误差
				if (Math.abs(mArcEnd - mArcStart - 360) <= 10 || mArcEnd - mArcStart >= 360) {
					//一圈
					mArcPath.addArc(mCircleRect, mArcStart, 359.9f);
					//补齐
					startStateAnimation(STATE_SUCCESS);
				} else {
					// Java's % keeps the sign of the dividend, so a tail at 560 gives 200 and
					// finalExtent 0, while a negative tail stays negative.
					float finalExtent = Math.abs(mArcStart % 360 - mTargetDegree);
					//允许一点误差
					if (finalExtent <= 2) {
						//画完
						mArcStart = mTargetDegree;
						mArcEnd = acceProgress * 540 + mStartAngle;
						// Pinned tail: the colour blends from the spin colour to the success
						// colour as the head progresses.
						Integer value = (Integer) new ArgbEvaluator().evaluate(acceProgress, mBaseColor, mFirstColor);
						mPaint.setColor(value);
						mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
					} else if (Math.abs(mStartAngle - 90) <= 10
							&& ((540 * interpolatedProgress + mStartAngle) % 360 - mTargetDegree <= 10)
							&& ((540 * interpolatedProgress + mStartAngle) % 360 - mTargetDegree >= 0)){
						// The tail has just passed the target from a 90 degree start: this frame
						// is drawn, then the start and head are shifted back by the overshoot. For
						// example, a tail at 205 with target 200 moves mStartAngle from 90 to 85
						// and the head back by 5 degrees, so the next frame's tail lands near the
						// target.
						mArcStart = interpolatedProgress * 540 + mStartAngle;
						mArcEnd = acceProgress * 540 + mStartAngle;
						mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
						//因为要移到最下方先将两点移过来
						mStartAngle = mStartAngle + mTargetDegree - mArcStart;
						mArcEnd = mArcEnd + mTargetDegree - mArcStart;
						mArcStart = mTargetDegree;
					} else {
						//还没画完
						mArcStart = interpolatedProgress * 540 + mStartAngle;
						mArcEnd = acceProgress * 540 + mStartAngle;
						mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
					}
				}

			}

		} else if (mState == STATE_ERROR) {
			if (!mIsFullDistance) {

				float length = mPathMeasure.getLength();
				// The stem keeps its last 70% once the stroke ends.
				mPathMeasure.getSegment(progress * length * 0.3f, acceProgress * length, mArcPath, true);

			} else {
				if (Math.abs(mArcEnd - mArcStart - 360) <= 10 || mArcEnd - mArcStart >= 360) {
					//一圈
					mArcPath.addArc(mCircleRect, mArcStart, 359.9f);
					//补齐
					startStateAnimation(STATE_ERROR);
				} else {
					// Same steering as success but with target -90; for example, a tail at -90
					// gives -90 % 360 = -90 and finalExtent 0.
					float finalExtent = Math.abs(mArcStart % 360 - mTargetDegree);
					if (finalExtent <= 2) {
						mArcStart = mTargetDegree;
						mArcEnd = acceProgress * 540 + mStartAngle;
						Integer value = (Integer) new ArgbEvaluator().evaluate(acceProgress, mBaseColor, mSecondColor);
						mPaint.setColor(value);
						mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
					} else if (Math.abs(mStartAngle + 90) <= 10
							&& ((540 * interpolatedProgress + mStartAngle) % 360 - mTargetDegree <= 10)
							&& ((540 * interpolatedProgress + mStartAngle) % 360 - mTargetDegree >= 0)) {
						mArcStart = interpolatedProgress * 540 + mStartAngle;
						mArcEnd = acceProgress * 540 + mStartAngle;
						mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
						mStartAngle = mStartAngle + mTargetDegree - mArcStart;
						mArcEnd = mArcEnd + mTargetDegree - mArcStart;
						mArcStart = mTargetDegree;
					} else {
						mArcStart = interpolatedProgress * 540 + mStartAngle;
						mArcEnd = acceProgress * 540 + mStartAngle;
						mArcPath.addArc(mCircleRect, mArcStart, mArcEnd - mArcStart);
					}
				}

			}

		}
	}

	/**
	 * Uses the system display density and rounds by adding 0.5; for example, 4 dp at density 2.625
	 * is 10.5, plus 0.5 gives 11.
	 */
	private int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
	}
}
