/*
 * Wires the generic search page to the weather location lookup: createResults delegates to the
 * overridable createPage factory, which supplies a LocationSearchPage, and the search box is a
 * single-string card under the add-location label key.
 */
package com.briverex.weather.component.locationsearch;

import com.briverex.core.component.application.search.PagedResults;
import com.briverex.core.component.application.search.SearchBoxSingleStringCard;
import com.briverex.core.component.application.search.SearchPage;

public class AddLocationSearch extends SearchPage {
    @Override
    protected PagedResults createResults() {
        return createPage();
    }

    @Override
    public boolean shouldHideResults() {
        return true;
    }

    @Override
    protected SearchBoxSingleStringCard createSearchBox() {
        return new SearchBoxSingleStringCard("entity.weather.location.add", true);
    }
    protected LocationSearchPage createPage() {
        return new LocationSearchPage();
    }
}
