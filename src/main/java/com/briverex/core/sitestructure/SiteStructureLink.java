package com.briverex.core.sitestructure;

/**
 * The pages of the site structure that an app links to.
 */
public enum SiteStructureLink {
    HOME, PRIVACY_STATEMENT, TERMS
}
