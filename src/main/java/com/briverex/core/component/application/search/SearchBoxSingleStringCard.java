/*
 * A search form card with one text field of at most 25 characters, bound to a container picked at
 * construction. Restricted mode also rejects spaces, quotes, underscores and percent signs;
 * non-restricted mode limits only the length. Submitting validates the form, closes the dialog
 * inside a waiting callback and resets the paired results, so setResults must have been called
 * first, as SearchPage does. Cancel returns home, and subclasses can change this by overriding
 * createCancelListener.
 */
package com.briverex.core.component.application.search;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.forms.Form;
import com.briverex.core.component.lib.forms.FormField;
import com.briverex.core.component.lib.forms.TextField;
import com.briverex.core.persistency.validation.annotations.StringConstraint;
import com.briverex.core.util.Callback;
import com.briverex.core.util.Persistable;

public class SearchBoxSingleStringCard extends SearchBoxCard {

  private interface SearchContainer extends Persistable {
  }

  public static class SearchRestricted implements SearchContainer {
    @StringConstraint(invalidCharacters = " '\"_%", maxLength = 25)
    public String string;
  }

  public static class SearchNonRestricted implements SearchContainer {
    @StringConstraint(maxLength = 25)
    public String string;
  }

  /**
   * Its class decides which constraints the form checks and which cast getSearchString uses.
   */
  private final SearchContainer container;

  public SearchBoxSingleStringCard() {
    // Uses the name id "search" and restricted mode.
    this("search");
  }

  public SearchBoxSingleStringCard(String nameId) {
    this(nameId, false);
  }

  public SearchBoxSingleStringCard(String nameId, boolean nonRestricted) {
    super(nameId);
    this.container = nonRestricted ? new SearchNonRestricted() : new SearchRestricted();
  }

  public String getSearchString() {
    if (container instanceof SearchNonRestricted) {
      return ((SearchNonRestricted) container).string;
    }
    return ((SearchRestricted) container).string;
  }

  @Override
  protected void attach() {
    super.attach();
    final Form form = new Form(container);
    addChild(form);
    form.addFields(new FormField[] { new TextField("string", "search"), });

    addChild(new PrimaryButton("search", new Task() {
      @Override
      public void invoke() {
        if (form.validate()) {
          // The reset runs inside the callback after the waiting dialog closes, so results load
          // under the waiting message.
          AppPage.current().runWithCallback("waiting", new Callback() {
            @Override
            public void run() {
              AppPage.current().getDialog().close();
              getResults().reset();
            }
          });
        }
      }
    }));
    addChild(new Button("buttons.cancel", createCancelListener()));
  }

  protected Task createCancelListener() {
    return new Task() {
      @Override
      public void invoke() {
        AppPage.current().showHome();
      }
    };
  }
}
