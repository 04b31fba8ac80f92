/*
 * Container whose element id gives the shared radio name to the RadioButtons below it.
 */
package com.briverex.core.component.lib.radio;

import com.briverex.core.component.lib.Component;

public class RadioGroup extends Component {

}
