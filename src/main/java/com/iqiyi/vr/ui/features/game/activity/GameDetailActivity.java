/*
 * Shows the detail page for a single game. The page starts from a JSON summary (qv_game_abstract)
 * passed in the intent extras. It then loads the full qv_game_info on a worker thread through
 * VrApiClient. On success it fills the header, pictures, tags, texts and download button; on a
 * non-zero status it shows error tips with a retry. mGameInfo drives everything that is displayed.
 * mGameAbstract supplies the id for the query and is the object handed to the pager adapter and to
 * GameDownloadManager, so it is first synced with the loaded info. The download button text is
 * rebuilt on resume, on download state changes, and after payment or login events.
 */
package com.iqiyi.vr.ui.features.game.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.callback.ResultCallback;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.view.ErrorTipsView;
import com.iqiyi.vr.common.view.LoadingView;
import com.iqiyi.vr.common.view.UiScrollView;
import com.iqiyi.vr.systemservice.SystemInfo;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.features.game.adapter.GameDetailPagerAdapter;
import com.iqiyi.vr.ui.features.game.manager.GamePayManager;
import com.iqiyi.vr.ui.features.game.download.GameDownloadCallback;
import com.iqiyi.vr.ui.features.game.download.GameDownloadManager;
import com.iqiyi.vr.ui.features.game.util.GameUtil;
import com.iqiyi.vr.ui.features.game.view.GameDetailPicView;
import com.iqiyi.vr.ui.statistic.StatisticKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StatusBarUtils;
import com.iqiyi.vr.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：游戏详情页面
 */

public class GameDetailActivity extends BaseActivity
{
    /**
     * The intent summary must be parsed before the background load starts, because queryGameInfo
     * reads mGameAbstract.gameId and fills the mGameInfo object created there.
     */
    @Override
    public void initEvent()
    {
        loadAbstractFromIntent();
        loadData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the button on every return to the page so that installs or purchases made
        // elsewhere are reflected. This relies on mGameInfo already existing, which it does from
        // initEvent onward.
        updateDownloadButton();
    }

    /**
     * Expects the "gameAbstract" extra to be a fastjson-encoded qv_game_abstract. If the extra is
     * missing or empty, or parsing throws, mGameAbstract stays as it was; the exception is only
     * printed.
     */
    private void loadAbstractFromIntent()
    {
        if(getIntent().getExtras() != null)
        {
            String jsonString = getIntent().getExtras().getString("gameAbstract", "");
            if(StringUtils.isNotEmpty(jsonString))
            {
                try
                {
                    mGameAbstract = com.alibaba.fastjson.JSON.parseObject(jsonString, new TypeReference<QiyiVideo.qv_game_abstract>()
                    {
                    }, new com.alibaba.fastjson.parser.Feature[0]);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Always replaced with an empty instance, whether or not the extra parsed.
        // VrApiClient.queryGameInfo fills this object in place, so it must exist before loadData
        // runs.
        mGameInfo = new QiyiVideo.qv_game_info();
    }

    private void loadData()
    {
        Logger.verbose(tag, "startGetDataTask()");

        // queryGameInfo runs off the UI thread, while the callback below updates views, so every
        // view it touches must already be bound by initView.
        Task2 task = new Task2("threadpool test", new Callable<Object>()
        {
            @Override
            public Object call() throws Exception
            {
                return GameDetailActivity.this.queryGameInfo();
            }
        }, 0, new Task2.TaskCallback()
        {
            @Override
            public void onTaskFinish(boolean taskSucceed, Object result)
            {
                Logger.verbose(tag, "getDataInThreadPool:onTaskFinish taskSucceed = " + taskSucceed);
                // A null result is treated like status 0 and leads to fillViews. Any other int
                // goes to showErrorTips as the error code; for example, 1 from a client that
                // failed to initialize gives showErrorTips(1) with the content layout still
                // invisible.
                if(result == null || (int) result == 0)
                {
                    fillViews();
                    mLoadingView.dismiss();
                    mErrorTipsView.hide();
                    mContentLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    mLoadingView.dismiss();
                    mErrorTipsView.showErrorTips((int) result);
                    mErrorTipsView.show();
                }
            }
        });

        taskManager.execute(task);
    }

    /**
     * Returns 0 on success and 1 when VrApiClient is still uninitialized after one initialize(3)
     * attempt. Otherwise it returns whatever status queryGameInfo reports. The info lands in
     * mGameInfo as a side effect.
     */
    private int queryGameInfo()
    {
        int ret = 0;
        if(!VrApiClient.getInstance().isInitialized())
        {
            VrApiClient.getInstance().initialize(3);
        }
        if(!VrApiClient.getInstance().isInitialized())
        {
            ret = 1;
            return ret;
        }

        Logger.verbose(tag, "getData:QueryGameInfo gameId = " + mGameAbstract.gameId);
        ret = VrApiClient.getInstance().queryGameInfo(mGameAbstract.gameId, mGameInfo);
        if(ret == 0)
        {
            Logger.verbose(tag, "QueryGameInfo:mGameInfo = " + com.alibaba.fastjson.JSON.toJSONString(mGameInfo));
        }
        else
        {
            Logger.verbose(tag, "QueryGameInfo:error,status = " + ret);
        }

        return ret;
    }

    private void fillViews()
    {
        // The abstract is synced first so that the pager adapter (qipuId) and the download
        // registration see the ids of the loaded info rather than those from the intent.
        if(syncAbstractWithInfo())
        {
            // applyHeaderStyle also sets themeMode, which detailBtnClick reads later to pick
            // icons.
            applyHeaderStyle();
            loadPictures();
            showTags();
            fillTexts();
            setupDownloadButton();
            adjustSizeLayout();
            setupScrollListener();
        }
    }

    private void setupScrollListener()
    {
        // Registered only after a successful load, so scrolling before data arrives does nothing
        // here.
        mScrollView.setScrollEnent(new UiScrollView.ScrollListener()
        {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt)
            {
                int[] location = new int[2];
                mViewPager.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];

                // The height comes from the layout params that setupPicAdapter wrote. It is
                // compared with the pager's top edge in window coordinates.
                int height = mViewPager.getLayoutParams().height;

                Logger.verbose(tag, "onScrollChanged:y = " + y + "vp_pic.height = " + height);

                // Fires once the pager has scrolled up almost entirely out of the window, within
                // 20 px. For example, with a 587 px pager, any y of -567 or less releases the
                // adapter's video.
                if(y <= -height + 20)
                {
                    // mAdapter exists only if loadPictures found captures and called
                    // setupPicAdapter.
                    if(mAdapter != null)
                    {
                        mAdapter.releaseVideo();
                    }
                }
            }
        });
    }

    /**
     * Returns false only when mGameInfo is null. When both ids already match, the intent's
     * abstract is kept untouched.
     */
    private boolean syncAbstractWithInfo()
    {
        if(mGameInfo == null)
        {
            return false;
        }

        if(mGameAbstract.gameId != mGameInfo.gameId
                || mGameAbstract.qipuId != mGameInfo.qipuId)
        {
            // A new object is built instead of patching the parsed one, so only the fields copied
            // below are set. Any other abstract field is left at its default.
            mGameAbstract = new QiyiVideo.qv_game_abstract();

            mGameAbstract.qipuId = mGameInfo.qipuId;
            mGameAbstract.gameId = mGameInfo.gameId;
            mGameAbstract.gameName = mGameInfo.gameName;

            mGameAbstract.packageName = mGameInfo.packageName;
            mGameAbstract.packageSize = mGameInfo.packageSize;
            mGameAbstract.packageCode = mGameInfo.packageCode;
            mGameAbstract.icon = mGameInfo.icon;
            mGameAbstract.brief = mGameInfo.brief;
            mGameAbstract.downloadUrl = mGameInfo.downloadUrl;
            mGameAbstract.discountPrice = mGameInfo.discountPrice;
            mGameAbstract.price = mGameInfo.price;
        }

        return true;
    }

    /**
     * Sizes and loads the header picture and sets the header margin. Applies the light theme when
     * backgroundModel is "1", then builds the two gradients from a start colour and an end colour.
     * backgroundColor, when it parses, overrides the end colour.
     */
    private void applyHeaderStyle()
    {
        //设置背景图布局参数
        if(StringUtils.isNotEmpty(mGameInfo.pic))
        {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

            float width = wm.getDefaultDisplay().getWidth();
            // The picture keeps a 16:12 ratio of the display width; for example, a 1080 px wide
            // display gives a 1080 x 810 px picture.
            float height = width * (12f / 16f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            mBackgroundPic.setLayoutParams(layoutParams);

            try
            {
                ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(
                        this,
                        mGameInfo.pic,
                        mBackgroundPic,
                        0,
                        0,
                        null,
                        ImageLoadHelper.TransformType.None,
                        ImageLoadHelper.PicLayout.Default);
                ImageLoadHelper.load(request);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mBackgroundPic.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams)mHeaderLayout.getLayoutParams();
            // The header is pushed down 52 dp when the picture is shown, and 46 dp in the branch
            // without it.
            marginParams.setMargins(0,  DisplayUtils.dip2px(this, 52), 0, 0);
        }
        else
        {
            mBackgroundPic.setVisibility(View.GONE);

            RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams)mHeaderLayout.getLayoutParams();
            marginParams.setMargins(0, DisplayUtils.dip2px(this, 46), 0, 0);
        }

        if(StringUtils.isNotEmpty(mGameInfo.backgroundModel))
        {
            // The download background is shown for any non-empty backgroundModel, but only "1"
            // recolours the texts and dims this view to 30% alpha.
            mDownloadBackgroundView.setVisibility(View.VISIBLE);
            if(mGameInfo.backgroundModel.equals("1"))
            {
                //亮色模式
                themeMode = 1;
                mName.setTextColor(getResources().getColor(R.color.white));
                mBrief.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mDownloadCount.setTextColor(getResources().getColor(R.color.white));
                mDownloadCountUnits.setTextColor(getResources().getColor(R.color.white));
                mDetail.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mDetailTitle.setTextColor(getResources().getColor(R.color.textMoreLightGray));

                mSeparator.setBackgroundColor(getResources().getColor(R.color.gameSepLineDark));

                mInfoTitle.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mDeveloperTips.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mDeveloper.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mVersionTips.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mVersion.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mDateTips.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mDate.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mSizeTips.setTextColor(getResources().getColor(R.color.textMoreLightGray));
                mSize.setTextColor(getResources().getColor(R.color.textMoreLightGray));

                mDownloadBackgroundView.setAlpha(0.3f);
            }
        }

        // ARGB defaults: the gradient fades from fully transparent white to opaque white.
        int colorStart = 0x00FFFFFF;
        int colorEnd = 0xFFFFFFFF;

        //头部渐变遮罩读取颜色配置
        if("1".equals(mGameInfo.backgroundModel))
        {
            // With backgroundModel "1", the same fade runs from transparent black to opaque black.
            colorStart = 0x00000000;
            colorEnd = 0xFF000000;
        }

        if(StringUtils.isNotEmpty(mGameInfo.backgroundColor))
        {
            try
            {
                // If parseColor throws on an unknown colour string, colorEnd keeps its default,
                // the root background is not changed and the vertical mask stays hidden.
                colorEnd = Color.parseColor(mGameInfo.backgroundColor);
                int[] colors = {colorStart, colorEnd};

                mRootLayout.setBackgroundColor(colorEnd);

                // The top-to-bottom mask is only added over a visible picture, so the picture
                // fades into the root's solid colour below it.
                if(mBackgroundPic.getVisibility() == View.VISIBLE)
                {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    mHeadMask.setBackground(gd);
                    mHeadMask.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // This step runs whatever the branches above did. The horizontal gradient fades the
        // collapsed detail text into the end colour behind the expand button, which gets that
        // colour solid.
        int[] colors = {colorStart, colorEnd};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        mExpandGradient.setBackground(gd);
        mExpandBtn.setBackgroundColor(colorEnd);
    }

    /**
     * 0 by default and 1 once applyHeaderStyle sees backgroundModel "1". detailBtnClick uses it to
     * choose bright or normal expand and pickup icons.
     */
    private int themeMode = 0;

    /**
     * Rebuilds mCaptureUrls on every call, so a reload does not append duplicates. For example,
     * capture "a.jpg,b.jpg" with a video JSON whose first key is "v.mp4" gives [v.mp4, a.jpg,
     * b.jpg] and hasVideo true.
     */
    private void loadPictures()
    {
        if(mCaptureUrls == null)
        {
            mCaptureUrls = new ArrayList<String>();
        }
        else
        {
            mCaptureUrls.clear();
        }

        //添加截图
        if(StringUtils.isNotEmpty(mGameInfo.capture))
        {
            String[] temp = mGameInfo.capture.split(",");
            for(int i = 0; i < temp.length; ++i)
            {
                mCaptureUrls.add(temp[i]);
            }

            //添加视频
            String mVideoUrl = null;
            if(StringUtils.isNotEmpty(mGameInfo.video))
            {
                try
                {
                    JSONObject jsonObject = JSON.parseObject(mGameInfo.video);
                    if(jsonObject != null)
                    {
                        // Only the first key of the video JSON object is used as the URL, and its
                        // value is ignored. An empty object makes next() throw, which the catch
                        // absorbs, leaving mVideoUrl null.
                        Object nameObject = jsonObject.keySet().iterator().next();
                        mVideoUrl = (String) nameObject;
                        // The video goes to index 0 so it becomes the first page.
                        mCaptureUrls.add(0, mVideoUrl);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            setupPicAdapter(StringUtils.isNotEmpty(mVideoUrl));
        }

        //游戏icon
        try
        {
            // The icon is requested whatever happened above, with common_icon_bitmap as the
            // placeholder and the large rounded-corner transform.
            ImageLoadHelper.ImageRequest request = new ImageLoadHelper.ImageRequest(
                    this,
                    mGameInfo.icon,
                    mIcon,
                    R.drawable.common_icon_bitmap,
                    0,
                    null,
                    ImageLoadHelper.TransformType.GameRoundConorLarge,
                    ImageLoadHelper.PicLayout.Default);
            ImageLoadHelper.load(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showTags()
    {
        // Tag views start GONE from initView, and the branches below only make views visible. With
        // an empty appTags nothing changes.
        if(StringUtils.isNotEmpty(mGameInfo.appTags))
        {
            // Only the first three tags are used; any further tags are ignored.
            String[] tags = mGameInfo.appTags.split(",");

            if(tags.length >= 3)
            {
                mTag1.setVisibility(View.VISIBLE);
                mTag2.setVisibility(View.VISIBLE);
                mTag3.setVisibility(View.VISIBLE);

                mTagText1.setText(tags[0]);
                mTagText2.setText(tags[1]);
                mTagText3.setText(tags[2]);
            }
            else if(tags.length >= 2)
            {
                mTag1.setVisibility(View.VISIBLE);
                mTag2.setVisibility(View.VISIBLE);

                mTagText1.setText(tags[0]);
                mTagText2.setText(tags[1]);
            }
            else if(tags.length == 1)
            {
                mTag1.setVisibility(View.VISIBLE);
                mTagText1.setText(tags[0]);
            }
            else
            {
                // split drops trailing empty strings, so an appTags of only commas such as ","
                // gives zero tags and shows mSpaceText instead.
                mSpaceText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillTexts()
    {
        mName.setText(mGameInfo.gameName);
        mBrief.setText(mGameInfo.brief);

        mDeveloper.setText(mGameInfo.publisherName);
        mVersion.setText(mGameInfo.packageVersion);
        // packageSize is shown as received, followed by "M", with no unit conversion.
        mSize.setText(mGameInfo.packageSize + "M");
        mDetail.setText(mGameInfo.detail);
        // formatDate returns "" when the update time is missing or in an unexpected format, so the
        // date field is left blank.
        mDate.setText(formatDate(mGameInfo.packageUpdateTime));
        mDownloadCount.setText(GameUtil.formatCount(mGameInfo.downloadCount));
    }

    private void setupDownloadButton()
    {
        // Kept in a field. On state changes the whole button is recomputed; on progress the text
        // turns green, the discount block is hidden and the progress drawable is swapped in.
        downloadCallback = new GameDownloadCallback()
        {
            @Override
            public void onStateChanged()
            {
                updateDownloadButton();
            }

            @Override
            public void onProgressChanged()
            {
                Logger.verbose(tag, "onStartedDownload()");
                mDownload.setTextColor(getResources().getColor(R.color.vrGreen));
                mDiscount.setVisibility(View.GONE);
                mDownloadProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.game_download_pbbar));
            }
        };

        // This registers mGameAbstract, so it must run after syncAbstractWithInfo so that the
        // manager sees the loaded package name, URL and ids.
        GameDownloadManager.getInstance().registerWithCallback(
                "vr_game_pg",
                StatisticKeys.BlockKeys.contentArea,
                "",
                mGameAbstract,
                mDownload,
                mDownloadProgressBar,
                mDownloadLayout,
                downloadCallback);
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" into "yyyy.MM.dd" using the default locale and time zone. A
     * null or unparsable input throws inside the try, and the method returns "".
     */
    private String formatDate(String dateStr)
    {
        String result = "";
        try
        {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            result = sdf.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    private void setupPicAdapter(boolean hasVideo)
    {
        //根据设备宽度和图片宽高比获得图片的精确尺寸
        float widthRatio = 0.907f;
        int deviceWidth = DisplayUtils.getScreenWidth(this);
        int picWidth = (int) (widthRatio * deviceWidth);
        int picHeight = (int) (0.6f * picWidth);

        // The pager's existing params are changed in place; the same height is read back later by
        // the scroll listener.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.width = picWidth;
        layoutParams.height = picHeight;

        // qipuId comes from the synced abstract, and hasVideo tells the adapter that page 0 is the
        // video.
        mAdapter = new GameDetailPagerAdapter(this, mCaptureUrls, picWidth, picHeight, hasVideo, mGameAbstract.qipuId);
        mViewPager.setAdapter(mAdapter);
    }

    private void adjustSizeLayout()
    {
        // Measures the version, date and size labels as one line with mVersion's paint. This
        // decides whether the size block fits on the same row as the version and date.
        String versionLine = getString(R.string.game_version) + mGameInfo.packageVersion
                + getString(R.string.game_date)+ formatDate(mGameInfo.packageUpdateTime)
                + getString(R.string.game_size) + mGameInfo.packageSize + "M";
        float versionLineLength = mVersion.getPaint().measureText(versionLine);
        // The available width is the screen minus 64 dp; for example, 1080 px at density 3 leaves
        // 1080 - 192 = 888 px.
        float spaceLeft = DisplayUtils.getScreenWidth(this) - DisplayUtils.dip2px(this, 64);
        if(versionLineLength > spaceLeft)
        {
            // Too long: the size block wraps below tv_version with a 4 dp gap.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_version);
            layoutParams.topMargin = DisplayUtils.dip2px(this, 4);
            mSizeLayout.setLayoutParams(layoutParams);
        }
        else
        {
            // It fits: the size block sits right of tv_date, top-aligned with tv_version, 20 dp
            // from the date.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_version);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_date);
            layoutParams.leftMargin = DisplayUtils.dip2px(this, 20);
            mSizeLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * EventBus delivers this on the main thread, so updating views from here is allowed. Both
     * payment success and login finish lead to the same refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(GamePayManager.PayResultEvent event)
    {
        loadBoughtInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinish(GamePayManager.LoginFinishEvent event)
    {
        loadBoughtInfo();
    }

    private void loadBoughtInfo()
    {
        // The returned list is not used here. updateDownloadButton reads bought state through
        // GamePayManager.isProductBought for the current game.
        GamePayManager.queryBoughtGames(taskManager, new ResultCallback<ArrayList<QiyiVideo.qv_game_Bought_info>>()
        {
            @Override
            public void onResult(ArrayList<QiyiVideo.qv_game_Bought_info> result)
            {
                Logger.info(tag, "onPaySuccess refresh status");
                updateDownloadButton();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 55：支付返回，56：登录返回
        if(requestCode == 55)
        {
            GamePayManager.onPayResult(resultCode, data);
        }
        else if (requestCode == 56)
        {
            GamePayManager.onLoginFinish();
        }
    }

    @Override
    public void onDestroy()
    {
        downloadCallback = null;
        super.onDestroy();
    }

    //展开/收起游戏详情
    public void detailBtnClick(View view)
    {
        // maxLines of exactly 3 marks the collapsed state. At 3 the text expands to unlimited
        // lines and the pickup button replaces the expand button and gradient; any other value
        // collapses it back to 3.
        view.setEnabled(false);
        if(mDetail.getMaxLines() == 3)
        {
            mDetail.setMaxLines(Integer.MAX_VALUE);
            mPickupBtn.setVisibility(View.VISIBLE);
            mExpandBtn.setVisibility(View.INVISIBLE);
            mExpandGradient.setVisibility(View.INVISIBLE);
            // Bright icons are used only when applyHeaderStyle has set themeMode to 1.
            if(themeMode == 1)
            {
                mPickupBtn.setImageResource(R.drawable.common_bright_btn_pickup);
            }
            else
            {
                mPickupBtn.setImageResource(R.drawable.common_btn_pickup);
            }
        }
        else
        {
            mDetail.setMaxLines(3);
            mPickupBtn.setVisibility(View.INVISIBLE);
            mExpandBtn.setVisibility(View.VISIBLE);
            mExpandGradient.setVisibility(View.VISIBLE);
            if(themeMode == 1)
            {
                mExpandBtn.setImageResource(R.drawable.common_bright_btn_expand);
            }
            else
            {
                mExpandBtn.setImageResource(R.drawable.common_btn_expand);
            }
        }
        view.setEnabled(true);
    }

    private void updateDownloadButton()
    {
        // Starts from the default white text and download drawable, because onProgressChanged may
        // have switched to the green style.
        mDownload.setTextColor(getResources().getColor(R.color.white));
        mDownloadProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.game_detail_download));

        // Prices arrive as integer cents; for example, "1800" becomes "18.00". A missing or
        // unparsable price becomes "".
        String realPrice = formatPrice(mGameInfo.price);
        String discountPrice = formatPrice(mGameInfo.discountPrice);

        mPrice.setText(getResources().getString(R.string.game_download));
        mDownload.setText(getResources().getString(R.string.game_download));

        if(!GamePayManager.isProductBought(mGameInfo.gameId))
        {
            // The discount branch checks the raw discountPrice field and hides the main label. It
            // shows the original price in mPrice next to the discounted one.
            if(StringUtils.isNotEmpty(mGameInfo.discountPrice))
            {
                mDownload.setVisibility(View.GONE);
                mDiscount.setVisibility(View.VISIBLE);
                mPrice.setText("¥" + realPrice);
                mDiscountPrice.setText("¥" + discountPrice);
            }
            else
            {
                mDiscount.setVisibility(View.GONE);
                if(StringUtils.isNotEmpty(realPrice))
                {
                    try
                    {
                        // A parsed price of 0, such as "0.00", keeps the download label, so free
                        // games read as downloads rather than "¥0.00".
                        if(Float.parseFloat(realPrice) > 0)
                        {
                            mDownload.setText("¥" + realPrice);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // Bought games show the plain download label; the install check below may still change
            // it.
            mDiscount.setVisibility(View.GONE);
            mDownload.setVisibility(View.VISIBLE);
        }

        if(mGameInfo != null && !TextUtils.isEmpty(mGameInfo.packageName))
        {
            boolean isAppInstalled = false;
            try
            {
                isAppInstalled = SystemInfo.getInstance().isAppInstalled(this, mGameInfo.packageName);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            Logger.verbose(tag, "updateBtnTxt " + isAppInstalled);
            if(true == isAppInstalled)
            {
                // If packageCode fails to parse, newVerCode stays 0, so any installed version
                // counts as current and the button reads as the open label.
                int localVerCode = SystemInfo.getInstance().getAppVersion(this, mGameInfo.packageName);
                int newVerCode = 0;
                try
                {
                    newVerCode = Integer.parseInt(mGameInfo.packageCode);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                // Only an equal or newer local version switches the label. An older install keeps
                // whatever text the price logic set.
                if(localVerCode >= newVerCode)
                {
                    if(null != mDownload)
                    {
                        mDownload.setText("打开");
                    }
                }
            }
        }
    }

    private String formatPrice(String strPrice)
    {
        String result = "";
        if(StringUtils.isNotEmpty(strPrice))
        {
            try
            {
                // Integer cents divided by 100; for example, "1999" gives "19.99". A decimal
                // string such as "19.99" fails parseInt and yields "".
                float floatPrice = (float) Integer.parseInt(strPrice) / 100.0f;
                result = String.format("%.2f", floatPrice);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_game_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {

    }

    @Override
    public void initView(View view)
    {
        // Binds every view field, sets the initial visibility before data arrives, and wires up
        // retry and back. loadData's callback depends on mLoadingView, mErrorTipsView and
        // mContentLayout created here.
        StatusBarUtils.applyStatusBarStyle(this, false, true);

        mBack = (ImageView)findViewById(R.id.iv_back);
        mIcon = (ImageView)findViewById(R.id.iv_icon);
        mSpaceText = findViewById(R.id.view_space);

        mName = (TextView)findViewById(R.id.tv_name);
        mBrief = (TextView)findViewById(R.id.tv_brief);

        mDownloadCount = (TextView)findViewById(R.id.tv_downloadCount);
        mDownloadCountUnits = (TextView)findViewById(R.id.tv_downloadCount_units);

        mDetail = (TextView)findViewById(R.id.tv_detail);
        mDetailTitle = (TextView)findViewById(R.id.tv_detail_title);
        mSeparator = findViewById(R.id.view_separator);
        mInfoTitle = (TextView)findViewById(R.id.tv_info_title);
        mPickupBtn = (ImageButton)findViewById(R.id.ibtn_detail_pickup);
        mExpandBtn = (ImageButton)findViewById(R.id.ibtn_detail_expend);
        mExpandGradient = findViewById(R.id.v_expand_gradient);
        mDeveloper = (TextView)findViewById(R.id.tv_developer);
        mVersion = (TextView)findViewById(R.id.tv_version);
        mDate = (TextView)findViewById(R.id.tv_date);
        mSize = (TextView)findViewById(R.id.tv_size);

        mViewPager = (GameDetailPicView)findViewById(R.id.vp_pic);

        mRootLayout = (RelativeLayout)findViewById(R.id.rl_body);
        mContentLayout = (RelativeLayout)findViewById(R.id.rl_content);


        mDownload = (TextView)findViewById(R.id.tv_download);
        mDownloadLayout = (RelativeLayout)findViewById(R.id.rl_download);

        mTag1 = (RelativeLayout)findViewById(R.id.rl_tag_1);
        mTag2 = (RelativeLayout)findViewById(R.id.rl_tag_2);
        mTag3 = (RelativeLayout)findViewById(R.id.rl_tag_3);

        mTagText1 = (TextView)findViewById(R.id.tv_tag_1);
        mTagText2 = (TextView)findViewById(R.id.tv_tag_2);
        mTagText3 = (TextView)findViewById(R.id.tv_tag_3);

        mLoadingView = new LoadingView(this, mRootLayout);
        mDownloadProgressBar = (ProgressBar)findViewById(R.id.pb_download);

        mSizeLayout = (RelativeLayout)findViewById(R.id.rl_size);

        mDiscount = (RelativeLayout)findViewById(R.id.rl_discount);
        mPrice = (TextView)findViewById(R.id.tv_price);
        mDiscountPrice = (TextView)findViewById(R.id.tv_discount_price);

        mDeveloperTips = (TextView)findViewById(R.id.tv_developer_tips);
        mVersionTips = (TextView)findViewById(R.id.tv_version_tips);
        mDateTips = (TextView)findViewById(R.id.tv_date_tips);
        mSizeTips = (TextView)findViewById(R.id.tv_size_tips);

        mBackgroundPic = (ImageView)findViewById(R.id.iv_backgroundPic);

        mHeaderLayout = (RelativeLayout)findViewById(R.id.rl_header);

        mDownloadBackgroundView = findViewById(R.id.view_download_bg);
        mHeadMask = (ImageView)findViewById(R.id.iv_headMask);

        mScrollView = (UiScrollView)findViewById(R.id.scrollView);

        mTag1.setVisibility(View.GONE);
        mTag2.setVisibility(View.GONE);
        mTag3.setVisibility(View.GONE);

        mRootLayout.setVisibility(View.VISIBLE);
        // The content stays invisible until loadData reports success, while the loading view
        // covers the root.
        mContentLayout.setVisibility(View.INVISIBLE);

        mHeadMask.setVisibility(View.GONE);

        mLoadingView.show();

        mErrorTipsView = new ErrorTipsView(this, mRootLayout, new ErrorTipsView.RetryListener()
        {
            @Override
            public void onRetry(View v)
            {
                // Retry reruns only loadData. The abstract parsed from the intent and the same
                // mGameInfo object are reused, not reparsed or recreated.
                mErrorTipsView.hide();
                mLoadingView.show();

                loadData();
            }
        });

        mBack.setOnClickListener(new ClickStatisticListener()
        {
            @Override
            public String getBlockName(View view)
            {
                return StatisticKeys.BlockKeys.auxiliaryArea;
            }

            @Override
            public String getSeatName(View view)
            {
                return StatisticKeys.ButtonKeys.back;
            }

            @Override
            public String getQpId(View view)
            {
                // Reads mGameAbstract at click time, so after a successful load it reports the
                // synced qipuId.
                return "" + mGameAbstract.qipuId;
            }

            @Override
            public void onClick(View v)
            {
                // The button is disabled before finishing, so further taps are ignored while the
                // activity closes.
                v.setEnabled(false);
                super.onClick(v);

                finish();
            }
        });
    }

    @Override
    public String getPageName()
    {
        return "vr_gamedetail_pg";
    }

    private ImageView mBack;
    private ImageView mIcon;
    private View mSpaceText;

    private TextView mName;
    private TextView mBrief;

    private TextView mDownloadCount;
    private TextView mDownloadCountUnits;

    private TextView mDetail;
    private TextView mDetailTitle;
    private View mSeparator;
    private TextView mInfoTitle;
    private ImageButton mPickupBtn;
    private ImageButton mExpandBtn;
    private View mExpandGradient;
    private TextView mDeveloper;
    private TextView mVersion;
    private TextView mDate;
    private TextView mSize;

    private GameDetailPicView mViewPager;

    private RelativeLayout mRootLayout;
    private RelativeLayout mContentLayout;

    private TextView mDownload;
    private RelativeLayout mDownloadLayout;

    private RelativeLayout mTag1;
    private RelativeLayout mTag2;
    private RelativeLayout mTag3;

    private TextView mTagText1;
    private TextView mTagText2;
    private TextView mTagText3;

    private LoadingView mLoadingView;
    private ErrorTipsView mErrorTipsView;
    private ProgressBar mDownloadProgressBar;

    private RelativeLayout mSizeLayout;

    private RelativeLayout mDiscount;
    private TextView mPrice;
    private TextView mDiscountPrice;

    private TextView mDeveloperTips;
    private TextView mVersionTips;
    private TextView mDateTips;
    private TextView mSizeTips;

    private ImageView mBackgroundPic;

    private RelativeLayout mHeaderLayout;

    private View mDownloadBackgroundView;
    private ImageView mHeadMask;

    private UiScrollView mScrollView;

    //获取详情后填充xml
    private QiyiVideo.qv_game_info mGameInfo;
    //先前已存储的简略信息
    private QiyiVideo.qv_game_abstract mGameAbstract;
    /**
     * Null until setupPicAdapter runs, which happens only when captures exist; the scroll listener
     * checks for null for that reason.
     */
    private GameDetailPagerAdapter mAdapter;
    /**
     * Page order for the pager: the optional video URL first, then the captures in their
     * comma-separated order.
     */
    private ArrayList<String> mCaptureUrls;
    /**
     * Kept as a field for the lifetime of the page and cleared in onDestroy.
     */
    private GameDownloadCallback downloadCallback;

}
