/*
 * Interstitial-ad helper whose two ad operations both throw IllegalStateException.
 */
package com.briverex.android.helper.ad_interstitial;

import com.briverex.android.helper.AndroidHelper;

public class AndroidAdInterstitialHelper extends AndroidHelper {

    public boolean isAdReady() {
        throw new IllegalStateException();
    }

    public void show() {
        throw new IllegalStateException();
    }

}
