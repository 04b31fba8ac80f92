/*
 * Base card for a search form that keeps its paired results card, so that a submitted search can
 * reset those results.
 */
package com.briverex.core.component.application.search;

import com.briverex.core.component.lib.cards.Card;

public abstract class SearchBoxCard extends Card {
  private PagedResults results;

  public PagedResults getResults() {
    return results;
  }

  public <SEARCH_RESULTS_CLASS, SEARCH_BOX_CARD_CLASS extends SearchBoxCard> void setResults
      (PagedResults<SEARCH_RESULTS_CLASS, SEARCH_BOX_CARD_CLASS> results) {
    this.results = results;
  }

  public SearchBoxCard(String nameId) {
    super(nameId);
  }
}
