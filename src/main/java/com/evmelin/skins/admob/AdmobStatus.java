package com.evmelin.skins.admob;

/**
 * The user's ad choice: personalised ads, or ads marked non-personalised.
 */
public enum AdmobStatus {
    PERSONALIZED,
    NON_PERSONALIZED
}
