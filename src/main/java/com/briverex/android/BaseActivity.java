/*
 * Forwards the activity lifecycle to every helper from getHelpers, in list order. Create and
 * resume call super first and then the helpers; pause and destroy call the helpers first and then
 * super, so helpers wind down while the activity is still active. Activity and permission results
 * go to the helpers one by one until one returns true, and reach super only if none does.
 */
package com.briverex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briverex.android.helper.AndroidHelper;

import java.util.List;

/**
 * An activity that hands its lifecycle on to the helpers it is given.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Called again in every callback, and already in onCreate here, so a subclass must have a
     * non-null list ready before it calls super.onCreate.
     */
    protected abstract List<AndroidHelper> getHelpers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (AndroidHelper helper : getHelpers()) {
            helper.onCreate(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AndroidHelper helper : getHelpers()) {
            helper.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (AndroidHelper helper : getHelpers()) {
            helper.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (AndroidHelper helper : getHelpers()) {
            helper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The first helper that consumes the result ends the round.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AndroidHelper helper : getHelpers()) {
            if (helper.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (AndroidHelper helper : getHelpers()) {
            if (helper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
