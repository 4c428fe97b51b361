package com.baidu.duersdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.duersdk.CommonInterface;

/**
 * Sharing contract with a default implementation named below.
 */
public interface ShareInterface extends CommonInterface {

    /**
     * Class names are held as strings, so moving or renaming ShareImpl or NullShareImpl must be
     * mirrored here.
     */
    final static String CLASSIMPLNAME = "com.baidu.duersdk.share.ShareImpl";
    final static String CLASSDEFAULTNAME = "com.baidu.duersdk.share.NullShareImpl";

    /**
     * Each callback receives the name of the share item the user chose.
     */
    public interface ShareListener {

        /**
         * 在哪一项中点中确定分享按钮后回调
         *
         * @param ItemName 点击了某项
         */
        public void onItemClicked(String ItemName);

        /**
         * 分享成功后回调
         *
         * @param ItemName 点击了某项
         */
        public void onComplete(String ItemName);

        /**
         * 分享取消后回调
         *
         * @param ItemName 点击了某项
         */
        public void onCancel(String ItemName);

        /**
         * 分享出错后回调
         *
         * @param ItemName 点击了某项
         */
        public void onError(String ItemName);

    }

    /**
     * 创建分享框
     *
     * @param activity             context
     * @param title                标题
     * @param description          描述
     * @param linkUrl              链接
     * @param imageUrl             图片
     * @param imageStr             图片链接
     * @param text                 文本
     * @param isShowWeixinCircle   true : 显示微信朋友圈， false : 不显示微信朋友圈分享
     * @param sharelistener        监听接口
     */
    public void share(Activity activity, String title, String description,
                      String linkUrl, Bitmap imageUrl, String imageStr, String text,  boolean isShowWeixinCircle,
                      ShareListener sharelistener);

}
