/*
 * Container div that lines up a card header's action icons, padded at the top and right.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;

public class CardActions extends Component {
  @Override
  protected String getOpenTag() {
    return "<div style='padding-top:19px;" + "padding-right:10px'>";
  }
}
