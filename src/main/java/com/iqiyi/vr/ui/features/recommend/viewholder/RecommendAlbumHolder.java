/*
 * Binds one recommend-card album into a grid cell and handles taps and subscription on it.
 * bindData is the entry point: it caches the card, works out the image size from the screen width
 * and the card's span, runs the onItemViewBound hook, lays out the image, then sends the album to
 * the normal or Qixiu binder, which picks the corner marks, text overlays and picture layout from
 * the card's source module. A tap either opens topic detail or starts playback. The subscribe path
 * checks push permission and, failing that, shows a push dialog and then a phone-number dialog;
 * subscribeVideo runs the request on the adapter's task handler and records success in memory and
 * in shared preferences. Subclasses supply the width and height ratios.
 */
package com.iqiyi.vr.ui.features.recommend.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.image.ImageLoadHelper;
import com.iqiyi.vr.common.image.ImageLoadHelper.ImageRequest;
import com.iqiyi.vr.common.image.ImageLoadHelper.ScaleType;
import com.iqiyi.vr.common.image.ImageLoadHelper.LoadCallback;
import com.iqiyi.vr.common.image.ImageLoadHelper.PicLayout;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.common.shareprefs.SharedPrefsHelper;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.view.dialog.CommonAlertDialog;
import com.iqiyi.vr.common.view.dialog.CommonInputDialog;
import com.iqiyi.vr.services.ServiceProvider;
import com.iqiyi.vr.services.StatisticsReporter;
import com.iqiyi.vr.services.pushmessage.PushMessageService;
import com.iqiyi.vr.tvapi.convert.TvApiTypes;
import com.iqiyi.vr.tvapi.convert.TvApiTypes.AlbumCategory;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.videoplay.VideoInputData;
import com.iqiyi.vr.tvapi.videoplay.VideoStatisticParam;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractLive;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.ui.activity.BaseActivity;
import com.iqiyi.vr.ui.base.BaseFragment;
import com.iqiyi.vr.ui.features.other.ErrorHelper;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.fragment.ChannelFragment;
import com.iqiyi.vr.ui.features.recommend.view.CornerMarkView;
import com.iqiyi.vr.ui.features.topicdetail.TopicDetailActivity;
import com.iqiyi.vr.ui.statistic.StatisticKeys.BlockKeys;
import com.iqiyi.vr.ui.statistic.StatisticKeys.ButtonKeys;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.ui.statistic.listener.DialogStatisticListener;
import com.iqiyi.vr.utils.DefaultLogoProvider;
import com.iqiyi.vr.utils.DisplayUtils;
import com.iqiyi.vr.utils.StringUtils;
import com.iqiyi.vr.utils.SystemTimeProvider;
import com.json.util.JsonUtils;
import com.velreren.vr.service.VRServiceManager;

import java.util.concurrent.Callable;

public abstract class RecommendAlbumHolder extends BaseViewHolder {
	/**
	 * Carries the background subscribe call's outcome to onSubscribeResult: resultCode is the
	 * API's return value (0 means success) and subscribed is true when the request used a nonzero
	 * channel, i.e. the push path rather than the phone-number path.
	 */
	private static class SubscribeResult{
		public int resultCode;
		public boolean subscribed;
	}
	
	protected View itemView = null;
	protected TextView titleView = null;
	protected ImageView imageView = null;
	protected CardItem cardItem = null;

	/**
	 * Pixel width of the poster, set in bindData only when a host activity exists; it stays 0 (or
	 * the previous bind's value) otherwise, and setupImageLayout sizes the image from it.
	 */
	protected int imageWidth = 0;

	/**
	 * Both ratios are read from the subclass on every bind; in this class only heightRatio feeds
	 * the image height.
	 */
	protected float widthRatio = 1;
	protected float heightRatio = 1;
	protected CornerMarkView cornerMark = null;
	/**
	 * Statistic position name for clicks; never null, because setPositionName ignores null and
	 * keeps the previous value.
	 */
	protected String positionName = "";
	protected ImageView gradientBgView = null;
	protected TextView descView = null;
	protected TextView scoreView = null;
	protected Context context = null;
	/**
	 * Number of grid columns a full row spans; bindData divides it by the card's own span to get
	 * how many cards share the screen width.
	 */
	protected int spanCount = 6;
	/**
	 * Latest text typed into the phone-number dialog, kept current by the text watcher and cleared
	 * by that dialog's cancel button.
	 */
	private String searchNumber = null;
	/**
	 * Category of the last normal album bound, looked up from its channel id; only bindNormalAlbum
	 * sets it, and isScoreVisible and getEpisodeText branch on it.
	 */
	private TvApiTypes.AlbumCategory albumType;
	/**
	 * The input and push dialogs are each built once per holder on first use and then reused on
	 * later shows.
	 */
	private CommonInputDialog inputDialog = null;
	private CommonInputDialog.Builder inputDialogBuilder = null;
	private CommonAlertDialog pushDialog = null;
	protected ImageLoadHelper.TransformType imageLoadMode = ImageLoadHelper.TransformType.None;
	protected ScaleType imageScaleType = ScaleType.None;
	protected QiyiVideo.qv_card_info cardInfo = null;
    protected QiyiVideo.qv_BackGround background = null;
	final int phoneNumberLength;
	
	/**
	 * Looks up the optional child views; a layout may lack any of them, which is why every binder
	 * null-checks each view. The single click listener installed here reads cardItem when tapped,
	 * so it follows whatever card is bound later.
	 */
	public RecommendAlbumHolder(View itemView, BaseFragment adapter, int pos) {
		super(itemView, adapter, pos);
		phoneNumberLength = 11;
		
		this.itemView = itemView;
		context = itemView.getContext();
		
		titleView = (TextView) itemView.findViewById(R.id.album_title);
		imageView = (ImageView) itemView.findViewById(R.id.album_imageview);
		
		this.itemView.setOnClickListener(new AlbumClickListener());
		
		cornerMark = (CornerMarkView) this.itemView.findViewById(R.id.corner_mark);
		descView = (TextView) this.itemView.findViewById(R.id.tv_desc);
		scoreView = (TextView) this.itemView.findViewById(R.id.tv_score);
		gradientBgView = (ImageView) this.itemView.findViewById(R.id.gradient_bg);
	}
	
	@Override
	public CardItem getData() {
		return cardItem;
	}
	
	@Override
	public void bindData(final Object data) {
		super.bindData(data);
		// Null data leaves the holder showing whatever it was last bound to.
		if(data != null) {
			cardItem = (CardItem)data;
			cardInfo = cardItem.getCardInfo();
            if (null != cardInfo) {
                background = cardInfo.background;
            }
	        if(adapter != null && adapter.getHostActivity() != null) {
	        	// Integer math: with spanCount 6, a card span of 3 gives 6 / 3 = 2, so a 1080 px
	        	// screen yields 540 px; a span of 4 gives 6 / 4 = 1, i.e. the full screen width.
	        	imageWidth = DisplayUtils.getScreenWidth(adapter.getHostActivity()) / (spanCount / cardItem.getSpanCount());
	        }

	        widthRatio = getWidthRatio();
			heightRatio = getHeightRatio();

			setPositionName(cardItem.getFooter());

			// The hook runs before image layout and album binding so a subclass can adjust its
			// views before they are filled.
			onItemViewBound(itemView);
			setupImageLayout(imageView);
			bindAlbum(cardItem.getAlbum());
		}
	}

	/**
	 * Replaces the image's layout params with RelativeLayout params, so it assumes the image sits
	 * in a RelativeLayout. Height is width divided by heightRatio: 540 px and a ratio of 1.5 give
	 * 360 px; FIT_XY stretches the picture to that box.
	 */
	protected void setupImageLayout(ImageView view){
		if (view != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, (int)(imageWidth / heightRatio));
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			view.setLayoutParams(params);
		}
	}
	
	protected void onItemViewBound(View itemView){
		
	}

	/**
	 * A selected card first resets to its plain name and placeholder, but album binding still
	 * follows; the image loaders skip selected cards, so the placeholder stays. The two type
	 * checks are independent, and an album of neither kind leaves the overlays as they were.
	 */
	public void bindAlbum(UiAlbumAbstractBase album) {
		if(cardItem.isSelected()) {
			showDefaultState();
		}

		if(album != null) {
			if(album instanceof UiAlbumAbstractNormal) {
				bindNormalAlbum((UiAlbumAbstractNormal)album);
			}

			if(album instanceof UIAlbumAbstractQixiu) {
				bindQixiuAlbum((UIAlbumAbstractQixiu) album);
			}
		}
	}
	
	/**
	 * Reset used for selected cards: title from the card's own name, corner and description
	 * hidden, placeholder image shown.
	 */
	protected void showDefaultState() {
		setTitle(cardItem.getName());
		
		if(cornerMark != null) cornerMark.setVisibility(View.GONE);
		if(descView != null) descView.setVisibility(View.GONE);
		showPlaceholderImage();
	}
	
	/**
	 * Module 91 cards show only picture and title, with every overlay hidden; all other sources
	 * get corner marks and the episode/score texts. The image load and title are set in both
	 * cases.
	 */
	protected void bindNormalAlbum(UiAlbumAbstractNormal album) {
		albumType = TvApiUtil.getCategoryById(album.chnId);
		if(cardItem.getSource() == ModuleType.Module_Nine_2byN_data_91) {
			if(cornerMark != null) {
				cornerMark.setVisibility(View.GONE);
			}
			
			if(scoreView != null) {
				scoreView.setVisibility(View.GONE);
			}
			if(descView != null) {
				descView.setVisibility(View.GONE);
			}
			if(gradientBgView != null) {
				gradientBgView.setVisibility(View.GONE);
			}
		} else {
			bindCornerMarks(album);
			bindTextViews(album);
		}
		
		loadNormalImage(album);
		
		setTitle(album.name);
	}
	
	/**
	 * Qixiu cards never show score, description or gradient. Platform value 100 gets only a 3D
	 * type mark; any other value makes the corner INVISIBLE, which still keeps its layout space,
	 * unlike GONE.
	 */
	protected void bindQixiuAlbum(UIAlbumAbstractQixiu qixiu) {
		if(scoreView != null) {
			scoreView.setVisibility(View.GONE);
		}
		if(descView != null) {
			descView.setVisibility(View.GONE);
		}
		if(gradientBgView != null) {
			gradientBgView.setVisibility(View.GONE);
		}
		if(qixiu.qxLive_platform == 100) {
			if(cornerMark != null) {
				cornerMark.setVisibility(View.VISIBLE);
				cornerMark.showTypeMark("3D");
				cornerMark.hideLiveMark();
				cornerMark.hideContentMark();
				cornerMark.hidePayMark();
			}
		} else {
			if(cornerMark != null) {
				cornerMark.setVisibility(View.INVISIBLE);
			}
		}
		
		loadQixiuImage(qixiu);
		
		setTitle(qixiu.qxNickName);
	}

	public void setTitle(String title) {
		if(titleView != null) {
			titleView.setText(title);
		}
	}
	
	public void setPositionName(String positionName) {
		
		if (positionName != null) {
			this.positionName = positionName;
		}
	}
	
	/**
	 * Square pictures for sources 62 and 91; every other source falls back to the landscape Qixiu
	 * layout.
	 */
	protected PicLayout getQixiuImageType(UIAlbumAbstractQixiu qixiu) {
		PicLayout picType = PicLayout.QixiuListPageLandscape;
		ModuleType source = cardItem.getSource();
		if(source == ModuleType.Module_Six_2by2_data_62) {
			picType = PicLayout.QixiuListPageSquare;
		} else if(source == ModuleType.Module_Nine_2byN_data_91) {
			picType = PicLayout.QixiuListPageSquare;
		}
		
		return picType;
	}
	
	protected PicLayout getDefaultImageType() {
		return PicLayout.LandscapeVertical;
	}
	
	/**
	 * Maps the card's source module to the picture layout to request; any source not listed keeps
	 * plain Landscape, e.g. Module_Three_3by2_data_32 gets PortraitVertical while an unlisted
	 * module gets Landscape. loadNormalImage falls back to getDefaultImageType if this layout
	 * fails to load.
	 */
	protected PicLayout getNormalImageType(UiAlbumAbstractNormal album) {
		PicLayout picType = PicLayout.Landscape;
		ModuleType source = cardItem.getSource();
		if(source == ModuleType.Module_One_ViewPagerData_12) {
			picType = PicLayout.LargeLandscapeVertical;
		} else if(source == ModuleType.Module_Two_Data_22) {
			picType = PicLayout.LargeLandscapeVertical;
		} else if(source == ModuleType.Module_Three_3by2_data_32) {
			picType = PicLayout.PortraitVertical;
		} else if(source == ModuleType.Module_Four_2by2_data_42) {
			picType = PicLayout.LandscapeVertical;
		} else if(source == ModuleType.Module_Six_2by2_data_62) {
			picType = PicLayout.SquareVertical;
		} else if(source == ModuleType.Module_Seven_3by2_data_72) {
			picType = PicLayout.Portrait;
		} else if(source == ModuleType.Module_Eight_1by1_data_81) {
			picType = PicLayout.LargeLandscapeVertical;
		} else if(source == ModuleType.Module_Nine_2byN_data_91) {
			picType = PicLayout.SquareVertical;
		}
		
		return picType;
	}
	
	/**
	 * Fills the four parts of the corner widget in turn (type, pay, content, live); each helper
	 * shows or hides only its own part, so a recycled holder has every part reset on rebind.
	 */
	protected void bindCornerMarks(UiAlbumAbstractNormal album) {
		if(cornerMark != null) {
			if(cornerMark.getVisibility() != View.VISIBLE) {
				cornerMark.setVisibility(View.VISIBLE);
			}

			if(album != null) {
				String qpId = String.valueOf(album.qpId);
				bindPanoramaMark(qpId, album.is3D != 0, album.videoType, album.isLive != 0, album.panoType);
            	onError(album.payMark);
            	bindCornerVisibility(qpId);
				bindLiveStatus(album);
			}
		}
	}
	
    /**
     * Picks the type label from the pay-mark flag computed from id, 3D flag, video type and
     * panorama type; a None flag hides the type mark.
     */
    private void bindPanoramaMark(String qpId, boolean is3D, int videoType, boolean isLive, int panoType) {
        if (cardItem != null) {
        	String play_info = null;
            TvApiTypes.PayMark payMarkFlag = TvApiUtil.computePayMarkFlag(qpId, is3D,videoType,panoType);
            if (payMarkFlag != TvApiTypes.PayMark.None) {
               if (payMarkFlag == TvApiTypes.PayMark.Panorama) {
               	   play_info = context.getString(R.string.panorama);
                } else if (payMarkFlag == TvApiTypes.PayMark.ThreeDPanorama) {
                	play_info = context.getString(R.string.threed_panorama);
                } else if (payMarkFlag == TvApiTypes.PayMark.ThreeD){
                	play_info = context.getString(R.string.threed);
                }
               	if (cornerMark != null){
               		cornerMark.showTypeMark(play_info);
               	}
            } else {
            	if (cornerMark != null) {
            		cornerMark.hideTypeMark();
            	}
            }
        }
    }
	
    /**
     * Turns the album's pay-mark string into a label and colour: Vip gives the VIP text in yellow,
     * Coupon the ticket text in light orange, Charge the pay text in orange; None hides the pay
     * mark.
     */
    private void onError(String payMark) {
        String pay_info = null;
        int colorId = 0;
        TvApiTypes.PayMark payMarkFlag = TvApiUtil.parsePayMark(payMark);
    	if (payMarkFlag != TvApiTypes.PayMark.None){
    		if (payMarkFlag == TvApiTypes.PayMark.Vip){
    			pay_info = context.getString(R.string.corner_vip);
                colorId = R.color.corner_yellow;
            } else if (payMarkFlag == TvApiTypes.PayMark.Coupon){
            	pay_info = context.getString(R.string.corner_ticket);
                colorId = R.color.vrLightOrange;
            } else if (payMarkFlag == TvApiTypes.PayMark.Charge){
            	pay_info = context.getString(R.string.corner_pay);
                colorId = R.color.vrOrange;
            }
    		if (cornerMark != null){
    			cornerMark.showPayMark(pay_info, colorId);
    		}
    	} else {
    		if (cornerMark != null){
    			cornerMark.hidePayMark();
    		}
    	}
    }
    
    /**
     * Module Seven and Module Eight cards always hide the content mark. Other sources show it only
     * when TvApiUtil.isSuffix02 holds for the qpId, the same test onAlbumClick uses to route a tap
     * to topic detail.
     */
    private void bindCornerVisibility(String qpId) {

        if(cardItem != null) {
            if (((cardItem.getSource() == ModuleType.Module_Seven_1by1_data_71) || (cardItem.getSource() == ModuleType.Module_Seven_3by2_data_72))
            		&& cornerMark != null) {
           	   	cornerMark.hideContentMark();
           } else if (((cardItem.getSource() == ModuleType.Module_Eight_1by1_data_81) || (cardItem.getSource() == ModuleType.Module_Eight_2byN_data_82))
            		&& cornerMark != null) {
           	   	cornerMark.hideContentMark();
           } else if (cornerMark != null){
				if (TvApiUtil.isSuffix02(qpId)){
					cornerMark.showContentMark();
				} else {
					cornerMark.hideContentMark();
				}
			}
        }
    }

	/**
	 * Module Seven and Eight cards never show a live mark. Otherwise the mark is shown only for a
	 * live album whose current time lies strictly inside the start/stop window: with start 1000
	 * and stop 2000, time 1500 shows it while 1000 or 2000 hides it.
	 */
	private void bindLiveStatus(UiAlbumAbstractNormal album) {
		if (cardItem != null) {
			if (((cardItem.getSource() == ModuleType.Module_Seven_1by1_data_71) || (cardItem.getSource() == ModuleType.Module_Seven_3by2_data_72))
					&& cornerMark != null) {
				cornerMark.hideLiveMark();
			} else if (((cardItem.getSource() == ModuleType.Module_Eight_1by1_data_81) || (cardItem.getSource() == ModuleType.Module_Eight_2byN_data_82))
					&& cornerMark != null) {
				cornerMark.hideLiveMark();
			} else {
				boolean isLiving = false;
				if (album.isLive != 0){
					long liveStart = album.liveStartPlayTime;
					long liveEnd = album.liveStopPlayTime;
					long now = getCurrentTime();
					if (now > liveStart && now < liveEnd) {
						isLiving = true;
					}
				}

				if (cornerMark != null) {
					if (isLiving) {
						cornerMark.updateLiveMark();
					} else {
						cornerMark.hideLiveMark();
					}
				}
			}
		}
	}

	/**
	 * Clock for the live window, overridable so a subclass can supply its own time source.
	 */
	protected long getCurrentTime(){
		return SystemTimeProvider.getInstance().getSystemTime();
	}
	/**
	 * Skips selected cards; otherwise puts up the placeholder first so a recycled view never shows
	 * the previous album's picture while loading. Qixiu requests pass no transform or scale type,
	 * and a failed load keeps the placeholder with no retry.
	 */
	protected void loadQixiuImage(UIAlbumAbstractQixiu qixiu) {
		if(imageView != null && !cardItem.isSelected()) {
			showPlaceholderImage();
			ImageRequest request = new ImageRequest(context, null, imageView, R.drawable.default_logo_bg, 0,
					new LoadCallback() {
						
						@Override
						public void onResult(boolean isOK) {
							if(isOK) {
								logAlbumTitle();
							}
						}
					}, null, getQixiuImageType(qixiu));
			ImageLoadHelper.loadQixiuAlbum(qixiu, request);
		}
	}
	
	/**
	 * Package-level hook read on every normal image load; the default applies no transform.
	 */
	ImageLoadHelper.TransformType getImageLoadMode() {
		return ImageLoadHelper.TransformType.None;
	}
	/**
	 * Scale type is reset on each load, then set to FitCenter for the view-pager module and
	 * CenterCrop for module 51; other sources use None. The first request asks for the
	 * source-specific layout.
	 */
	protected void loadNormalImage(final UiAlbumAbstractNormal album) {
		if(imageView != null && !cardItem.isSelected()) {
			showPlaceholderImage();
			imageScaleType = ScaleType.None;
			imageLoadMode = getImageLoadMode();
			
			ModuleType source = cardItem.getSource();
			if(source == ModuleType.Module_One_ViewPagerData_12) {
				imageScaleType = ScaleType.FitCenter;
			} else if(source == ModuleType.Module_Five_Data_51) {
				imageScaleType = ScaleType.CenterCrop;
			}

			ImageRequest request = new ImageRequest(context, null, imageView, R.drawable.default_logo_bg, 0,
					new LoadCallback() {
						
						@Override
						public void onResult(boolean isOK) {
							if(isOK) {
								logAlbumTitle();
							} else {
								// Retry with the default picture layout
								ImageRequest request = new ImageRequest(context, null, imageView, R.drawable.default_logo_bg, 0,
										new LoadCallback() {
											
											@Override
											public void onResult(boolean isOK) {
												if(isOK) {
													logAlbumTitle();
												}
											}
										}, imageLoadMode, getDefaultImageType(), imageScaleType);
								// The retry reads the imageLoadMode and imageScaleType fields when
								// the failure arrives; if this second request also fails, the
								// placeholder simply remains.
								ImageLoadHelper.loadNormalAlbum(album, request);
							}
						}
					}, imageLoadMode, getNormalImageType(album), imageScaleType);
			ImageLoadHelper.loadNormalAlbum(album, request);
		}
	}
	
	/**
	 * The gradient is shown when either the episode text or the score is shown. For example, a
	 * movie gets a score, so the gradient shows even with an empty description, while an album
	 * with neither keeps it GONE.
	 */
	protected void bindTextViews(UiAlbumAbstractNormal album) {
		boolean isEpisodeVisible = false;
		boolean isScoreVisible = false;
		if(cardItem.getSource() == ModuleType.Module_One_2by2_data_13) {
			if(descView != null) {
				descView.setVisibility(View.GONE);
			}
		} else {
			if(descView != null) {
				if(descView.getVisibility() != View.VISIBLE) {
					descView.setVisibility(View.VISIBLE);
				}
				
				String desc = getEpisodeText(album);
				descView.setText(desc);
				
				// Visibility of the episode text counts only when the formatted text is non-empty,
				// even though the view itself was made visible.
				isEpisodeVisible = !StringUtils.isEmpty(desc);
			}
		}
		
		if(scoreView != null) {
			if(this.isScoreVisible()) {
				scoreView.setVisibility(View.VISIBLE);
				String score = album.score;
				isScoreVisible = true;
				scoreView.setText(score);
			} else {
				scoreView.setVisibility(View.GONE);
			}
		}
		
		if(gradientBgView != null) {
			if(!isEpisodeVisible && !isScoreVisible) {
				if(gradientBgView != null) {
					gradientBgView.setVisibility(View.GONE);
				}
			} else {
				if(gradientBgView.getVisibility() != View.VISIBLE) {
					gradientBgView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Scores appear only on unselected cards outside module 13, and only for the movie, cartoon
	 * and 3D categories.
	 */
	protected boolean isScoreVisible() {
		return !cardItem.isSelected() && cardItem.getSource() != ModuleType.Module_One_2by2_data_13
				&& (albumType == AlbumCategory.Movie || albumType == AlbumCategory.Cartoon || albumType == AlbumCategory.ThreeDimension) ;
	}
	
	/**
	 * Builds the overlay text, returning null when no rule applies. isSuffix02 ids show a video
	 * count. Variety, TV series and cartoon albums use albumSourceType: 0 gives a total-episodes
	 * text when all episodes are out (only if tvsets > 0) or an updated-to text otherwise; 1 turns
	 * an 8-character latestTime such as "abcdwxyz" into "wx-yz" plus an issue suffix; other types
	 * show the length. Movies show the length. Everything else shows text only for panorama or 3D
	 * marks, or a positive length.
	 */
	protected String getEpisodeText(UiAlbumAbstractNormal album) {
		String episode = null;
		if(TvApiUtil.isSuffix02(String.valueOf(album.qpId))){
			episode = String.format("共%d个视频", album.tvCount);
		} else if(albumType == AlbumCategory.Variety || albumType == AlbumCategory.TvSeries || albumType == AlbumCategory.Cartoon) {
			if(album.albumSourceType == 0) {
				if(album.episodesNum == album.tvsets){
					if(album.tvsets > 0) {
						episode = String.format("共%d集", album.tvsets);
					}
				}else {
					episode =  String.format("更新到%d集", album.tvsets);
				}
			} else if(album.albumSourceType == 1) {
				String latestTime = album.latestTime;
				if(latestTime != null && latestTime.length() == 8) {
					episode =  latestTime.substring(4, 6) + "-" + latestTime.substring(6, 8) + "期";
				}
			} else {
				if(album.len > 0) {
					episode = StringUtils.formatDuration(album.len, true);
				}
			}
		} else if (albumType == AlbumCategory.Movie){
				episode =  StringUtils.formatDuration(album.len, true);
			} else {
				TvApiTypes.PayMark markFlag = TvApiUtil.computePayMarkFlag(Long.toString(album.qpId),
						album.is3D != 0,album.videoType,album.panoType);
				if (markFlag == TvApiTypes.PayMark.Panorama || markFlag == TvApiTypes.PayMark.ThreeD
						|| markFlag == TvApiTypes.PayMark.ThreeDPanorama
						) {
					if (markFlag == TvApiTypes.PayMark.ThreeD) {
						episode =  StringUtils.formatDuration(album.len, true);
					} else{
						if(album.albumSourceType == 0) {
							if(album.episodesNum == album.tvsets){
								if(album.tvsets > 0) {
									episode = String.format("共%d集", album.tvsets);
								} else if(album.len > 0) {
									episode = StringUtils.formatDuration(album.len, true);
								}
							}else {
								episode =  String.format("更新到%d集", album.tvsets);
							}
						} else if(album.albumSourceType == 1) {
							String latestTime = album.latestTime;
							if(latestTime != null && latestTime.length() == 8) {
								episode =  latestTime.substring(4, 6) + "-" + latestTime.substring(6, 8) + "期";
							}
						} else if(album.len > 0) {
							episode = StringUtils.formatDuration(album.len, true);
						}
					}
				}else if(album.len > 0) {
					episode = StringUtils.formatDuration(album.len, true);
				}
			}
		
		return episode;
	}
	
	protected abstract float getHeightRatio();
	
	protected abstract float getWidthRatio();
	
	/**
	 * Click statistics report the footer as position, the card title as block, and a seat chosen
	 * by source: topic for module 51, focus-play for the view pager and Module_51_Data,
	 * barrage-play for Module_53_Data, and play for the rest.
	 */
	protected class AlbumClickListener extends ClickStatisticListener {
		
		@Override
		public String getPositionName(View view) {
			return positionName;
		}

		@Override
		public String getBlockName(View view) {
			return cardItem.getTitle();
		}

		@Override
		public String getSeatName(View view) {
			return cardItem.getSource() == ModuleType.Module_Five_Data_51 ? ButtonKeys.topic :
					cardItem.getSource() == ModuleType.Module_One_ViewPagerData_12 ? ButtonKeys.focusPlay :
						cardItem.getSource() == ModuleType.Module_51_Data ? ButtonKeys.focusPlay :
						cardItem.getSource() == ModuleType.Module_53_Data ? ButtonKeys.barragePlay :
						ButtonKeys.play;
		}

		@Override
		public void onClick(View view) {
			// Taps on a card with no album, or on a selected card, are not reported and show the
			// network tips message instead.
			if(cardItem != null && cardItem.getAlbum() != null && !cardItem.isSelected()) {
				super.onClick(view);
				Logger.error(tag, "---OnAlbumClickListener---" + getBlockName(view) + "--" + getSeatName(view) + "--" + getPositionName(view));
				onAlbumClick();
			} else if (context != null) {
				showToast(context.getString(R.string.network_tips));
    		}
		}
	}
	
	/**
	 * Same statistic names as the album listener but a fixed notice seat; every tap is reported
	 * and starts the subscribe flow.
	 */
	protected class SubscribeClickListener extends ClickStatisticListener {
		
		@Override
		public String getPositionName(View view) {
			return positionName;
		}

		@Override
		public String getBlockName(View view) {
			return cardItem.getTitle();
		}

		@Override
		public String getSeatName(View view) {
			return ButtonKeys.notice;
		}

		@Override
		public void onClick(View view) {
			super.onClick(view);
			Logger.error(tag, "---OnAlbumClickListener---" + getBlockName(view) + "--" + getSeatName(view) + "--" + getPositionName(view));
			onSubscribeClick();
		}
	}
	
	/**
	 * With push permission, subscribes at once with phone number 0 and channel 1; without it, the
	 * push dialog offers enabling push or entering a number.
	 */
	protected void onSubscribeClick() {
		if(isPushEnabled()) {
			subscribeVideo(getAlbumQpId(), 0, 1);
		} else {
			showPushDialog();
		}
	}

	protected String getPageName() {
		return adapter.getHostActivity().getPageName();
	}

	/**
	 * Reports success under the push block for push subscriptions and the notice-box block for
	 * phone ones, then marks the album subscribed in memory and in the preferences file under a
	 * key built from the qpId, e.g. "subscribed_album_123".
	 */
	protected void saveSubscribeState(boolean subscribed){
		String tag = BlockKeys.noticeBox;
		if(subscribed) {
			tag = BlockKeys.push;
		}
		StatisticsReporter.getInstance().sendPositionClick(this.getPageName(), tag, ButtonKeys.submitSuccessful, "", "", "");
		
		if(cardItem.getAlbum() instanceof UiAlbumAbstractNormal) {
			((UiAlbumAbstractNormal)this.cardItem.getAlbum()).isSubscribe = 1;
		}
		SharedPrefsHelper.setBoolean(this.context, "subscribed_list_file", "subscribed_album_" + getAlbumQpId(), true);
	}

	/**
	 * Built once and kept; it cannot be dismissed by back or outside touch, so the user must pick
	 * one of three buttons: open the push permission settings, enter a phone number, or cancel.
	 */
	private void showPushDialog() {
		if(pushDialog == null) {
			ServiceProvider.getInstance().getReporter().sendBlockShow(this.getActivity().getPageName(), BlockKeys.push, "");
			CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this.context);
			builder.setTitle(context.getString(R.string.push_dialog_msg))
					.setPositiveButton(context.getString(R.string.open_push_service), new DialogStatisticListener(){

						@Override
						public String getBlockName(DialogInterface dialog, int which) {
							return BlockKeys.push;
						}

						@Override
						public String getSeatName(DialogInterface dialog, int which) {
							return ButtonKeys.onPush;
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							super.onClick(dialog, which);
							PushMessageService.getInstance().openPermissionSetting();
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(context.getString(R.string.by_telephone), new DialogStatisticListener(){

						@Override
						public String getBlockName(DialogInterface dialog, int which) {
							return BlockKeys.push;
						}

						@Override
						public String getSeatName(DialogInterface dialog, int which) {
							return ButtonKeys.smsSend;
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							super.onClick(dialog, which);
							showInputDialog();
							dialog.dismiss();
						}
					});

			builder.setNeutralButton(context.getString(R.string.cancel_subscribe), new DialogStatisticListener(){

						@Override
						public String getBlockName(DialogInterface dialog, int which) {
							return BlockKeys.push;
						}

						@Override
						public String getSeatName(DialogInterface dialog, int which) {
							return ButtonKeys.cancel;
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							super.onClick(dialog, which);
		    				dialog.dismiss();
						}
					});
			pushDialog = builder.create();
			pushDialog.setCanceledOnTouchOutside(false);
			pushDialog.setCancelable(false);
			}
		pushDialog.show();
	}
	
	/**
	 * The dialog is created once, but each show refills the input with the user's phone and clears
	 * the error tip. Here the positive button cancels and clears searchNumber, while the neutral
	 * button confirms.
	 */
	private void showInputDialog() {
		if(inputDialog == null) {
			ServiceProvider.getInstance().getReporter().sendBlockShow(this.getActivity().getPageName(), BlockKeys.noticeBox, "");
			inputDialogBuilder = new CommonInputDialog.Builder(this.context);
			inputDialogBuilder.setTitle(context.getString(R.string.input_dialog_title))
					.setPositiveButton(context.getString(R.string.cancel_subscribe),
							new DialogStatisticListener(){

								@Override
								public String getBlockName(DialogInterface dialog, int which) {
									return BlockKeys.noticeBox;
								}

								@Override
								public String getSeatName(DialogInterface dialog, int which) {
									return ButtonKeys.cancel;
								}

								@Override
								public void onClick(DialogInterface dialog, int which) {
									super.onClick(dialog, which);
									clearSearchNumber();
									dialog.dismiss();
								}
							});

			inputDialogBuilder.setNeutralButton(context.getString(R.string.confirm_subscribe), new DialogStatisticListener(){

						@Override
						public String getBlockName(DialogInterface dialog, int which) {
							return BlockKeys.noticeBox;
						}

						@Override
						public String getSeatName(DialogInterface dialog, int which) {
							return ButtonKeys.submit;
						}

						@Override
						public void onClick(DialogInterface dialog, int which) {
							super.onClick(dialog, which);
							confirmSubscribe();
						}
					});
			
			// The keyboard action validates and subscribes just like the confirm button but leaves
			// the dialog open; returning false lets the default editor handling continue.
			inputDialogBuilder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					Logger.error(tag, "---onEditorAction---");
					StatisticsReporter.getInstance().sendPositionClick(getPageName(), BlockKeys.noticeBox, ButtonKeys.input, "", "", "");
					if (StringUtils.isPhoneNumber(searchNumber)) {
						if(inputDialog != null) {
							inputDialogBuilder.setTips("");
						}
						long number = Long.valueOf(searchNumber);
						subscribeVideo(getAlbumQpId(), number, 0);
					} else {
						if(inputDialog != null) {
							inputDialogBuilder.setTips(context.getString(R.string.input_error_tips));
						}
					}
					return false;
				}
			});
			
			// Only onTextChanged is used; it passes every edit to onInputChanged so searchNumber
			// always matches the field.
			inputDialogBuilder.addTextWatcher(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Logger.error(tag, "---onTextChanged---" + s.toString());
					onInputChanged(s.toString());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			inputDialog = inputDialogBuilder.create();
			inputDialog.setCanceledOnTouchOutside(false);
			inputDialog.setCancelable(false);
		}
		
		inputDialogBuilder.setInputText(getUserPhone());
		inputDialogBuilder.setTips("");
		inputDialog.show();

		ServiceProvider.getInstance().getReporter().sendPositionClickDetail(getPageName(), BlockKeys.noticeBox, ButtonKeys.input, "", "", "", "");
	}
	
	/**
	 * Validation starts only at 11 or more characters; shorter input leaves whatever tip was last
	 * shown.
	 */
	private void onInputChanged(String input) {
		searchNumber = input;
		if(searchNumber.length() >= 11) {
			// 输入号码验证
			if (StringUtils.isPhoneNumber(searchNumber)) {
				inputDialogBuilder.setTips("");
			} else {
				inputDialogBuilder.setTips(context.getString(R.string.input_error_tips));
			}
		}
	}
	
	/**
	 * A valid number closes the dialog and subscribes with channel 0, so the result is saved as a
	 * phone subscription; an invalid one keeps the dialog open with the error tip.
	 */
	private void confirmSubscribe() {
		// 输入号码验证
		if (StringUtils.isPhoneNumber(searchNumber)) {
			if(inputDialog != null) {
				inputDialog.dismiss();
			}
			long number = Long.valueOf(searchNumber);
			subscribeVideo(getAlbumQpId(), number, 0);
		} else {
			inputDialogBuilder.setTips(context.getString(R.string.input_error_tips));
		}
	}
	
	private void clearSearchNumber() {
		searchNumber = "";
	}
	
	private boolean isPushEnabled() {
		return PushMessageService.getInstance().checkPermission();
	}
	
	/**
	 * Logged-in users get their account phone; otherwise the cached number from preferences, or an
	 * empty string if none is stored.
	 */
	private String getUserPhone() {
		return PassportManager.isLogin() ? PassportManager.getUserPhone()
				: SharedPrefsHelper.getString(this.context, "cachednumberkey", "");
	}
	
	/**
	 * Requires a bound album; it reads the qpId directly from the card's album.
	 */
	protected long getAlbumQpId() {
		return this.cardItem.getAlbum().qpId;
	}
	
	/**
	 * Returns the live room id for live albums and 0 for every other kind.
	 */
	protected long getRoomId() {
		return cardItem.getAlbum() instanceof UiAlbumAbstractLive ? ((UiAlbumAbstractLive)cardItem.getAlbum()).roomId : 0;
	}
	
	/**
	 * Casts the adapter to ChannelFragment, so it requires the holder's fragment to be one;
	 * subscribeVideo calls it before queuing the request.
	 */
	protected void hideLoading() {
		if(this.adapter != null) {
			ChannelFragment frag = (ChannelFragment)adapter;
			if(frag != null) {
				((ChannelFragment)adapter).lazyLoad();
			}
		}
	}
	
	/**
	 * Same ChannelFragment cast as above; onSubscribeResult calls it when the request finishes.
	 */
	protected void showLoading() {
		if(this.adapter != null) {
			ChannelFragment frag = (ChannelFragment)adapter;
			if(frag != null) {
				((ChannelFragment)adapter).hideLoading();
			}
		}
	}
	
	/**
	 * The request runs through the adapter's task handler, and its result returns through
	 * onTaskFinish to onSubscribeResult. The channel value decides how the outcome is recorded: 1
	 * for push, 0 for a phone number.
	 */
	protected void subscribeVideo(final long qpId, final long inputNumber, final int channel) {
		hideLoading();
		Task2 task = new Task2("subScribeVideo", new Callable<Object>() {

			@Override
			public Object call() throws Exception {
				int result = VrApiClient.getInstance().subscribeVideo(qpId,inputNumber, channel, VRServiceManager.getSystemInfoService().getQyid());
				SubscribeResult subscribeResult = new SubscribeResult();
				subscribeResult.subscribed = channel != 0;
				subscribeResult.resultCode = result;
				return subscribeResult;
			}
		}, 0, new Task2.TaskCallback() {

			@Override
			public void onTaskFinish(boolean isOK, Object result) {
				onSubscribeResult(result);
			}
		});
	    adapter.getTaskHandler().addTask(task);
	}
	
	/**
	 * Result code 0 means success: a success toast, then the saved state; any other code shows the
	 * failure toast and saves nothing.
	 */
	private void onSubscribeResult(Object result){
		showLoading();
		SubscribeResult subscribeResult = (SubscribeResult)result;
    	if(subscribeResult.resultCode == 0) {
    		showToast(context.getString(R.string.subscribe_succeeded));
    		saveSubscribeState(subscribeResult.subscribed);
    	} else {
			showToast(context.getString(R.string.subscribe_failed));
    	}
	}
	
	/**
	 * isSuffix02 ids open topic detail and all others play; the image memory cache is cleared
	 * after either action.
	 */
	protected void onAlbumClick() {
		if(cardItem != null && cardItem.getAlbum() != null && !cardItem.isSelected()) {
			if(TvApiUtil.isSuffix02(String.valueOf(cardItem.getAlbum().qpId)) ) {
				jumpToTopicDetail();
			} else {
				playVideo();
			}
			
			ImageLoadHelper.clearMemoryCache(context);
		} else if (context != null) {
			showToast(context.getString(R.string.network_tips));
		}
	}
	
	/**
	 * Builds playback input for each album kind, using the album's channel id for statistics (0
	 * for Qixiu). The activity's result code goes through ErrorHelper, and showToast drops an
	 * empty message.
	 */
	protected void playVideo() {
		BaseActivity act = getActivity();
		if(null != act) {
			int result = 0;
			UiAlbumAbstractBase album = cardItem.getAlbum();
			if(album instanceof UIAlbumAbstractQixiu) {
				UIAlbumAbstractQixiu qixiu = (UIAlbumAbstractQixiu) album;
				VideoInputData videoData = new VideoInputData(qixiu);
				videoData.PlayStatisticParam = VideoStatisticParam.CommonVideoStatisticParam("", 0);
				result = act.playVideo(videoData);
			} else if(album instanceof UiAlbumAbstractLive) {
				UiAlbumAbstractLive live = (UiAlbumAbstractLive) album;
				VideoInputData videoData = new VideoInputData(live);
				videoData.PlayStatisticParam = VideoStatisticParam.CommonVideoStatisticParam("", live.chnId);
				result = act.playVideo(videoData);
			} else if(album instanceof UiAlbumAbstractNormal) {
				UiAlbumAbstractNormal normal = (UiAlbumAbstractNormal) album;
				VideoInputData videoData = new VideoInputData(normal);
				videoData.PlayStatisticParam = VideoStatisticParam.CommonVideoStatisticParam("", normal.chnId);
				result = act.playVideo(videoData);
			}
			showToast(ErrorHelper.getErrorMessage(context, result));
		}
	}
	
	/**
	 * Passes the album as JSON under "album_abstract" and starts through the fragment with request
	 * code 1, so the result returns to the fragment.
	 */
	protected void jumpToTopicDetail() {
		Logger.error(tag, "---jump2TopicDetail---");
		UiAlbumAbstractBase album = cardItem.getAlbum();
		String json = JsonUtils.toJson((UiAlbumAbstractNormal)album);
		Intent intent = new Intent(this.getActivity(), TopicDetailActivity.class);

		intent.putExtra("album_abstract", json);
		adapter.startActivityForResult(intent, 1);
	}
	
	/**
	 * Records show time only for a ChannelFragment on its default channel, tagging it with the
	 * album name between dashes; both image loaders call this after a successful load.
	 */
	protected void logAlbumTitle() {
		if(this.adapter != null && this.adapter instanceof ChannelFragment) {
			ChannelFragment f = (ChannelFragment)adapter;
			if(f.isDefaultChannel()) {
				BaseActivity act = getActivity();
				if(act != null) {
					act.recordShowTime("---" + getAlbumName() + "---");
				}
			}
		}
	}
	
	/**
	 * Name by album kind: nickname for Qixiu, name for live and normal, null for any other kind.
	 */
	private String getAlbumName() {
		UiAlbumAbstractBase album = cardItem.getAlbum();
		String name = null;

		if(album instanceof UIAlbumAbstractQixiu) {
			name = ((UIAlbumAbstractQixiu) album).qxNickName;
		} else if(album instanceof UiAlbumAbstractLive){
      		name = ((UiAlbumAbstractLive)album).name;
      	} else if(album instanceof UiAlbumAbstractNormal) {
		    name = ((UiAlbumAbstractNormal)album).name;
		}

		return name;
	}
	
	/**
	 * Drops the drawable so a recycled cell no longer holds the old picture.
	 */
	@Override
	public void onRecycled() {
		if(imageView != null) {
			imageView.setImageDrawable(null);
		}
	}
	
	/**
	 * Puts up the shared default logo, stretched with FIT_XY like the real poster.
	 */
	protected void showPlaceholderImage() {
		if(imageView != null) {
			Drawable d = DefaultLogoProvider.getInstance().getDefaultLogo(context);
			imageView.setImageDrawable(d);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	/**
	 * Messages go to the adapter's showLoading; a null or empty message, or a missing adapter,
	 * shows nothing.
	 */
	protected void showToast(String msg) {
		if(!StringUtils.isEmpty(msg) && adapter != null) {
			adapter.showLoading(msg);
		}
	}
}
