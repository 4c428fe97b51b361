/*
 * Builds image URLs for three kinds of album and sizes them by layout. Each layout picks an album
 * picture field. appendSizeSuffix then inserts the layout's suffix from the sizeSpecs table just
 * before the last four characters, where an extension such as ".jpg" sits. resolveLayout swaps a
 * layout whose preferred field is empty for a plain sized layout before getNormalPicUrl reads the
 * field. ImageLoadHelper calls these and then resets the request layout to Default, so it adds no
 * second suffix.
 */
package com.iqiyi.vr.common.image;

import com.iqiyi.vr.common.image.ImageLoadHelper.PicLayout;
import com.iqiyi.vr.tvapi.wrapper.albums.UIAlbumAbstractQixiu;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.utils.StringUtils;

public class ImageUrlUtils {

    /**
     * Only a URL longer than four characters, with a layout that is neither null nor Default, is
     * changed. Example: "a.jpg" with Landscape becomes "a" + "_480_270" + ".jpg". A layout whose
     * table suffix is "" leaves the URL as it is.
     */
    public static String appendSizeSuffix(String serviceUrl, PicLayout layout) {
        String url = serviceUrl;
        if(layout != null &&
                layout != PicLayout.Default &&
                isValidUrl(serviceUrl)) {
            String suffix = getSuffix(layout);
            url = serviceUrl.substring(0, serviceUrl.length() - 4) + suffix + serviceUrl.substring(serviceUrl.length() - 4, serviceUrl.length());
        }
        return url;
    }

    /**
     * Vertical layouts read verticalPic, Default layouts read resPic, tvPicPortait reads tvPic,
     * and the plain sized layouts read pic. Any other layout leaves the URL empty, and
     * appendSizeSuffix returns an empty URL unchanged. Only the plain sized layouts and
     * tvPicPortait carry a non-empty suffix.
     */
    public static String getNormalPicUrl(UiAlbumAbstractNormal album, PicLayout layout) {
        String url = "";
        if (layout == PicLayout.LargeLandscapeVertical ||
                layout == PicLayout.LandscapeVertical ||
                layout == PicLayout.PortraitVertical ||
                layout == PicLayout.SquareVertical) {
            url = album.verticalPic;
        } else if (layout == PicLayout.LargeLandscapeDefault ||
                layout == PicLayout.LandscapeDefault ||
                layout == PicLayout.PortraitDefault ||
                layout == PicLayout.SquareDefault) {
            url = album.resPic;
        } else if (layout == PicLayout.tvPicPortait) {
            url = album.tvPic;
        }
        else if (layout == PicLayout.Landscape ||
                layout == PicLayout.Portrait||
                layout == PicLayout.Square||
                layout == PicLayout.SmallLandscape ||
                layout == PicLayout.Landscape_280x160 ||
                layout == PicLayout.LargeLandscape) {
            url = album.pic;
        }

        return ImageUrlUtils.appendSizeSuffix(url, layout);
    }

    /**
     * Each Qixiu layout maps to one album field, returned without a size suffix; any other layout
     * gives an empty string.
     */
    public static String getQixiuPicUrl(UIAlbumAbstractQixiu album, PicLayout layout) {
        String url = "";
        switch (layout) {
            case QixiuRecommendPortrait:
                url = album.qxRecImage34;
                break;
            case QixiuRecommendLandscape:
                url = album.qxImageWideBig;
                break;
            case QixiuRecommendSquare:
                url = album.qxImageSquareBig;
                break;
            case QixiuListPagePortrait:
                url = album.qxLiveImage34;
                break;
            case QixiuListPageLandscape:
                // The landscape list image comes from the portrait one by swapping the size token
                // "180_101" for "480_270"; a URL without that token comes back unchanged.
                url = album.qxLiveImage34.replace("180_101", "480_270");
                break;
            case QixiuListPageSquare:
                // The rec square image is preferred, and the live square image is used when it is
                // empty.
                url = album.qxRecImage11;
                if (StringUtils.isEmpty(url)) {
                    url = album.qxLiveImage11;
                }
        }

        return url;
    }


    /**
     * TopicDetailPic reads opPic. The plain sized layouts and tvPicPortait return a sized URL
     * straight away.
     */
    public static String getVideoPicUrl(QiyiVideo.qv_album_info albumInfo, PicLayout layout) {
        String url = "";
        if (layout == PicLayout.TopicDetailPic) {
            url = albumInfo.opPic;
        } else if (layout == PicLayout.tvPicPortait) {
            return ImageUrlUtils.appendSizeSuffix(albumInfo.tvPic, layout);
        } else if (layout == PicLayout.Landscape ||
                layout == PicLayout.Portrait||
                layout == PicLayout.Square||
                layout == PicLayout.SmallLandscape||
                layout == PicLayout.Landscape_280x160||
                layout == PicLayout.LargeLandscape) {
            return ImageUrlUtils.appendSizeSuffix(albumInfo.pic, layout);
        }
        // other layouts and an empty topic picture fall back to the landscape picture
        if(url == null || url.length() <= 0) {
            // Landscape returns from its own branch, so this recursion goes only one level.
            // Example: an empty opPic with pic "a.jpg" yields "a_480_270.jpg".
            url = getVideoPicUrl(albumInfo, PicLayout.Landscape);
        }
        return url;
    }

    /**
     * Requiring more than four characters leaves text in front of the four-character extension
     * that appendSizeSuffix splits off.
     */
    public static boolean isValidUrl(String url) {
        return (url != null && !url.isEmpty() && url.length() > 4);
    }

    /**
     * Scans sizeSpecs in order and returns the suffix of the first entry for the layout; a layout
     * with no entry gets ".jpg".
     */
    private static String getSuffix(PicLayout layout) {
        for (int i = 0; i < sizeSpecs.length; i++) {
            if (sizeSpecs[i].layout == layout) {
                return sizeSpecs[i].suffix;
            }
        }
        return ".jpg";
    }

    /**
     * Only layout and suffix are read here; width and height record the pixel size that the suffix
     * names.
     */
    private static class SizeSpec {
        public PicLayout layout;
        public int width;
        public int height;
        public String suffix;

        public SizeSpec(PicLayout pLayout, int pWidth, int pHeight, String pSuffix) {
            layout = pLayout;
            width = pWidth;
            height = pHeight;
            suffix = pSuffix;
        }
    }
    /**
     * Entries whose suffix is "" leave the URL untouched, so those layouts load the picture URL as
     * stored.
     */
    private static SizeSpec sizeSpecs[] = {
            new SizeSpec(PicLayout.LargeLandscape, 720, 405, "_720_405"),
            new SizeSpec(PicLayout.Landscape,480,270,"_480_270"),
            new SizeSpec(PicLayout.SmallLandscape,192,108,"_192_108"),
            new SizeSpec(PicLayout.Landscape_280x160,284,160,"_284_160"),
            new SizeSpec(PicLayout.Portrait,260,360,"_260_360"),
            new SizeSpec(PicLayout.Square,480,360,"_480_360"),
            new SizeSpec(PicLayout.SquareSmall,128,128,"_128_128"),
            new SizeSpec(PicLayout.LargeLandscapeDefault,720,405,""),
            new SizeSpec(PicLayout.LandscapeDefault,480,270,""),
            new SizeSpec(PicLayout.PortraitDefault,260,360,""),
            new SizeSpec(PicLayout.SquareDefault,480,360,""),
            new SizeSpec(PicLayout.LargeLandscapeVerticalForRecommend,1080,430,""),
            new SizeSpec(PicLayout.LargeLandscapeVerticalForTopic,1080,546,""),
            new SizeSpec(PicLayout.LargeLandscapeVertical, 720, 405,""),
            new SizeSpec(PicLayout.LandscapeVertical,480,270,""),
            new SizeSpec(PicLayout.PortraitVertical,260,360,""),
            new SizeSpec(PicLayout.SquareVertical,480,360,""),
            new SizeSpec(PicLayout.tvPicPortait, 260, 360, "_260_360"),
            new SizeSpec(PicLayout.QixiuRecommendLandscape, 16, 16, ""),
            new SizeSpec(PicLayout.QixiuRecommendPortrait, 16, 16, ""),
            new SizeSpec(PicLayout.QixiuRecommendSquare, 16, 16, ""),
            new SizeSpec(PicLayout.QixiuListPagePortrait, 16, 16, ""),
            new SizeSpec(PicLayout.QixiuListPageLandscape, 16, 16, ""),
            new SizeSpec(PicLayout.Pano_4k, 4096, 2048, "_4096_2048"),
            new SizeSpec(PicLayout.Pano_2k, 2560, 1280, "_2560_1280")
    };

    /**
     * Falls back from a Default layout to its plain counterpart when resPic is empty, and from a
     * Vertical layout when verticalPic is empty; for example LandscapeVertical becomes Landscape,
     * so the sized pic is used instead. A Portrait layout switches to tvPicPortait when tvPic is
     * present. Every other case returns the layout given.
     */
    public static PicLayout resolveLayout(UiAlbumAbstractNormal album, PicLayout defaultLayout) {

        PicLayout layout = defaultLayout;
        if (StringUtils.isEmpty(album.resPic) &&
                (defaultLayout == PicLayout.LargeLandscapeDefault ||
                        defaultLayout == PicLayout.LandscapeDefault ||
                        defaultLayout == PicLayout.PortraitDefault ||
                        defaultLayout == PicLayout.SquareDefault)) {

            switch (defaultLayout) {
                case LargeLandscapeDefault:
                    layout = PicLayout.LargeLandscape;
                    break;
                case LandscapeDefault:
                    layout = PicLayout.Landscape;
                    break;
                case PortraitDefault:
                    layout = PicLayout.Portrait;
                    break;
                case SquareDefault:
                    layout = PicLayout.Square;
                    break;
            }
        } else if (StringUtils.isEmpty(album.verticalPic) &&
                (defaultLayout == PicLayout.LargeLandscapeVertical ||
                        defaultLayout == PicLayout.LandscapeVertical ||
                        defaultLayout == PicLayout.PortraitVertical ||
                        defaultLayout == PicLayout.SquareVertical)) {
            switch (defaultLayout) {
                case LargeLandscapeVertical:
                    layout = PicLayout.LargeLandscape;
                    break;
                case LandscapeVertical:
                    layout = PicLayout.Landscape;
                    break;
                case PortraitVertical:
                    layout = PicLayout.Portrait;
                    break;
                case SquareVertical:
                    layout = PicLayout.Square;
                    break;
            }
        } else if(defaultLayout == PicLayout.Portrait &&
                !StringUtils.isEmpty(album.tvPic)) {
            layout = PicLayout.tvPicPortait;
        }

        return layout;
    }
}
