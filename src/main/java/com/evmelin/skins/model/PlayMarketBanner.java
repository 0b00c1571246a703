package com.evmelin.skins.model;

/**
 * A promoted app: the dialog's text, the app's package on the store, and a drawable bundled with
 * this app, so that the dialog opens offline.
 */
public class PlayMarketBanner {
    private String text;
    private String appPackage;
    private int image;

    public PlayMarketBanner(String text, String appPackage, int image) {
        this.text = text;
        this.appPackage = appPackage;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public String getPackage() {
        return appPackage;
    }

    public int getImage() {
        return image;
    }
}
