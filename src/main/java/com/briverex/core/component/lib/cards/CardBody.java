/*
 * Splits a card's content into header, body and footer containers. The header is created from the
 * title and attached in attach. The footer and the padded body are created lazily when the first
 * button or other component arrives, so a section that never receives a component is never
 * created.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.framework.TranslatableMessage;

public class CardBody extends Component {
  private final CardHeader header;

  private CardPadding body;

  private CardFooter footer;

  // buttons go to the footer, icons to the header, everything else to the body
  @Override
  public void addChild(Component element) {
    if (element instanceof Button) {
      if (footer == null) {
        footer = new CardFooter();
        super.addChild(footer);
      }
      footer.addChild(element);
    } else if (element instanceof CardIcon) {
      header.addChild(element);
    } else {
      if (body == null) {
        // The body must already sit inside a Card here, because the card's isShown decides whether
        // the body gets padding.
        Card card = (Card) getParent();
        body = new CardPadding(card.isShown());
        super.addChild(body);
      }

      body.addChild(element);
    }
  }

  public CardBody(TranslatableMessage title) {
    this.header = new CardHeader(title);
  }

  public CardFooter getFooter() {
    return footer;
  }

  public CardPadding getBody() {
    return body;
  }

  public void setTitle(String title) {
    this.header.setTitle(title);
  }

  public void clearBody() {
    // Only the reference is dropped; the old container is not removed by this code, and the next
    // body component adds a new one.
    body = null;
  }

  @Override
  protected void attach() {
    super.attach();
    // super.addChild avoids the routing above; a CardHeader is neither a Button nor a CardIcon, so
    // the override would put it into the body.
    super.addChild(header);
  }

  @Override
  protected String getOpenTag() {
    return "<div style='background-color: #ffffff; border-radius: 2px; margin: 8px; "
        + "box-shadow: 0 2px 2px 0 rgba(0,0,0,.14),0 3px 1px -2px rgba(0,0,0,.2),0 1px 5px 0 rgba(0,0,0,.12);'>";
  }
}
