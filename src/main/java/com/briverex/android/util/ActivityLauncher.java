/*
 * Starts an activity with FLAG_ACTIVITY_CLEAR_TOP, replacing any other flags on the intent.
 */
package com.briverex.android.util;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

    public static void startActivityClearTop(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
