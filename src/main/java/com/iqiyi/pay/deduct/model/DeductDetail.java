/*
 * Public-field model of a deduct detail reply: a header that reuses DeductResponse, lists of tags,
 * channels, options and tips, and single header-text and notice objects. The nested classes are
 * plain holders filled from outside.
 */
package com.iqiyi.pay.deduct.model;

import com.iqiyi.basepay.model.OrderedModel;

import java.util.List;

public class DeductDetail extends OrderedModel {
    public DeductResponse header;
    public List<DetailTag> tags;
    public List<DetailChannel> channels;
    public List<DetailOption> options;
    public List<DetailTip> tips;
    public DetailHeader headerInfo;
    public DetailNotice notice;

    public static class DetailHeader {
        public String headerText;
    }

    public static class DetailChannel {
        public String channelId;
        public String channelName;
        public String channelIcon;
        public String channelDesc;
    }

    public static class DetailOption {
        public String optionId;
        public String optionName;
        public String optionValue;
    }

    public static class DetailNotice {
        public String noticeTitle;
        public String noticeBody;
        public String noticeLink;
        public String noticeIcon;
        public String noticeColor;
        public String noticeAction;
        public String noticeExtra;

        /**
         * Every notice string starts as "", so an unset notice field reads as empty text rather
         * than null.
         */
        public DetailNotice() {
            this.noticeTitle = "";
            this.noticeBody = "";
            this.noticeLink = "";
            this.noticeIcon = "";
            this.noticeColor = "";
            this.noticeAction = "";
            this.noticeExtra = "";
        }
    }

    public static class DetailTag {
        public String tagId;
        public String tagName;
        public String tagColor;
    }

    public static class DetailTip {
        public String tipTitle;
        public String tipText;

        /**
         * Both tip strings start as "", unlike the tag, channel and option holders, whose fields
         * start as null.
         */
        public DetailTip() {
            this.tipTitle = "";
            this.tipText = "";
        }
    }
}
