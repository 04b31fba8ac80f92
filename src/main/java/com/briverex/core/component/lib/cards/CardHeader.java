/*
 * Title bar of a card. It renders the escaped, resolved title in a colored span and holds a
 * CardActions container, and every child added to it is redirected there. The color comes from the
 * enclosing Card two parents up, and setTitle later rewrites the title text through a client-side
 * script.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;
import com.briverex.core.framework.TranslatableMessage;

import org.apache.commons.lang3.StringEscapeUtils;

public class CardHeader extends Component {
  private final CardActions actions = new CardActions();

  private final TranslatableMessage model;

  @Override
  public void addChild(Component element) {
    actions.addChild(element);
  }

  public CardHeader(TranslatableMessage title) {
    this.model = title;
  }

  public void setTitle(String title) {
    // The title is escaped for JavaScript because the script places it inside a single-quoted
    // string.
    executeScript("me.find('.title').text('" + StringEscapeUtils.escapeEcmaScript(title) + "');");
  }

  @Override
  protected void attach() {
    super.attach();
    // super.addChild is used because the override would put the actions container inside itself.
    super.addChild(actions);
  }

  @Override
  protected String getOpenTag() {
    String title = StringEscapeUtils.escapeHtml4(this.model.resolve());

    return "<div style='border-radius:2px 2px 0px 0px;display:flex;"
        + "justify-content:space-between;' "
        + "class=\"" + (isCardPrimary() ? "wikit-color-1"
            : (isCardHighlighted() ? "wikit-color-2" : "wikit-color-3"))
        + "\">"
        + "<span class='title' style='padding:16px;font-size: 24px;"
        + "font-weight: 300;line-height: normal;'>" + title + "</span>";
  }

  // the header sits in the card body, whose parent is the card
  private boolean isCardHighlighted() {
    Card card = (Card) getParent().getParent();
    return card.isHighlighted();
  }

  private boolean isCardPrimary() {
    Card card = (Card) getParent().getParent();
    return card.isHeaderPrimary();
  }

}
