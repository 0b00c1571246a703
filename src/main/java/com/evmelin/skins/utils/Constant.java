package com.evmelin.skins.utils;

public class Constant {

    /**
     * The string itself is the key, so changing it loses anything stored under the old value.
     */
    public static final String ADMOB_PERSONALISED = "admobPersonalised";
}
