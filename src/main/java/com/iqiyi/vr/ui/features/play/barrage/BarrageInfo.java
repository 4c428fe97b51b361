/*
 * Holds one barrage entry as plain strings, which BarrageXmlParser fills field by field from the
 * child elements of a bulletInfo element. No value is parsed or checked, so numeric-looking fields
 * such as showTime and the vrx, vry and vrz coordinates stay as text and any caller must convert
 * them.
 */
package com.iqiyi.vr.ui.features.play.barrage;

public class BarrageInfo {
    /**
     * contentId, font, opacity, position, background, uid, name and picL have setters but no
     * getters, so this class writes them and never reads them back.
     */
    private String contentId;

    private String content;

    private String showTime;

    private String font;

    private String color;

    private String opacity;

    private String position;

    private String background;

    private String contentType;

    private String uid;

    private String name;

    private String picL;

    /**
     * Each of the three vr fields stays null when its element is absent from the entry.
     */
    private String vrx;
    private String vry;
    private String vrz;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicL(String picL) {
        this.picL = picL;
    }

    public String getVrx() {
        return vrx;
    }

    public void setVrx(String vrx) {
        this.vrx = vrx;
    }

    public String getVry() {
        return vry;
    }

    public void setVry(String vry) {
        this.vry = vry;
    }

    public String getVrz() {
        return vrz;
    }

    public void setVrz(String vrz) {
        this.vrz = vrz;
    }
}
