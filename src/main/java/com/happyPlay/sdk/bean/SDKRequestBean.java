package com.happyPlay.sdk.bean;

/** A login's answer to the game: the account and its password. */
public class SDKRequestBean extends SDKBean {
    /**
     * Both stay null until set.
     */
    private String userName;
    private String userPw;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPw() {
        return userPw;
    }

    public void setUserPw(String userPw) {
        this.userPw = userPw;
    }
}
