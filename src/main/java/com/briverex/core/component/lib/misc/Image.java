/*
 * Renders an img tag whose src comes from a file URL, a resource path, or bytes first written to a
 * temporary file. Width and height set before attach are kept here and become img attributes; once
 * attached, they go to the base Component instead. The src always ends with AppFramework.startTime
 * as a query, so each start of the framework produces a new URL and the browser cannot reuse a
 * cached copy.
 */
package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.util.TempFiles;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Image extends Component {

    private final String source;
    private Integer width;
    private Integer height;

    /**
     * The checked IOException is wrapped because Image(byte[]) must call this(...) as its first
     * statement and so cannot catch anything itself.
     */
    private static File saveToTempFile(byte[] bytes) {
        try {
            File tempFile = TempFiles.createTempFile();
            FileUtils.writeByteArrayToFile(tempFile, bytes);
            return tempFile;
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    public Image(byte[] bytes) {
        this(saveToTempFile(bytes));
    }

    public Image(File file) {
        source = AppFramework.getFileUrl(file, null);
    }

    public Image(String resourcePath) {
        // Debug builds prefix a slash, so "img/logo.png" becomes "/img/logo.png"; other builds use
        // the path unchanged.
        source = AppFramework.isDebugBuild() ? "/" + resourcePath : resourcePath;
    }

    @Override
    public void setHeight(Integer height) {
        // Values set after attach never reach the width or height fields, so the img attributes
        // keep whatever was set before attach.
        if(isAttached()) {
            super.setHeight(height);
        } else {
            this.height = height;
        }
    }

    @Override
    public void setWidth(Integer width) {
        if(isAttached()) {
            super.setWidth(width);
        } else {
            this.width = width;
        }
    }

    @Override
    protected final String getOpenTag() {
        StringBuilder sb = new StringBuilder();

        sb.append("<img src=\"");

        sb.append(source);

        // Prevent the html page to show stale images due to caching.
        sb.append("?");
        sb.append(AppFramework.startTime);

        sb.append("\"");

        if(width != null) {
            sb.append(" width=\"");
            sb.append(width);
            sb.append("\"");
        }

        if(height != null) {
            sb.append(" height=\"");
            sb.append(height);
            sb.append("\"");
        }

        sb.append(">");

        return sb.toString();
    }

    @Override
    protected final String getCloseTag() {
        return "</img>";
    }
}
