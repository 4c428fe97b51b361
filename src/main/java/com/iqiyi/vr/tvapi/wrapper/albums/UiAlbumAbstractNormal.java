/*
 * Mutable holder for one album as the search and album-query wrappers return it: they create an
 * empty instance and let a filler write its fields. Every field is public, and each getter or
 * setter reads or writes its field directly with no check or conversion, so field access and the
 * accessors can be used interchangeably. UiAlbumAbstractLive adds room data on top.
 */
package com.iqiyi.vr.tvapi.wrapper.albums;

public class UiAlbumAbstractNormal extends UiAlbumAbstractBase{
    /**
     * Fields that a filler does not write keep Java defaults, 0 for numbers and null for strings,
     * so a zero here can mean either unset or a real zero.
     */
    public int chnId;
    public String name;
    public String pic;
    public int yearCount;
    public String resPic;
    public String tvPic;
    /**
     * panoPic has no getter or setter, so code must use the field itself.
     */
    public String panoPic;


    public String verticalPic;
    public int panoType;
    public int videoType;
    public int renderingType;
    public int tvCount;
    public String payMark;
    public int is3D;
    /**
     * Held as an int, unlike the long len of UiAlbumAbstractMenu, so its values are limited to the
     * int range.
     */
    public int len;
    public String score;
    /**
     * time is a String kept separate from latestTime and onlineTime, and setting one leaves the
     * others unchanged.
     */
    public String time;
    public long ugcUploaderId;

    public String icon;  //UGC视频标签, VRUGC用户头像
    public String nickname; //VRUGC用户昵称
    public String resVersion;  //分辨率
    public String latestTime;  //播放量
    /**
     * These ints are stored exactly as given, and nothing in this class limits them to any set of
     * values.
     */
    public int isDown;  //是否可下载
    public int isSubscribe;  //是否订阅
    /**
     * These long fields carry no unit in the code, and the setters store whatever value the filler
     * supplies.
     */
    public long  freetime;  //免费试看时长
    public long  offtime;  //可播放时长 开始时间
    public long  trailers;  //预告片
    public int isLive;  //直播标签
    public long  liveStartPlayTime;  //直播开始播出时间
    public long  liveStopPlayTime;  //直播节目播出结束时间
    public long  liveMaxPlayBackPeriod;  //最大回看时段
    public long  liveVodId;  //对应的vodid
    public long  liveChnId;  //对应的chnid
    public String  liveFOV;  //视场角
    public String  liveModels;  //渲染  曲面/平面
    public String  movieHallID;  //影厅id
    /**
     * topicMovieHallId and topicDynamicHallId, like panoPic and typeof3D, have no getter or setter
     * and can be reached only as fields.
     */
    public String  topicMovieHallId;
    public String  topicDynamicHallId;
    /**
     * models and liveModels are independent fields, so a caller reading one does not see writes to
     * the other.
     */
    public String  models;  //渲染  曲面/平面
    public String  promptDesc;  //提示
    /**
     * episodesNum, tvsets and tvCount are three separate storage slots, and no code here keeps
     * them in step.
     */
    public int episodesNum; //总集数
    public int tvsets;
    public int isInteract;
    public long onlineTime;
    /**
     * The setter does not enforce the 0 to 3 values listed beside the field, so any int is kept.
     */
    public int albumSourceType;  //0表示默认，1表示推荐，2表示收藏，3表示Ugc

    /**
     * Has no accessor and is read and written only through the field.
     */
    public int typeof3D;


    /**
     * Every accessor below follows one pattern: the getter returns the field and the setter
     * overwrites it, with no null or range check.
     */
    public int getYearCount() {
        return yearCount;
    }

    public void setYearCount(int yearCount) {
        this.yearCount = yearCount;
    }
    /**
     * chnId is kept apart from liveChnId, which is a long, and the two are never synchronized
     * here.
     */
    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTvPic() {
        return tvPic;
    }

    public void setTvPic(String tvPic) {
        this.tvPic = tvPic;
    }

    public String getResPic() {
        return resPic;
    }

    public void setResPic(String resPic) {
        this.resPic = resPic;
    }

    public String getVerticalPic() {
        return verticalPic;
    }

    public void setVerticalPic(String verticalPic) {
        this.verticalPic = verticalPic;
    }

    public int getPanoType() {
        return panoType;
    }

    public void setPanoType(int panoType) {
        this.panoType = panoType;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getRenderingType() {
        return renderingType;
    }

    public void setRenderingType(int renderingType) {
        this.renderingType = renderingType;
    }

    public int getTvCount() {
        return tvCount;
    }

    public void setTvCount(int tvCount) {
        this.tvCount = tvCount;
    }

    public String getPayMark() {
        return payMark;
    }

    public void setPayMark(String payMark) {
        this.payMark = payMark;
    }

    public int getIs3D() {
        return is3D;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    /**
     * Returns an int to match the field, and any widening to long is left to the caller.
     */
    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getUgcUploaderId() {
        return ugcUploaderId;
    }

    public void setUgcUploaderId(long ugcUploaderId) {
        this.ugcUploaderId = ugcUploaderId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getResVersion() {
        return resVersion;
    }

    public void setResVersion(String resVersion) {
        this.resVersion = resVersion;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public int getAlbumSourceType() {
        return albumSourceType;
    }

    public void setAlbumSourceType(int albumSourceType) {
        this.albumSourceType = albumSourceType;
    }

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public long getFreetime() {
        return freetime;
    }

    public void setFreetime(long freetime) {
        this.freetime = freetime;
    }

    public long getOfftime() {
        return offtime;
    }

    public void setOfftime(long offtime) {
        this.offtime = offtime;
    }

    public long getTrailers() {
        return trailers;
    }

    public void setTrailers(long trailers) {
        this.trailers = trailers;
    }

    /**
     * Returns the raw int, since this class offers no boolean view, so callers must compare the
     * value themselves.
     */
    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public long getLiveStartPlayTime() {
        return liveStartPlayTime;
    }

    public void setLiveStartPlayTime(long liveStartPlayTime) {
        this.liveStartPlayTime = liveStartPlayTime;
    }

    public long getLiveStopPlayTime() {
        return liveStopPlayTime;
    }

    public void setLiveStopPlayTime(long liveStopPlayTime) {
        this.liveStopPlayTime = liveStopPlayTime;
    }

    public long getLiveMaxPlayBackPeriod() {
        return liveMaxPlayBackPeriod;
    }

    public void setLiveMaxPlayBackPeriod(long liveMaxPlayBackPeriod) {
        this.liveMaxPlayBackPeriod = liveMaxPlayBackPeriod;
    }

    /**
     * liveVodId is a long kept separate from the qpId inherited from the base class.
     */
    public long getLiveVodId() {
        return liveVodId;
    }

    public void setLiveVodId(long liveVodId) {
        this.liveVodId = liveVodId;
    }

    public long getLiveChnId() {
        return liveChnId;
    }

    public void setLiveChnId(long liveChnId) {
        this.liveChnId = liveChnId;
    }

    public String getLiveFOV() {
        return liveFOV;
    }

    public void setLiveFOV(String liveFOV) {
        this.liveFOV = liveFOV;
    }

    public String getLiveModels() {
        return liveModels;
    }

    public void setLiveModels(String liveModels) {
        this.liveModels = liveModels;
    }

    /**
     * Of the three hall ids, only movieHallID has accessors.
     */
    public String getMovieHallID() {
        return movieHallID;
    }

    public void setMovieHallID(String movieHallID) {
        this.movieHallID = movieHallID;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getPromptDesc() {
        return promptDesc;
    }

    public void setPromptDesc(String promptDesc) {
        this.promptDesc = promptDesc;
    }

    public int getEpisodesNum() {
        return episodesNum;
    }

    public void setEpisodesNum(int episodesNum) {
        this.episodesNum = episodesNum;
    }

    public int getTvsets() {
        return tvsets;
    }

    public void setTvsets(int tvsets) {
        this.tvsets = tvsets;
    }

    public int getIsInteract() {
        return isInteract;
    }

    public void setIsInteract(int isInteract) {
        this.isInteract = isInteract;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

}
