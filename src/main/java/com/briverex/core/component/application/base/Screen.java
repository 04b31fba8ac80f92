package com.briverex.core.component.application.base;

import com.briverex.core.component.lib.cards.Card;

import java.io.Serializable;
import java.util.List;

/**
 * A page is something to which the cards are directly attached to.
 */
public abstract class Screen implements Serializable {
  public abstract List<Card> getChildren();

  /**
   * Called after the cards of the page have been attached.
   */
  public void onCardsAttached() {
  }

  public void dispose() {
  }
}
