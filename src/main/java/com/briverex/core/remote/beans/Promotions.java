/*
 * Remote document grouping the promotions for one language code, plus a logo zip id.
 */
package com.briverex.core.remote.beans;

import java.util.List;

public class Promotions extends RemoteDocument {

    public String languageCode;

    public List<Promotion> promotions;

    public String logoZipBytesId;

}
