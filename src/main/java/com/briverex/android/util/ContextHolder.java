/*
 * Stores the Context passed at construction in a final field.
 */
package com.briverex.android.util;

import android.content.Context;

public class ContextHolder {

    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
