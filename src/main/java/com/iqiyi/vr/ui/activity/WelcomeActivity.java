/*
 * A launch screen that shows a start picture and then hands over to EntryActivity. The picture
 * comes from StartPictureManager as a flat image or a panorama; when there is none, or it cannot
 * be read, a bundled default is shown. A single Timer first reveals the skip button after 2000 ms
 * and then drives a one-second countdown. Skipping, the countdown ending, or clicking a poster
 * that carries a target id each end in finishWelcome. While the screen is up, a background task
 * prefetches the recommend column's first page, reading from cache or the server according to the
 * last retrieve time.
 */
package com.iqiyi.vr.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.shareprefs.SharedPrefsKeys;
import com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.ui.features.other.PushNotifictationMessagehandler;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.ui.features.recommend.fragment.RecommendFragment;
import com.iqiyi.vr.ui.features.startpicture.StartPictureManager;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class WelcomeActivity extends BaseActivity {
	private ImageView posterView;
	private VrPanoramaView panoramaView;
	private LinearLayout skipButton;
	private View clickerView;
	private TextView skipText;
	/**
	 * Filled on the UI thread just before the countdown starts, and appended to each countdown
	 * number.
	 */
	private String skipLabel;

	/**
	 * Created in initData, which BaseActivity calls before initEvent schedules skipTask, so it is
	 * never null when scheduled.
	 */
	private Timer timer;
	
	/**
	 * Runs once, 2000 ms after initEvent; reveals the skip button on the UI thread and only
	 * then starts the one-second countdown on the same timer.
	 */
	private TimerTask skipTask = new TimerTask() {
		@Override
		public void run() {
			if (skipButton != null) {
				skipButton.post(new Runnable() {
					@Override
					public void run() {
						if (skipButton != null) {
							skipLabel = getString(R.string.welcome_skip);
							skipButton.setVisibility(View.VISIBLE);
							// finishWelcome may cancel the timer after skipTask posted this
							// runnable, and a cancelled java.util.Timer throws
							// IllegalStateException on schedule, which is caught here.
							try {
								timer.schedule(countdownTask, 1000, 1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	};

	/**
	 * With 2 the text shows "2…" at the first tick and "1…" at the second. The decrement happens
	 * in the posted runnable, and the third tick sees 0, cancels the timer and leaves, roughly 5
	 * seconds after initEvent.
	 */
	private int countdown = 2;

	private TimerTask countdownTask = new TimerTask() {
		@Override
		public void run() {
			// skipText is null after onDestroy, so a tick that arrives late goes to the finishing
			// branch rather than touching views.
			if (countdown > 0 && skipText != null) {
				skipText.post(new Runnable() {
					@Override
					public void run() {
						if (skipText != null) {
							skipText.setText(countdown + skipLabel);
							countdown--;
						}
					}
				});

			} else {
				// This branch runs on the timer's thread, so finishWelcome's navigation and finish
				// are called from there.
				timer.cancel();
				finishWelcome();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		timer = new Timer();
	}

	@Override
	public void initView(View decorView) {
		posterView = (ImageView) decorView.findViewById(R.id.welcome_poster);
		skipButton = (LinearLayout) decorView.findViewById(R.id.skip_btn);
		skipText = (TextView) decorView.findViewById(R.id.skip_text);
		panoramaView =(VrPanoramaView)decorView.findViewById(R.id.welcome_poster_pano);
		clickerView = decorView.findViewById(R.id.welcome_clicker);
		
		// An empty path means no stored start picture, so the bundled default is used.
		String imagePath = StartPictureManager.getInstance(WelcomeActivity.this).getNextPicturePath();
		if (imagePath.length() != 0) {
			showPosterByPath(imagePath);
		}
		else{
			showDefaultPoster();
		}
	}
	
	/*
		The file name (without its 4-character extension) is split by '_'.
		With fewer than 5 parts the default (normal image, no target) is used, otherwise:
		part 4: image type, 0 - normal image, other - panorama
		part 5: target id handed to the push message handler on click
	 */
	private void showPosterByPath(String imagePath) {
		// Any exception while parsing, such as a name shorter than 4 characters or a non-numeric
		// part 4 or 5, lands in the catch block and shows the default poster.
		try {
			String[] imageElements = imagePath.split("/");
			String fileName = "";
			final int lengthOfFile = 4; //.jpg
			String[] tmpArray;
			boolean isImage = false;
			long targetId = 0;
			
			if (1 > imageElements.length) {
				handleImageError("imagePath invalid!!!");
				return;
			}
			
	        fileName = imageElements[imageElements.length - 1];
	        // Example: ".../a_b_c_1_12345.jpg" becomes "a_b_c_1_12345" and splits into 5 parts, so
	        // flag is 1 (panorama) and targetId is 12345.
	        fileName = fileName.substring(0, fileName.length() - lengthOfFile);
	        tmpArray = fileName.split("_");
	        
	        if (5 > tmpArray.length) {
				isImage = false;
				targetId = 0;
			}
	        else{
	        	int flag = Integer.parseInt(tmpArray[3]);
				targetId = Long.parseLong(tmpArray[4]);
				isImage = (0 == flag ? false : true);
	        }
	        
	        showPoster(imagePath, isImage, targetId);
		} catch (Exception e) {
			e.printStackTrace();
			handleImageError("exception caught!!!");
		} 
	}
	
	private void handleImageError(String log){
		Logger.error(tag, log);
		showDefaultPoster();
	}
	
	private void showPoster(String imagePath, boolean isImage, final long targetId){
		final boolean isImage3D = isImage;
		// The panorama view is set to inert display: its stereo, fullscreen, info buttons and
		// touch tracking are all off, so it only shows the picture.
		if (isImage3D) {
			posterView.setVisibility(View.INVISIBLE);
			panoramaView.setVisibility(View.VISIBLE);
			panoramaView.setStereoModeButtonEnabled(false);
			panoramaView.setFullscreenButtonEnabled(false);
			panoramaView.setInfoButtonEnabled(false);
			panoramaView.setTouchTrackingEnabled(false);
			// The file is decoded to a full bitmap and loaded as a mono panorama.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			VrPanoramaView.Options options = new VrPanoramaView.Options();
			options.inputType = VrPanoramaView.Options.TYPE_MONO;
			panoramaView.loadImageFromBitmap(bitmap, options);
		}
		else{
			posterView.setVisibility(View.VISIBLE);
			panoramaView.setVisibility(View.INVISIBLE);
			ImageLoadHelper.display(WelcomeActivity.this, imagePath, posterView);
		}
		
		// Only a positive target id makes the poster clickable; a click queues that id with the
		// push message handler and then leaves the splash screen.
		if (targetId > 0) {
			clickerView.setOnClickListener(new ClickStatisticListener() {
				@Override
				public String getBlockName(View v) {
					return StatisticKeys.BlockKeys.contentArea;
				}

				@Override
				public String getSeatName(View v) {
					return StatisticKeys.ButtonKeys.bootPoster;
				}

				@Override
				public void onClick(View v) {
					super.onClick(v);
					PushNotifictationMessagehandler.getInstance().enqueueMessageForQpid(targetId);
					finishWelcome();
				}
			});
		}
	}
	
	/**
	 * Used both when no start picture exists and as the fallback after any parse or path error.
	 */
	private void showDefaultPoster(){
		posterView.setVisibility(View.VISIBLE);
		panoramaView.setVisibility(View.INVISIBLE);
		Glide.with(this)
	     .load(Integer.valueOf(R.drawable.welcome_0))
	     .into(posterView);
	}
	
	@Override
	public void initEvent() {
		skipButton.setOnClickListener(new ClickStatisticListener() {
			@Override
			public String getBlockName(View v) {
				return StatisticKeys.BlockKeys.contentArea;
			}

			@Override
			public String getSeatName(View v) {
				return StatisticKeys.ButtonKeys.skip;
			}

			@Override
			public void onClick(View v) {
				super.onClick(v);
				recordShowTime("on click skip in welcome ");
				finishWelcome();
			}
		});

		// skipTask is a single TimerTask, so initEvent must run only once per Timer; scheduling
		// the same task twice throws.
		timer.schedule(skipTask, 2000);

		// The prefetch starts at the same time as the skip timer and runs on ThreadTaskManager's
		// shared executor, not this activity's own, so shutting this activity's executor down in
		// onDestroy does not stop it.
		loadFirstPageData();
	}

	private void finishWelcome() {
		// Every exit path calls this, and cancelling first stops any pending countdown tick from
		// starting EntryActivity a second time.
		timer.cancel();
		goToActivity(EntryActivity.class);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The panorama view is shut down before the base onDestroy unregisters the activity.
		panoramaView.shutdown();
		super.onDestroy();
		timer.cancel();
		countdown = 2;
		posterView = null;
		skipButton = null;
		// Nulling the views makes runnables already posted by the timer tasks find null and do
		// nothing.
		skipText = null;
	}

	@Override
	public String getPageName() {
		return StatisticKeys.PageKeys.bootPoster;
	}

	private void loadFirstPageData() {
		Task2 task = new Task2("queryFirstPageData", new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				loadColumnData();
				return null;
			}
		}, 0, null);
		ThreadTaskManager.getInstance().getTaskExecutor().schedule(task);
	}

	private long lastCacheTime = 0;

	private void loadColumnData() {

		int ret = -1;
		// Step 1 : Read from cache
		long time = System.currentTimeMillis();

		// a. Load last cache time
		lastCacheTime = SharedPrefsHelper.getLong4(this, SharedPrefsKeys.RetrieveKeys.lastTimeRetrieve, (long) 0);

		// b. Retrieve from server if cache timeout
		if (time - lastCacheTime >= AppConstants.timeoutMillis) {
			// Example: with a stored time 10 minutes old and a timeout shorter than that, the data
			// is fetched from the server; otherwise the cache is used only if isCacheValid reports
			// true.
			Logger.info(tag, "Cache out of data, retrieve from server");
			ret = MainApiImpl.getInstance().getVideoCatalogApi().queryNavigateInfoFromServer();
			Logger.error(tag, "queryNavigateInfoFromServer");

			//保存更新时间
			SharedPrefsHelper.setLong(this, SharedPrefsKeys.RetrieveKeys.lastTimeRetrieve, time);
			// The new time is saved whatever the server call returned, so a failed fetch still
			// postpones the next server retrieve until the timeout passes again.
			lastCacheTime = time;
		}

		// c. Retrieve data from cache
		else {
			if (MainApiImpl.getInstance().getVideoCatalogApi().isCacheValid()) {
				Logger.info(tag, "Cache is valid, retrieve from cache now");
				ret = MainApiImpl.getInstance().getVideoCatalogApi().queryNavigateInfoFromCache();
			}
		}

		// ret keeps its -1 start value when the cache branch finds the cache invalid, so that case
		// also stops here.
		if (ret != 0) {
			Logger.error(tag, "queryNavigateInfo failed");
			return;
		}

		// step 2 : get media column info
		Logger.verbose(tag, "Get column info");
		QiyiVideo.qv_column_info info = new QiyiVideo.qv_column_info();
		// Column info is needed for the page count that decides whether step 3 runs.
		ret = MainApiImpl.getInstance().getVideoCatalogApi().getColumnInfo(RecommendFragment.columnId, info);
		if (ret != 0) {
			Logger.error(tag, "GetColumnInfo failed");
			return;
		}

		// step 3 : get first page info and query data
		int pageCount = info.pageCount;

		Logger.verbose(tag, "Got page count: " + pageCount);

		if (pageCount > 0) {

			// a. Get page info
			QiyiVideo.qv_page_info pageInfo = new QiyiVideo.qv_page_info();
			// cardCount is preset to 0, so if getPageInfo leaves it untouched the card loop runs
			// zero times.
			pageInfo.cardCount = 0;
			ret = MainApiImpl.getInstance().getVideoCatalogApi().getPageInfo(RecommendFragment.columnId, 0, pageInfo);
			int pageId = pageInfo.pageId;
			int cardCount = pageInfo.cardCount;
			List<QiyiVideo.qv_card_info> cardInfoList = new ArrayList<>();

			// b. Query data by page
			for (int card = 0; card < cardCount; card++) {

				QiyiVideo.qv_card_info cardInfo = new QiyiVideo.qv_card_info();
				ret = MainApiImpl.getInstance().getVideoCatalogApi().getCardInfo(pageId, card, "", cardInfo);
				if (ret != 0) {
					// The first card whose info cannot be read ends the whole prefetch, and the
					// remaining cards are not queried.
					return;
				}
				int cardFlag = getCardFlag(cardInfo);
				QiyiVideo.qv_query_count queryCount = new QiyiVideo.qv_query_count();
				// The query count and return code are not read; each card's data is queried in
				// turn.
				ret = MainApiImpl.getInstance().getVideoCatalogApi().queryCardData(cardInfo.dataLayout, cardInfo.cardID, cardFlag, 0, 20, queryCount);
			}
		}
	}

	/**
	 * Returns 1 only for module 7, 8 or 9, and 0 for any other value; for example 8 gives 1, 10
	 * gives 0 and 3 gives 0.
	 */
	private int getCardFlag(QiyiVideo.qv_card_info cardInfo) {
		// default
		int flag = 0;
		if (cardInfo.module > 6) {
			if (cardInfo.module >= 7 && cardInfo.module <= 9) {
				flag = 1;
			}
		}
		return flag;
	}
}
