/*
 * Robolectric has already run onCreate with no stored choice, so the status starts personalised.
 * Storing false and calling onCreate again switches to the npa-marked request, and a null status
 * yields no request.
 */
package com.evmelin.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmelin.skins.admob.AdmobStatus;
import com.evmelin.skins.utils.Constant;
import com.evmelin.skins.utils.SharedPrefs;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void storedAdChoiceSetsTheStatusAndMarksNonPersonalisedRequests() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(AdmobStatus.PERSONALIZED, MyApplication.admobStatus);
        // A personalised request carries no AdMobAdapter extras at all.
        assertNull(MyApplication.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));

        SharedPrefs.saveBoolPrefs(Constant.ADMOB_PERSONALISED, false, app);
        // onCreate rereads the preference on each call.
        app.onCreate();
        assertEquals(AdmobStatus.NON_PERSONALIZED, MyApplication.admobStatus);
        assertEquals("1", MyApplication.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        MyApplication.admobStatus = null;
        assertNull(MyApplication.getAdRequest());
    }
}
