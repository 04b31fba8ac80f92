/*
 * Remote bean that ties one promotion link to a single country and operating system.
 */
package com.briverex.core.remote.beans;

import com.briverex.core.framework.OS;
import com.briverex.core.persistency.beans.Country;

public class PromotionLink extends RemoteElement {

    public Country country;

    public OS os;

    public String link;

}
