/*
 * Maps a search album to badges that share one PayBadge enum. getPayBadge reads the payment mark,
 * getVisualBadge reads panorama and 3D attributes, and getBadgeLabel turns either result into the
 * label text.
 */
package com.iqiyi.vr.ui.features.search.utils;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;

public class PayMarkClassifier {

    public enum PayBadge {None, Vip, Charge, Coupon, _3D, Panorama, _3DParnorama}//"标签"名称

    /**
     * 区分付费类型，VIP或付费，优惠券
     */
    public static PayBadge getPayBadge(UiAlbumAbstractNormal abstractNormal) {
        PayBadge payBadge = PayBadge.None;
        // A null mark and any unrecognized mark both yield None; the comparisons are exact and
        // case-sensitive.
        if (abstractNormal.payMark == null) {
            payBadge = PayBadge.None;
        } else if ("VIP_MARK".equals(abstractNormal.payMark)) {
            payBadge = PayBadge.Vip;
        } else if ("PAY_ON_DEMAND_MARK".equals(abstractNormal.payMark)) {
            payBadge = PayBadge.Charge;
        } else if ("COUPONS_ON_DEMAND_MARK".equals(abstractNormal.payMark)) {
            payBadge = PayBadge.Coupon;
        }
        return payBadge;
    }

    /**
     * 根据PayBadge的枚举取得标签文字
     */
    public static String getBadgeLabel(PayBadge payBadge) {
        // None, and any value without a case, keeps the empty string.
        String label = "";
        switch (payBadge) {
            case Vip:
                label = "VIP";
                break;
            case Charge:
                label = "付费";
                break;
            case Coupon:
                label = "用券";
                break;
            case _3D:
                label = "3D";
                break;
            case Panorama:
                label = "全景";
                break;
            case _3DParnorama:
                label = "3D全景";
                break;
        }
        return label;
    }


    /**
     * 根据专辑类型、全景和3D属性取得标签
     */
    public static PayBadge getVisualBadge(UiAlbumAbstractNormal abstractNormal) {
        PayBadge payBadge = PayBadge.None;
        switch (AlbumClassifier.getAlbumType(abstractNormal)) {
            case ZhuanJi://专辑
                // This panorama test is the same one isPlayable uses for ZhuanJi, and the default
                // branch's videoType test is the one it uses for JieMu, Live and Other. So a
                // panorama badge appears exactly when isPlayable is true. With panoType 3, a
                // nonzero is3D gives _3DParnorama; with panoType 0, a nonzero is3D gives _3D.
                if (abstractNormal.panoType == 2 || abstractNormal.panoType == 3) {//全景
                    payBadge = abstractNormal.is3D != 0 ? PayBadge._3DParnorama : PayBadge.Panorama;
                } else if (abstractNormal.is3D != 0) {
                    payBadge = PayBadge._3D;
                }
                break;
            case Topic://专题
                // Topics never get a panorama badge, only _3D when is3D is nonzero.
                if (abstractNormal.is3D != 0) {
                    payBadge = PayBadge._3D;
                }
                break;
            default://其他：JieMu, Live, Other
                if (abstractNormal.videoType != 0) {//全景
                    payBadge = abstractNormal.is3D != 0 ? PayBadge._3DParnorama : PayBadge.Panorama;
                } else if (abstractNormal.is3D != 0) {
                    payBadge = PayBadge._3D;
                }
                break;
        }
        return payBadge;
    }

}
