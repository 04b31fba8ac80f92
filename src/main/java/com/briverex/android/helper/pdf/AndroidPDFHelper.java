/*
 * createPDFRenderer throws IllegalStateException for any path, so it never returns a Tag.
 */
package com.briverex.android.helper.pdf;

import com.briverex.android.helper.AndroidHelper;
import com.briverex.core.framework.Tag;

public class AndroidPDFHelper extends AndroidHelper {
    public Tag createPDFRenderer(String path) {
        throw new IllegalStateException();
    }
}
