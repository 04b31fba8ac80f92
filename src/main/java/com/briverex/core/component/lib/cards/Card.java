/*
 * Outer grid cell of a card. It owns one CardBody built from the title, forwards every addChild to
 * that body, and attaches the body as its own child during attach. Subclasses tune layout and
 * colors by overriding columnCount, isHighlighted, isHeaderPrimary and isShown, which the body,
 * header and icons read back by walking up to this card.
 */
package com.briverex.core.component.lib.cards;

import com.briverex.core.component.lib.Component;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.framework.TranslatableMessage;

public class Card extends Component {
  private final CardBody content;

  public Card(String title) {
    this(new TranslatableMessage(title));
  }

  @Override
  public void addChild(Component child) {
    content.addChild(child);
  }

  public Card(TranslatableMessage title) {
    this.content = new CardBody(title);
  }

  public CardBody getContent() {
    return content;
  }

  public void setTitle(String title) {
    this.content.setTitle(title);
  }

  @Override
  protected void attach() {
    super.attach();
    AppFramework.setStatus("Card " + this.getClass().getSimpleName() + "("
        + getElementId() + ") created");
    // super.addChild bypasses the override above, which would otherwise hand the body to itself.
    super.addChild(content);
  }

  @Override
  protected String getOpenTag() {
    // responsive grid width derived from the card's column count
    String cssClasses = null;
    // Only 4, 8 and 12 columns map to classes, and any other count throws; for example 8 gives
    // col-md-8 at medium width and full width below it.
    if (columnCount() == 4) {
      cssClasses = "col-xs-12 col-sm-6 col-md-4";
    } else if (columnCount() == 8) {
      cssClasses = "col-xs-12 col-sm-12 col-md-8";
    } else if (columnCount() == 12) {
      cssClasses = "col-xs-12 col-sm-12 col-md-12";
    } else {
      throw new RuntimeException();
    }

    return "<div class='" + cssClasses + "'>";
  }

  protected void resetBody() {
    // Clears the body's padding container so that the next component that is neither a button nor
    // an icon creates a fresh one.
    content.clearBody();
  }

  public int columnCount() {
    return 4;
  }

  protected boolean isHighlighted() {
    return false;
  }

  public boolean isShown() {
    return true;
  }

  protected boolean isHeaderPrimary() {
    return false;
  }
}
