/*
 * Shows search results one page at a time, with previous and next icons and an optional add icon.
 * Subclasses supply fetchResults and renderResults. Each update asks for one row more than the
 * page size, to learn whether a next page exists, then trims and re-renders the table. pageOffset
 * is shared by both icons and set back to 0 on every reload, which happens on attach and whenever
 * the search box calls reset.
 */
package com.briverex.core.component.application.search;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.cards.CardIcon;
import com.briverex.core.component.lib.misc.Icon;
import com.briverex.core.component.lib.table.Table;

import java.util.List;

public abstract class PagedResults<SEARCH_RESULTS_CLASS, SEARCH_BOX_CARD_CLASS extends SearchBoxCard> extends Card {
  /**
   * Index of the first shown row; the previous icon is visible only when this is not 0.
   */
  private int pageOffset = 0;
  private final Table table = new Table();
  private final CardIcon previousButton = new CardIcon(Icon.PAGE_PREVIOUS, new Task() {
    @Override
    public void invoke() {
      pageOffset = pageOffset - getPageSize();
      updateResults();
    }
  });
  private final CardIcon nextButton = new CardIcon(Icon.PAGE_NEXT, new Task() {
    @Override
    public void invoke() {
      pageOffset = pageOffset + getPageSize();
      updateResults();
    }
  });
  private SEARCH_BOX_CARD_CLASS searchBox;

  public SEARCH_BOX_CARD_CLASS getSearchBox() {
    return searchBox;
  }

  /**
   * Called by the search box after a new search; restarts at offset 0 and may reveal this card.
   */
  public void reset() {
    // not initial load
    reload(false);
  }

  public void setSearchBox(SEARCH_BOX_CARD_CLASS searchBox) {
    this.searchBox = searchBox;
  }

  public PagedResults(String nameId) {
    super(nameId);
  }

  /**
   * True once the next icon has been highlighted since the last reload.
   */
  private boolean alertShown;

  @Override
  protected void attach() {
    super.attach();

    addChild(previousButton);
    addChild(nextButton);
    if (hasAddButton()) {
      addChild(new CardIcon(Icon.ADD, new Task() {
        @Override
        public void invoke() {
          onAdd();
        }
      })
      );
    }

    // The icons are attached before the first fetch because show and hide need an attached
    // component.
    loadFirstPage();
  }

  private void loadFirstPage() {
    // initial load
    reload(true);
  }

  private void reload(boolean initialLoad) {
    alertShown = false;
    pageOffset = 0;

    // The navigator must currently show a SearchPage, or this cast fails.
    SearchPage page = (SearchPage) AppPage.current().getNavigator().getCurrent();
    if (!initialLoad) {
      // For pages that start with results hidden, a later search hides card 0, the search box in
      // SearchPage's order, and shows this card.
      if (page.shouldHideResults()) { // because on initial load it will not be shown but here it should be
        AppPage.current().getNavigator().getCards().get(0).hide();
        show();
      }
    }

    updateResults();
  }

  private void updateResults() {

    // With the page size of 10, 11 rows are requested; if 11 come back, the last is dropped and
    // hasNext is true, while 7 rows mean there is no next page.
    List<SEARCH_RESULTS_CLASS> results = fetchResults(pageOffset, getPageSize() + 1);
    boolean hasNext = false;
    while (results.size() > getPageSize()) {
      results.remove(results.size() - 1);
      hasNext = true;
    }
    // addChild throws on an already attached component, so the old table is detached first.
    if (table.isAttached()) {
      table.detach();
    }
    addChild(table);
    renderResults(table, results);
    if (pageOffset != 0) {
      previousButton.show();
    } else {
      previousButton.hide();
    }
    if (hasNext) {
      // The alert class stays on only the first time next appears after a reload.
      if (alertShown) {
        nextButton.removeClass("wikit-alert");
      } else {
        alertShown = true;
        nextButton.addClass("wikit-alert");
      }
      nextButton.show();
    } else {
      nextButton.hide();
    }
  }

  @Override
  public int columnCount() {
    return 8;
  }

  protected abstract List<SEARCH_RESULTS_CLASS> fetchResults(int offset, int pageSize);

  protected abstract void renderResults(Table table, List<SEARCH_RESULTS_CLASS> results);

  @Override
  protected boolean isHighlighted() {
    return true;
  }

  protected int getPageSize() {
    return 10;
  }

  protected boolean hasAddButton() {
    return false;
  }

  protected void onAdd() {
  }
}
