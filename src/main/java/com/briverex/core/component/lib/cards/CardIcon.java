/*
 * Clickable material icon for a card header, with an optional action. Its color class depends on
 * whether the enclosing card is highlighted, found four parents up.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.misc.Icon;

public class CardIcon extends Component {
  private final Icon icon;

  public CardIcon(Icon icon) {
    this(icon, null);
  }

  public CardIcon(Icon icon, Task action) {
    super(action);
    this.icon = icon;
  }

  @Override
  protected void attach() {
    super.attach();
  }

  @Override
  protected String getOpenTag() {
    return "<i class=\"material-icons wikit-click-feedback "
        + (isCardHighlighted() ? "wikit-color-2" : "wikit-color-3")
        + "\" style='padding-left:5px;padding-right:5px'>" + icon.getCode();
  }

  // icon -> header actions -> header -> card body -> card
  private boolean isCardHighlighted() {
    // This chain holds only when the icon was added through CardBody, which routes it into the
    // header's actions container.
    Card card = (Card) getParent().getParent().getParent().getParent();
    return card.isHighlighted();
  }

  @Override
  protected String getCloseTag() {
    return "</i>";
  }
}
