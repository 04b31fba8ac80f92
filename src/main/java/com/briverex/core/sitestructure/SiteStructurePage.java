/*
 * Plain holder for one site page: its app, language code, link kind and URL.
 */
package com.briverex.core.sitestructure;

import com.briverex.core.model.App;

public class SiteStructurePage {

    public App app;

    public String languageCode;

    public SiteStructureLink link;

    public String url;

}
