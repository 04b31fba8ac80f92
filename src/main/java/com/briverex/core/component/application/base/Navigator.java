/*
 * Shows a grid of cards that comes either from one Screen or from a single component passed to
 * replace. Both paths first dispose the current screen and detach every child through
 * clearCurrent, and only then build the new content. The cards list tracks only what goes through
 * addCard, so after replace it stays empty. handleBack leaves the app from the home cards;
 * otherwise it closes a visible dialog and asks the current controller to handle back, falling
 * back to the home page.
 */
package com.briverex.core.component.application.base;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.application.HomeCards;
import com.briverex.core.component.application.cards.EditIconCard;
import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.promotion.PromotionProvider;

import java.util.LinkedList;
import java.util.List;

public class Navigator extends Component {
  private Screen current; // may be null
  private final List<Card> cards = new LinkedList<Card>();

  public void addCard(Card card) {
    addChild(card);
    cards.add(card);
  }

  public List<Card> getCards() {
    return cards;
  }

  public Screen getCurrent() {
    return current;
  }

  /**
   * Replaces the current page and attaches the cards of the given page.
   */
  public void addPage(Screen page) {
    // The old page must be disposed before current is overwritten, or it would never get
    // dispose().
    clearCurrent();
    current = page;

    cards.clear();
    for (Card child : page.getChildren()) {
      addCard(child);
    }

    // Runs only after every card is attached, so the page can look cards up by position;
    // SearchPage hides getCards().get(1) here.
    page.onCardsAttached();
  }

  /**
   * Replaces the current content by a single component.
   */
  public void replace(Component component) {
    clearCurrent();

    cards.clear();

    addChild(component);

    // The promotion card is attached as a child but not added to cards, and only when the provider
    // returns one.
    if (component instanceof EditIconCard) {
      Card promotionCard = PromotionProvider.getPromotions();
      if (promotionCard != null) {
        addChild(promotionCard);
      }
    }
  }

  @Override
  protected void handleBack() {
    if (current != null && current instanceof HomeCards) {
      AppFramework.leaveApp();
    } else {
      if (AppPage.current().getDialog().isVisible()) {
        AppPage.current().getDialog().close();
      }
      if (current != null) {
        if (!AppFramework.getCurrentController().handleBack(current)) {
          AppPage.current().showHome();
        }
      } else {
        // With no screen, back is routed to the first child, which is the component that replace
        // attached.
        if (!AppFramework.getCurrentController().handleBack(getChildren().get(0))) {
          AppPage.current().showHome();
        }
      }
    }
  }

  @Override
  protected String getOpenTag() {
    return "<div class='grid'>";
  }

  private void clearCurrent() {
    if (current != null) {
      current.dispose();
      current = null;
    }

    detachChildren();
  }
}
