/*
 * A template base for share targets: share runs the subclass's checkArgs and calls doShare only
 * when it returns true. A failed check shows the failure toast and reports "failed" through
 * ShareResultHandler, so subclasses don't report that case themselves. The shown checkArgs
 * implementations also fill in bean fields that doShare later reads, so the check must run first.
 */
package com.velreren.share.model.platform;

import android.content.Context;

import com.velreren.share.ShareResources;
import com.velreren.share.debug.DebugLog;
import com.velreren.share.model.ShareResultHandler;
import com.velreren.share.toast.ToastUtils;

import org.velreren.share.bean.ShareParams;

public abstract class AbsSharePlatform {

    public void share(Context context, ShareParams shareParams){
        //检查分享需要的参数是否缺少
        if (checkArgs(context, shareParams)) {
            doShare(context, shareParams);
        } else {
            ToastUtils.showToast(context.getString(ShareResources.StringRes.sns_share_fail));
            ShareResultHandler.getInstance().notifyResult("failed");
            DebugLog.log("AbsSharePlatform"," check args failed");
        }
    }

    /**
     * 具体分享实现
     * @param context 上下文
     * @param shareParams 分享参数
     */
    protected abstract void doShare(Context context, ShareParams shareParams);

    /**
     * 检查分享参数是否合法
     * @param context context
     * @param shareParams 分享参数
     * @return 参数是否合法
     */
    protected abstract boolean checkArgs(Context context, ShareParams shareParams);


}
