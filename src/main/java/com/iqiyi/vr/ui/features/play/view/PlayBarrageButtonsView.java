/*
 * Drives the barrage and emoji buttons over the player. Tapping one of three emoji icons flies a
 * copy toward a large emoji, whose Lottie animation advances in steps with each further tap. When
 * it completes, a logged-in user gets a raining animation and anyone else gets a login toast.
 * Delays run on a two-thread executor, and each delayed task that changes views posts a
 * BarrageMessage through a handler to onBarrageMessage. The busy, raining and hiding flags drop
 * new taps while an animation runs, and the shown count sums a server count from loadEmojiCount
 * with taps counted locally.
 */
package com.iqiyi.vr.ui.features.play.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.handler.MainThreadHandler2;
import com.iqiyi.vr.common.task.TaskExecutor;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.ui.features.play.helper.PlayHelper;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.StatusBarUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PlayBarrageButtonsView extends PlayBaseView {

	private RelativeLayout barrageContainer;

	private RelativeLayout loginToastLayout;
	private TextView loginText;

	private ImageView barrageButton;
	private ImageView emojiButton;
	private View emojiBar;
	private LottieAnimationView emojiView1;
	private LottieAnimationView emojiView2;
	private LottieAnimationView emojiView3;
	private LottieAnimationView largeEmojiView;
	private LottieAnimationView rainingView;
	private RelativeLayout emojiItemsLayout;

	/**
	 * Filled in initViews and used to turn dp margins into pixels; for example 106 dp at density
	 * 2.0 gives (int)(212 + 0.5) = 212 px.
	 */
	private float density;

	/**
	 * Cleared when a user who is not logged in reaches the end of a large emoji, and set back by a
	 * task 60 seconds later. While it is false and nobody is logged in, emoji taps only show a
	 * progress message.
	 */
	private boolean canShowHint = true;

	/**
	 * Created in initViews and shut down in release, after which playEmojiLarge returns without
	 * doing anything.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Pending task that hides the emoji bar 4 s after the last tap. It is cancelled before each
	 * reschedule, so every tap restarts the delay.
	 */
	private ScheduledFuture barrageTimer;
	/**
	 * Fires 1 s after the most recent emoji arrival to end the large emoji. Each arrival pushes
	 * the deadline back.
	 */
	private ScheduledFuture emojiLargeTimer;
	private long tvId;
	/**
	 * The display shows this value plus sentEmojiCount, but the upload sends only the local
	 * sentEmojiCount.
	 */
	private int serverEmojiCount;
	private int sentEmojiCount;

	private BarrageActionListener actionListener;
	private TextView emojiCountText;

	/**
	 * Progress fraction at which the large emoji animation pauses. A new type resets it to 0.0,
	 * and each repeated arrival of the same type raises it by one ninth, capped at 1.0, so
	 * repeated taps advance the animation step by step until it can reach its end.
	 */
	private float largeEmojiThreshold = 0.12077295f;
	private boolean largeEmojiShowing = false;
	private int largeEmojiType = 0;
	/**
	 * True while the large emoji is resuming toward its threshold; the progress listener clears it
	 * when playback pauses.
	 */
	private boolean emojiBusy = false;
	/**
	 * Set by playRaining and cleared when the raining animation reaches progress 1.0 or is hidden;
	 * emoji taps are dropped meanwhile.
	 */
	private boolean rainingPlaying = false;
	/**
	 * True for the length of the fade-out started by hideEmojiLarge; emoji taps are dropped
	 * meanwhile.
	 */
	private boolean largeEmojiHiding = false;
	/**
	 * Chooses both the margins and the raining asset. It is derived from width > height in
	 * initViews and show, or from the configuration while the view is showing.
	 */
	private boolean landscape = false;

	/**
	 * Scheduler tasks post their view work through this handler instead of touching views from the
	 * pool threads.
	 */
	private MainThreadHandler2 mainHandler;

	@Override
	public int getLayoutId() {
		return R.layout.layout_play_barrage_buttons;
	}

	public PlayBarrageButtonsView(Context context, ViewGroup rootView, BarrageActionListener listener) {
		super(context, rootView);
		actionListener = listener;
		mainHandler = new MainThreadHandler2();
	}


	/**
	 * Stores tvId for the later upload and fetches the server count in the background on the
	 * PlayHelper pool. Nothing happens if the activity is not enabled or the pool is null. The
	 * callback writes serverEmojiCount and refreshes the text only if the task succeeded and the
	 * activity is still enabled.
	 */
	public void loadEmojiCount(final long tvId) {
		Logger.info("PlayBarrageButtonView", "tvId: " + tvId);
		this.tvId = tvId;
		if (PlayHelper.isPlayActivityEnable()) {
			TaskExecutor threadPool = PlayHelper.getThreadPool();
			if (threadPool != null) {
				threadPool.schedule(
						new Task2(
								"get emoji count",
								new Callable<Object>() {
									@Override
									public Object call() throws Exception {
										return MainApiImpl.getInstance().getLocalMediaApi().getEmojiCount(tvId);
									}
								},
								0,
								new Task2.TaskCallback() {
									@Override
									public void onTaskFinish(boolean state, Object result) {
										if (state && PlayHelper.isPlayActivityEnable()) {
											serverEmojiCount = (Integer) result;
											Logger.info("PlayBarrageButtonView", "emoji count: " + serverEmojiCount);
											updateEmojiCountText(serverEmojiCount);
										}
									}
								}));
			}
		}
	}

	@Override
	public void initViews(Context context, View root) {
	 	// Orientation comes from the display size; for example 1920x1080 gives landscape and
	 	// 1080x1920 gives portrait.
	 	landscape = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels;
		density = context.getResources().getDisplayMetrics().density;
		barrageContainer = (RelativeLayout) root.findViewById(R.id.play_barrage_lottie_main);
		loginToastLayout = (RelativeLayout) root.findViewById(R.id.play_barrage_login_toast);
		loginText = (TextView) root.findViewById(R.id.play_barrage_text_login);

		barrageButton = (ImageView) root.findViewById(R.id.play_barrage_button);
		emojiButton = (ImageView) root.findViewById(R.id.play_emoji_button);
		emojiBar = root.findViewById(R.id.play_barrage_emoji_linear);
		emojiView1 = (LottieAnimationView) root.findViewById(R.id.play_barrage_emoji1);
		emojiView2 = (LottieAnimationView) root.findViewById(R.id.play_barrage_emoji2);
		emojiView3 = (LottieAnimationView) root.findViewById(R.id.play_barrage_emoji3);
		largeEmojiView = (LottieAnimationView) root.findViewById(R.id.play_barrage_large);
		rainingView = (LottieAnimationView) root.findViewById(R.id.play_barrage_raining1);
		emojiItemsLayout = (RelativeLayout)root.findViewById(R.id.play_barrage_emojis);
		emojiCountText = (TextView) root.findViewById(R.id.play_emoji_count);

		// Must run after density and both views are set above, because the margins are computed
		// from them.
		updateLayoutMargins(landscape);

		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "barrage");
			}
		};
		scheduler = new ScheduledThreadPoolExecutor(2, factory);
		// Binding comes last because it dereferences every view looked up above.
		bindListeners();
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		// Margins are left as they are while the view is hidden; show refreshes the landscape
		// flag when the view reappears.
		if (isShowing()) {
			// Orientations other than landscape or portrait leave the flag as it was.
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				landscape = true;
			} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
				landscape = false;
			}

			updateLayoutMargins(landscape);
		}
	}

	@Override
	public void show() {
		super.show();
		// Recomputed here because configuration changes are ignored while the view is hidden.
		landscape = getContext().getResources().getDisplayMetrics().widthPixels > getContext().getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancels the hide-bar and overtime timers so neither fires after dismissal; cancel(true)
		// also interrupts them if they are running.
		if (barrageTimer != null) {
			barrageTimer.cancel(true);
		}
		if (emojiLargeTimer != null) {
			emojiLargeTimer.cancel(true);
		}
	}

	/**
	 * Stops every Lottie animation, clears the gating flags and shuts the scheduler down. Dropping
	 * the listener means later toast changes are no longer forwarded.
	 */
	public void release() {
		Logger.info("PlayBarrageButtonView", "release");
		emojiView1.cancelAnimation();
		emojiView2.cancelAnimation();
		emojiView3.cancelAnimation();
		largeEmojiView.cancelAnimation();
		emojiBusy = false;
		rainingView.cancelAnimation();
		rainingPlaying = false;
		largeEmojiHiding = false;
		scheduler.shutdown();
		actionListener = null;
	}

	public void onStop() {
		// Sends the taps counted locally in this session to the server.
		uploadEmojiCount();
	}

	public void hideOverlays() {
		// Hiding the raining animation also clears emojiBusy, rainingPlaying and largeEmojiHiding,
		// so taps are accepted again.
		hideRaining();
	}

	private void hideRaining() {
		if (rainingView != null) {
			rainingView.cancelAnimation();
			rainingView.setVisibility(View.GONE);
		}
		rainingPlaying = false;
		largeEmojiHiding = false;
		emojiBusy = false;
	}

	private void updateLayoutMargins(final boolean landscape) {
		// Returns early until initViews has looked up both views.
		if (null == emojiItemsLayout || null == largeEmojiView) {
			return;
		}

		// Landscape lifts the emoji row 106 dp and pins the large emoji to the top. Portrait uses
		// 117 dp and a 129 dp top margin. Adding 0.5 before the cast rounds to the nearest pixel,
		// e.g. 117 dp at density 1.5 gives 176 px.
		if (landscape) {
			RelativeLayout.LayoutParams emojiLayoutParams = (RelativeLayout.LayoutParams) emojiItemsLayout.getLayoutParams();
			emojiLayoutParams.bottomMargin = (int) (106 * density + 0.5);
			emojiItemsLayout.setLayoutParams(emojiLayoutParams);

			RelativeLayout.LayoutParams emojiLargeLayoutParams = (RelativeLayout.LayoutParams) largeEmojiView.getLayoutParams();
			emojiLargeLayoutParams.topMargin = 0;
			largeEmojiView.setLayoutParams(emojiLargeLayoutParams);
		} else {
			RelativeLayout.LayoutParams emojiLayoutParams = (RelativeLayout.LayoutParams) emojiItemsLayout.getLayoutParams();
			emojiLayoutParams.bottomMargin = (int) (117 * density + 0.5);
			emojiItemsLayout.setLayoutParams(emojiLayoutParams);

			RelativeLayout.LayoutParams emojiLargeLayoutParams = (RelativeLayout.LayoutParams) largeEmojiView.getLayoutParams();
			emojiLargeLayoutParams.topMargin = (int) (129 * density + 0.5);
			largeEmojiView.setLayoutParams(emojiLargeLayoutParams);
		}
	}

	private void bindListeners() {
		// All five buttons share one listener, which branches on the view id for both statistics
		// and actions.
		barrageButton.setOnClickListener(getButtonListener());
		emojiButton.setOnClickListener(getButtonListener());

		emojiView1.setOnClickListener(getButtonListener());
		emojiView2.setOnClickListener(getButtonListener());
		emojiView3.setOnClickListener(getButtonListener());

		// The first arrival of a type only loads the animation and shows it at progress 0. Each
		// later arrival raises the threshold and resumes playback, and this listener pauses it
		// once progress passes the threshold; at a threshold of 2/9, for example, playback stops
		// just past 0.22.
		largeEmojiView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = Float.parseFloat(animation.getAnimatedValue().toString());
				if (progress > largeEmojiThreshold) {
					largeEmojiView.pauseAnimation();
					emojiBusy = false;
				}

				// The end of the animation hides the view and cancels the overtime timer.
				// playRaining reads largeEmojiType before it is reset to 0 below. A user who is
				// not logged in instead gets the toast, and hints are blocked for 60 s.
				if (progress == 1.0f) {
					emojiBusy = false;
					largeEmojiView.setVisibility(View.INVISIBLE);
					if (emojiLargeTimer != null) {
						emojiLargeTimer.cancel(true);
					}
					if (PassportManager.isLogin()) {
						playRaining(largeEmojiType);
					} else {
						showLoginToast(true);
						canShowHint = false;
						scheduler.schedule(createResetHintTask(), 60000, TimeUnit.MILLISECONDS);
					}
					largeEmojiShowing = false;
					largeEmojiType = 0;
				}
			}
		});

		rainingView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float progress = Float.parseFloat(animation.getAnimatedValue().toString());
				// Clearing the flag at the end lets emoji taps through again.
				if (progress == 1.0f) {
					rainingPlaying = false;
				}
			}
		});

		loginText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (actionListener != null) {
					actionListener.onLoginToastClick();
				}
				// The toast is hidden after the host has been told of the tap.
				showLoginToast(false);
			}
		});
	}

	/**
	 * Created lazily on first use and then shared, so every button reports through the same
	 * instance.
	 */
	private ClickStatisticListener buttonListener;

	private ClickStatisticListener getButtonListener() {
		if (buttonListener == null) {
			buttonListener = new ClickStatisticListener() {
				@Override
				public String getBlockName(View v) {
					return "tool";
				}

				@Override
				public String getSeatName(View v) {
					// Ids not listed here map to an empty seat name; positions 1 to 3 below
					// identify which emoji icon was tapped.
					switch (v.getId()) {
						case R.id.play_barrage_button:
							return "barrage";
						case R.id.play_emoji_button:
						case R.id.play_barrage_emoji1:
						case R.id.play_barrage_emoji2:
						case R.id.play_barrage_emoji3:
							return "emoji";
						default:
							return "";
					}
				}

				@Override
				public String getPositionName(View v) {
					switch (v.getId()) {
						case R.id.play_barrage_emoji1:
							return "1";
						case R.id.play_barrage_emoji2:
							return "2";
						case R.id.play_barrage_emoji3:
							return "3";
						default:
							return "";
					}
				}

				@Override
				public void onClick(View v) {
					super.onClick(v);
					Logger.info("PlayBarrageButtonView", "onClick: " + v.getId());
					switch (v.getId()) {
						case R.id.play_emoji_button:
							setEmojiButtonState(true);
							// Only VISIBLE and GONE toggle; an INVISIBLE bar is left alone.
							// Opening the bar restarts the 4 s auto-hide timer, while closing it
							// leaves any earlier timer pending, which then just sets GONE again.
							if (emojiBar.getVisibility() == View.VISIBLE) {
								emojiBar.setVisibility(View.GONE);
							} else if (emojiBar.getVisibility() == View.GONE) {
								emojiBar.setVisibility(View.VISIBLE);

								if (barrageTimer != null) {
									barrageTimer.cancel(true);
								}
								barrageTimer = scheduler.schedule(createHideEmojiButtonsTask(), 4000, TimeUnit.MILLISECONDS);
							}
							break;
						case R.id.play_barrage_button:
							setBarrageButtonState(true);
							// The cast requires the view's context to be an Activity.
							StatusBarUtils.exitFullScreen((Activity)getContext());

							if (actionListener != null) {
								actionListener.onBarrageClick();
							}
							break;
						case R.id.play_barrage_emoji1:
							playEmojiAnimation(1);
							break;
						case R.id.play_barrage_emoji2:
							playEmojiAnimation(2);
							break;
						case R.id.play_barrage_emoji3:
							playEmojiAnimation(3);
							break;
					}
				}
			};
		}
		return buttonListener;
	}

	private void playEmojiAnimation(int type) {
		// The auto-hide timer restarts before any check, so the bar stays open while the user
		// keeps tapping, even on rejected taps.
		if (barrageTimer != null) {
			barrageTimer.cancel(true);
		}
		barrageTimer = scheduler.schedule(createHideEmojiButtonsTask(), 4000, TimeUnit.MILLISECONDS);

		// Taps go through when the user is logged in or hints are allowed; otherwise only a
		// progress message is shown.
		if (PassportManager.isLogin() || canShowHint) {
			LottieAnimationView emojiView;
			if (type == 1) {
				emojiView = emojiView1;
			} else if (type == 2) {
				emojiView = emojiView2;
			} else if (type == 3){
				emojiView = emojiView3;
			} else {
				return;
			}

			// Taps dropped here are neither counted nor animated.
			if (emojiBusy || rainingPlaying || largeEmojiHiding) {
				return;
			}

			emojiView.playAnimation();
			sentEmojiCount++;
			updateEmojiCountText(1);
			flyEmojiToTarget(type);
		} else {
			((BaseActivity)getContext()).showProgress("点的太快，休息一下");
		}
	}

	/**
	 * Buttons use their normal images while the controller is shown and their dormant images
	 * otherwise. Showing it also closes an open emoji bar and the login toast.
	 */
	public void onPlayControllerShow(boolean show) {
		Logger.info("PlayBarrageButtonView", "onPlayControllerShow: " + show);
		setButtonsState(show);
		if (show && isEmojiButtonsVisible()) {
			emojiBar.setVisibility(View.GONE);
			showLoginToast(false);
		}
	}

	private boolean isEmojiButtonsVisible() {
		return emojiBar != null && emojiBar.getVisibility() == View.VISIBLE;
	}

	private void setEmojiButtonState(boolean state) {
		if (state) {
			emojiButton.setImageResource(R.drawable.player_button_emo_normal);
		} else {
			emojiButton.setImageResource(R.drawable.player_button_emo_dormancy);
		}
	}

	private void setBarrageButtonState(boolean state) {
		if (state) {
			barrageButton.setImageResource(R.drawable.player_button_barrage_normal);
		} else {
			barrageButton.setImageResource(R.drawable.player_button_barrage_dormancy);
		}
	}

	private void setButtonsState(boolean state) {
		setEmojiButtonState(state);
		setBarrageButtonState(state);
	}

	/**
	 * Returns null for types outside 1 to 3, which makes flyEmojiToTarget do nothing.
	 */
	private View getEmojiView(int type) {
		if (type == 1) {
			return emojiView1;
		} else if (type == 2){
			return emojiView2;
		} else if (type == 3){
			return emojiView3;
		}
		return null;
	}

	/**
	 * The copy starts invisible and 300 px off the left edge until the fly animator makes it
	 * visible. Types outside 1 to 3 get no animation asset.
	 */
	private LottieAnimationView createEmojiView(int type) {
		LottieAnimationView addEmojiView = new LottieAnimationView(getContext());
		if (type == 1) {
			addEmojiView.setAnimation("click.json");
		} else if (type == 2) {
			addEmojiView.setAnimation("click2.json");
		} else if (type == 3) {
			addEmojiView.setAnimation("click3.json");
		}

		addEmojiView.setImageAssetsFolder("img_anim");
		addEmojiView.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.leftMargin = -300;

		barrageContainer.addView(addEmojiView, layoutParams);
		return addEmojiView;
	}

	/**
	 * Several animator callbacks call this for the same view; the parent check means a repeat call
	 * only sets the visibility again, and exceptions are printed, not thrown.
	 */
	private void removeEmojiView(View addEmojiView) {
		if (addEmojiView != null) {
			try {
				addEmojiView.setVisibility(View.GONE);
				if (addEmojiView.getParent() != null) {
					barrageContainer.removeView(addEmojiView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void flyEmojiToTarget(final int type) {
		final View emojiView = getEmojiView(type);
		if (emojiView != null) {
			// create add emoji
			final LottieAnimationView addEmojiView = createEmojiView(type);

			// The start point adds the icon's offset to its two parents' offsets. The end point is
			// the centre of the large emoji.
			float startX = emojiView.getX() + emojiBar.getX() + emojiItemsLayout.getX();
			float startY = emojiView.getY() + emojiBar.getY() + emojiItemsLayout.getY();
			float endX = largeEmojiView.getX() + largeEmojiView.getWidth() / 2;
			float endY = largeEmojiView.getY() + largeEmojiView.getHeight() / 2;

			float deltaX = endX - startX;
			float deltaY = endY - startY;

			ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f).setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float progress = Float.parseFloat(animation.getAnimatedValue().toString());
					// Moves the copy linearly with layout(); for example, a start x of 100, an end
					// x of 500 and progress 0.5 give x = 300.
					int animatedX = (int) (startX + deltaX * progress);
					int animatedY = (int) (startY + deltaY * progress);

					addEmojiView.layout(animatedX, animatedY, animatedX + addEmojiView.getWidth(), animatedY + addEmojiView.getHeight());
					// The large emoji is triggered only on the exact final frame and only while
					// the activity is enabled. The copy is removed here and again in
					// onAnimationEnd.
					if (progress == 1.0f && PlayHelper.isPlayActivityEnable()) {
						playEmojiLarge(type);
						removeEmojiView(addEmojiView);
					}
				}
			});

			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					Logger.info("PlayBarrageButtonView", "play bullet: onAnimationStart");
					addEmojiView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					Logger.info("PlayBarrageButtonView", "play bullet: onAnimationEnd");
					removeEmojiView(addEmojiView);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					removeEmojiView(addEmojiView);
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
					removeEmojiView(addEmojiView);
				}
			});
			animator.start();
		}
	}

	private void playEmojiLarge(int type) {
		Logger.info("PlayBarrageButtonView", "playEmojiLarge: " + type);
		// Returns after release has shut the scheduler down.
		if (scheduler.isShutdown()) {
			return;
		}

		if (emojiLargeTimer != null) {
			emojiLargeTimer.cancel(true);
		}
		// Each arrival restarts the 1 s overtime timer, so the large emoji ends 1 s after the last
		// arrival.
		emojiLargeTimer = scheduler.schedule(createOverTimeTask(), 1000, TimeUnit.MILLISECONDS);

		// A repeat of the showing type advances the current animation. A different type, or none
		// showing, resets the animation to progress 0 with the new asset and a threshold of 0.
		if (largeEmojiShowing && this.largeEmojiType == type) {
			largeEmojiView.setVisibility(View.VISIBLE);
			// The threshold steps through 1/9, 2/9 and so on, and is held at 1.0 once it passes
			// it.
			largeEmojiThreshold += 1.0f / 9;
			if (largeEmojiThreshold > 1.0f) {
				largeEmojiThreshold = 1.0f;
			}
			if (!largeEmojiView.isAnimating()) {
				largeEmojiView.resumeAnimation();
				// Set only when playback actually resumes; the progress listener clears it again
				// on pause.
				emojiBusy = true;
			}
		} else {
			largeEmojiView.cancelAnimation();
			emojiBusy = false;
			largeEmojiView.setProgress(0.0f);

			if (type == 1) {
				largeEmojiView.setAnimation("emo1.json");
			} else if (type == 2) {
				largeEmojiView.setAnimation("emo2.json");
			} else if (type == 3) {
				largeEmojiView.setAnimation("emo3.json");
			}
			largeEmojiView.setVisibility(View.VISIBLE);
			largeEmojiShowing = true;
			largeEmojiType = type;
			largeEmojiThreshold = 0.0f;
		}
	}

	private Runnable createOverTimeTask() {
		return new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the scheduler thread only long enough to post; the view work
						// happens in onBarrageMessage.
						onBarrageMessage(new BarrageMessage("MESSAGE_OVER_TIME"));
					}
				});
			}
		};
	}

	private Runnable createResetHintTask() {
		return new Runnable() {
			@Override
			public void run() {
				// Only flips the flag, so it runs directly on the scheduler thread without
				// posting.
				canShowHint = true;
			}
		};
	}

	private Runnable createHideEmojiButtonsTask() {
		return new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onBarrageMessage(new BarrageMessage("MESSAGE_HIDE_EMOJI_BUTTONS"));
					}
				});
			}
		};
	}

	private Runnable createHideLoginToastTask() {
		return new Runnable() {
			@Override
			public void run() {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						onBarrageMessage(new BarrageMessage("MESSAGE_HIDE_LOGIN_TOAST"));
					}
				});
			}
		};
	}

	private void playRaining(int type) {
		Logger.info("PlayBarrageButtonView", "playRaining: " + type);
		// Builds the asset name from "raining", then "2" for landscape or "1" for portrait, then
		// "" for type 1, "2" or "3", then ".json". Landscape type 3 gives raining23.json, and
		// portrait type 1 gives raining1.json.
		StringBuilder assetPath = new StringBuilder("raining");
		if (landscape) {
			assetPath.append("2");
		} else {
			assetPath.append("1");
		}
		if (type == 1) {
		} else if (type == 2) {
			assetPath.append("2");
		} else if (type == 3) {
			assetPath.append("3");
		}
		assetPath.append(".json");

		rainingView.setAnimation(assetPath.toString());
		rainingView.setVisibility(View.VISIBLE);
		rainingView.playAnimation();
		// Emoji taps stay blocked until the raining listener sees progress 1.0.
		rainingPlaying = true;
	}

	public void onBarrageMessage(BarrageMessage message) {
		// Every message is ignored once the play activity is no longer enabled. Content that
		// matches none of the constants below is also ignored.
		if (PlayHelper.isPlayActivityEnable()) {
			Logger.info("PlayBarrageButtonView", "onBarrageMessage: " + message.content);
			if ("MESSAGE_OVER_TIME".equals(message.content)) {
				if (largeEmojiView != null) {
					// Overtime stops the large emoji, clears its flags, fades it out, and resets
					// the type so the next tap starts fresh.
					largeEmojiView.cancelAnimation();
					emojiBusy = false;
					largeEmojiShowing = false;

					hideEmojiLarge();
					largeEmojiType = 0;
				}
			} else if ("MESSAGE_HIDE_LOGIN_TOAST".equals(message.content)) {
				showLoginToast(false);
			} else if ("MESSAGE_HIDE_EMOJI_BUTTONS".equals(message.content)) {
				if (emojiBar != null) {
					emojiBar.setVisibility(View.GONE);
				}
			} else if ("MESSAGE_SHOW_EDITOR".equals(message.content)) {
				if (barrageContainer != null) {
					barrageContainer.setVisibility(View.INVISIBLE);
				}
			} else if ("MESSAGE_HIDE_EDITOR".equals(message.content)) {
				if (barrageContainer != null) {
					barrageContainer.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void hideEmojiLarge() {
		// Taps stay blocked for the length of the fade. Its end leaves the view INVISIBLE.
		largeEmojiHiding = true;
		final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.emoji_hide);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Logger.info("PlayBarrageButtonView", "hideEmojiLarge: onAnimationStart");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger.info("PlayBarrageButtonView", "hideEmojiLarge: onAnimationEnd");
				largeEmojiHiding = false;
				if (largeEmojiView != null) {
					largeEmojiView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		largeEmojiView.startAnimation(animation);
	}

	private void updateEmojiCountText(int delta) {
		String text = "";
		// The text comes from the two counters alone. Below 1000 it is the plain number; from 1000
		// up it is the truncated thousands plus "k", e.g. 1999 gives "1k" and 12345 gives "12k".
		int count = serverEmojiCount + sentEmojiCount;
		if (count < 1000) {
			text = text + count;
		} else {
			int num = count / 1000;
			text = text + num + "k";
		}
		emojiCountText.setText(text);
	}

	private void uploadEmojiCount() {
		// Runs on the ThreadTaskManager executor with the tvId stored by loadEmojiCount. The
		// result is only logged, and the callback does nothing.
		ThreadTaskManager.getInstance().getTaskExecutor().schedule(new Task2("upload emoji count", new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				Logger.info("PlayBarrageButtonView", "upload emoji count: " + sentEmojiCount);
				boolean state = MainApiImpl.getInstance().getLocalMediaApi().uploadEmojiCount(tvId, sentEmojiCount);
				if (state) {
					Logger.info("PlayBarrageButtonView", "upload emoji count succeed.");
				} else {
					Logger.info("PlayBarrageButtonView", "upload emoji count failed.");
				}
				return state;
			}
		}, 0, new Task2.TaskCallback() {
			@Override
			public void onTaskFinish(boolean state, Object result) {
			}
		}));
	}

	private void showLoginToast(boolean state) {
		Logger.info("PlayBarrageButtonView", "showLoginToast: " + state);
		// Does nothing until both the toast layout and the scheduler exist.
		if (loginToastLayout != null && scheduler != null) {
			if (state) {
				loginToastLayout.setVisibility(View.VISIBLE);
				if (actionListener != null) {
					actionListener.onLoginToastShown();
				}
				// Each show schedules its own hide task 10 s later. These tasks are not tracked,
				// so earlier ones are not cancelled.
				scheduler.schedule(createHideLoginToastTask(), 10000, TimeUnit.MILLISECONDS);
			} else {
				loginToastLayout.setVisibility(View.INVISIBLE);
				if (actionListener != null) {
					actionListener.onLoginToastHidden();
				}
			}
		}
	}

	/**
	 * Host callbacks. The reference is cleared in release, and every call site checks it for null.
	 */
	public interface BarrageActionListener {

		void onBarrageClick();

		void onLoginToastClick();

		void onLoginToastShown();

		void onLoginToastHidden();

	}

	/**
	 * Carries a command string that onBarrageMessage compares with exact constants.
	 */
	public static class BarrageMessage {
		public BarrageMessage(String message) {
			this.content = message;
		}

		public String content;
	}
}
