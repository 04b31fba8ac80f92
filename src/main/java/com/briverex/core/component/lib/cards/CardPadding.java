/*
 * Wraps a card's main content and adds 16px padding when constructed with padded true; otherwise
 * it uses the default Component open tag. removePadding sets the padding to 0 through a CSS
 * property.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;

public class CardPadding extends Component {

  private final boolean padded;

  public CardPadding(boolean padded) {
    this.padded = padded;
  }

  public void removePadding() {
    addCss("padding", "0");
  }

  @Override
  protected String getOpenTag() {
    if (padded) {
      return "<div style='padding: 16px;'>";
    } else {
      return super.getOpenTag();
    }
  }
}
