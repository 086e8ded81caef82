package com.happyPlay.sdk.bean;

/** A pay request: the amount in fen, the game's order number and the channel's settings. */
public class SDKPayBean extends SDKBean {

    /** The channel's settings for a payment. */
    public static class ChannelInfo {
        private String exURL2;

        /** The URL at which the game's web server makes the channel's order. */
        public String getExURL2() {
            return exURL2;
        }

        public void setExURL2(String exURL2) {
            this.exURL2 = exURL2;
        }
    }

    /**
     * In fen: 600 is 6.00 yuan, 1 is 0.01.
     */
    private int money;
    private String orderno;
    /**
     * Created with the bean and never replaced, so getChannelInfo() is never null.
     */
    private ChannelInfo channelInfo = new ChannelInfo();

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
