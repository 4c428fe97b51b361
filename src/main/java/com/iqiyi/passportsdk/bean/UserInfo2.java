/*
 * Plain holder of a user's token, uid, name, contact details, avatar, nickname and tags, set and
 * read through accessors.
 */
package com.iqiyi.passportsdk.bean;

import java.util.List;

public class UserInfo2 {
    private String token;
    private String uid;
    private String name;
    private String phone;
    private String email;
    private String avatar;
    private String nickname;
    private List<String> tags;

    /** The answer code, which VerifyCenterInitParser keeps as the token. */
    public String getCode() {
        // Returns the token field, so it always equals getToken().
        return token;
    }

    /** initData.token, which VerifyCenterInitParser keeps as the phone. */
    public String getPrimaryToken() {
        // Returns the phone field, the same value getPhone() gives.
        return phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) { this.name = name; }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<String> getTags() {
        // Returns the stored list reference itself, so changes made by the caller show up here;
        // null until setTags is called.
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
