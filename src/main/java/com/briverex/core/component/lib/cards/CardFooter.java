/*
 * Footer div of a card body that holds the card's buttons below a thin top border.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;

public class CardFooter extends Component {
  @Override
  protected String getOpenTag() {
    return "<div style='border-top: 1px solid rgba(0,0,0,.1);"
        + "padding: 8px;'>";
  }

}
