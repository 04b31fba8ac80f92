/*
 * Button variant rendered as an anchor to a url, with its text translated and HTML-escaped at
 * render time.
 */
package com.briverex.core.component.lib.buttons;

import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class WebLink extends Button {
  private final String text;

  private final String url;

  public WebLink(String text, String url) {
    // The base constructor builds its own translated content, which getOpenTag here does not use;
    // the raw text is kept in this.text for rendering, and no action is passed.
    super(text, null);
    this.text = text;
    this.url = url;
  }

  @Override
  protected boolean isPrimary() {
    return true;
  }

  @Override
  protected String getOpenTag() {
    return "<a tabindex=\"0\" "
        + "class='clickable wikit-click-feedback wikit-weblink' href='" + url + "'>"
        + StringEscapeUtils.escapeHtml4(AppFramework.translate(text));
  }

  @Override
  protected String getCloseTag() {
    return "</a>";
  }
}
