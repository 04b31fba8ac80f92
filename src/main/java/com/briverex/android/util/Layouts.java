/*
 * One shared fill-parent LayoutParams instance; changing its fields affects every user.
 */
package com.briverex.android.util;

import android.view.ViewGroup;

public class Layouts {

    public static final ViewGroup.LayoutParams MATCH_PARENT =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

}
