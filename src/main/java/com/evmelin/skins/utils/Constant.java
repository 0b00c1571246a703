package com.evmelin.skins.utils;

public class Constant {

    /**
     * The string itself is the key, so changing it loses anything stored under the old value.
     */
    public static final String ADMOB_PERSONALISED = "admobPersonalised";

    /**
     * The app's folder on external storage, and under the public Pictures folder.
     */
    public static final String APP_FOLDER = "Skins";
}
