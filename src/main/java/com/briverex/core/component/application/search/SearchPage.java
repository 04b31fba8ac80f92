package com.briverex.core.component.application.search;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.application.base.Screen;
import com.briverex.core.component.lib.cards.Card;

import java.util.LinkedList;
import java.util.List;

/**
 * A search result page consists of two cards. The first card is the search box. The second card is the
 * list of search results with pagination.
 *
 * @param <SEARCH_RESULTS_CLASS>  the type of the instances returned by fetchResults()
 * @param <SEARCH_BOX_CARD_CLASS> the type of the card which represents the search form box.
 */
public abstract class SearchPage<SEARCH_RESULTS_CLASS, SEARCH_BOX_CARD_CLASS extends SearchBoxCard> extends Screen {
  @Override
  public void onCardsAttached() {
    if (shouldHideResults()) {
      AppPage.current().getNavigator().getCards().get(1).hide();
    }
  }

  @Override
  public List<Card> getChildren() {
    List<Card> cards = new LinkedList<Card>();

    PagedResults<SEARCH_RESULTS_CLASS, SEARCH_BOX_CARD_CLASS> pagedResults = createResults();
    SEARCH_BOX_CARD_CLASS searchBoxCard = createSearchBox();

    pagedResults.setSearchBox(searchBoxCard);
    searchBoxCard.setResults(pagedResults);

    cards.add(searchBoxCard);
    cards.add(pagedResults);

    return cards;
  }

  public boolean shouldHideResults() {
    return false;
  }

  protected abstract SEARCH_BOX_CARD_CLASS createSearchBox();

  protected abstract PagedResults<SEARCH_RESULTS_CLASS, SEARCH_BOX_CARD_CLASS> createResults();
}
