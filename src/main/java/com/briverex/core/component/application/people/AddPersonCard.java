/*
 * A card whose form takes one email address and grants that address writer access to the session's
 * shared folder. The add button validates the form, shows a waiting message and registers a client
 * script that sends a 'start' event back to this card. onEvent then closes the message, posts a
 * permission request and, on a 200 reply, pushes local changes and returns home. Lookup and
 * request errors go to the modal error handler.
 */
package com.briverex.core.component.application.people;

import com.briverex.core.component.application.AppPage;
import com.briverex.core.component.lib.buttons.Button;
import com.briverex.core.component.lib.buttons.PrimaryButton;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.component.lib.cards.Card;
import com.briverex.core.component.lib.dialog.MessageDialog;
import com.briverex.core.component.lib.dialog.SimpleMessage;
import com.briverex.core.component.lib.forms.Form;
import com.briverex.core.component.lib.forms.FormField;
import com.briverex.core.component.lib.forms.TextField;
import com.briverex.core.component.lib.text.FormattedText;
import com.briverex.core.framework.AppFramework;
import com.briverex.core.google.ExceptionForModal;
import com.briverex.core.google.GoogleSessionManager;
import com.briverex.core.persistency.beans.GoogleFolder;
import com.briverex.core.persistency.types.Role;
import com.briverex.core.persistency.validation.annotations.BooleanFlag;
import com.briverex.core.util.ModalHandler;
import com.briverex.core.util.NetworkException;
import com.briverex.core.util.Persistable;

import org.json.simple.JSONObject;
import org.scribe.model.Verb;
import thirdparty.scribe.model.Request;

public class AddPersonCard extends Card {
  /**
   * The form is bound to this object, and onEvent reads the typed address from
   * person.emailaddress.
   */
  Person person = new Person();

  @Override
  public void attach() {
    super.attach();

    addChild(new FormattedText("company.add.person.text"));

    final Form form = new Form(person);
    addChild(form);
    form.addFields(createFields());

    addChild(new PrimaryButton("company.add.person", new Task() {
      @Override
      public void invoke() {
        if (form.validate()) {
          new SimpleMessage("waiting").show();
          // The request does not run here; it runs in onEvent once the client reports the 'start'
          // event, after the waiting message has been sent.
          addEventListener("wikit.handleUserEvent('" + getElementId() + "', 'start');");
        }
      }
    }));

    addChild(new Button("buttons.cancel", new Task() {
      @Override
      public void invoke() {
        AppPage.current().showHome();
      }
    }));
  }

  @Override
  public void onEvent(String name) {
    try {
      // Closes the waiting message shown by the add button.
      AppPage.current().getDialog().close();

      // The folder is found by the id kept in session state, using the folder class that the
      // current controller's sync helper supplies.
      GoogleFolder folder = (GoogleFolder) AppFramework.getPersistency().findById(
          AppFramework.getCurrentController().getSyncHelper().getFolderClass(),
          AppFramework.getSessionState().googleFolder.id);

      // sendNotificationEmails=false keeps the added person from being emailed about the share.
      String url = "https://www.googleapis.com/drive/v2/files/" + folder.externalId + "/permissions?sendNotificationEmails=false";
      Request request = new Request(Verb.POST, url);
      request.addHeader("Content-Type", "application/json");

      JSONObject json = new JSONObject();
      json.put("role", Role.WRITER.toGoogleXml());
      json.put("type", "user");
      json.put("value", person.emailaddress);

      request.addPayload(json.toJSONString());

      // Only status 200 counts as success; any other code, including other 2xx codes, takes the
      // error branch.
      if (new GoogleSessionManager().executeSigned(request).getCode() == 200) {
        try {
          AppFramework.getCurrentController().getSyncHelper().pushChanges();
        } catch (NetworkException e) {
          // A push failure becomes unchecked, so the ExceptionForModal handler below does not
          // catch it and home is not shown.
          throw new RuntimeException(e);
        }
        AppPage.current().showHome();
      } else {
        new MessageDialog("company.add.person.error") {
          @Override
          public void onDismiss() {
          }
        };
      }
    } catch (ExceptionForModal e) {
      new ModalHandler().handleError(e);
    }
  }

  private FormField[] createFields() {
    return new FormField[] { new TextField("emailaddress", "emailaddress"), };
  }

  /**
   * The card spans 8 grid columns.
   */
  @Override
  public int columnCount() {
    return 8;
  }

  @Override
  protected boolean isHighlighted() {
    return true;
  }

  public static class Person implements Persistable {
    @BooleanFlag(enabled = true)
    public String emailaddress;
  }

  protected AddPersonCard() {
    super((String) null);
  }
}
