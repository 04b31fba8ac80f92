/*
 * Each of the three methods throws IllegalStateException without reading its arguments, so buy,
 * getPrice and restorePay never complete and never run a callback.
 */
package com.briverex.android.helper.iap;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.core.component.lib.callback.Action;

public class AndroidIAPHelper extends AndroidHelper {
    public void buy(String productId, Action onSuccess, Action onFailure) {
        throw new IllegalStateException();
    }

    public String getPrice(String productId) {
        throw new IllegalStateException();
    }

    public void restorePay(String productId, Action onSuccess, Action onFailure) {
        throw new IllegalStateException();
    }
}
