package com.briverex.core.component.lib;

import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.framework.AppFramework;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A component is a view element which is present on the front end and the only the front end. It is the central part of the presentation/model of the app. So components correspond directly to view elements of the front end. It does not represent any persistent stored data.
 */
public class Component implements Serializable {
  private boolean attached;
  private String elementId;
  private Component parent;
  private final List<Component> children = new LinkedList<Component>();
  private Task clickListener;

  public Component(Task clickListener) {
    this.clickListener = clickListener;
  }

  public Component() {
    this(null);
  }

  public void addCss(String key, String value) {
    executeScript("me.css(\"" + StringEscapeUtils.escapeEcmaScript(key) + "\",\"" + StringEscapeUtils.escapeEcmaScript(value) + "\");");
  }

  public void addChild(Component child) {
    if (!attached) {
      throw new RuntimeException("The super.attach() must have been called before addChildComponent() can be executed.");
    }
    if (child.isAttached()) {
      throw new RuntimeException("Component already attached.");
    }
    child.parent = this;
    child.attach();
    if (!child.isAttached()) {
      throw new RuntimeException("super.attach() not called in attach method of " + child.getClass().getName());
    }
  }

  /**
   * Registers an event handler to listen on events of the components dom element and update the app model and
   * view accordingly.
   */
  public final void addEventListener(String event) {
    if (!attached) {
      throw new RuntimeException(
          "The super.attach() must have been called before addEventListener() can be executed.");
    }
    AppFramework.getPageUpdate().addEventListener(getElementId(), event);
  }

  public void addClass(String name) {
    executeScript("me.addClass(\"" + StringEscapeUtils.escapeEcmaScript(name) + "\");");
  }

  public final void executeScript(String script) {
    if (!attached) {
      throw new RuntimeException(
          "The super.attach() must have been called before executeScript() can be executed.");
    }
    AppFramework.getPageUpdate().addPostScript(getElementId(), script);
  }

  public final List<Component> getChildren() {
    return Collections.unmodifiableList(children);
  }

  public final String getElementId() {
    if (elementId == null) {
      throw new RuntimeException("attach first");
    }
    return elementId;
  }

  public final Component getParent() {
    return parent;
  }

  public void hide() {
    executeScript("me.hide();");
  }

  public boolean isAttached() {
    return attached;
  }

  public void detach() {
    attached = false;
    detachChildren();

    String registrationKey = getRegistrationKey();
    if (registrationKey != null) {
      AppFramework.getPageUpdate().removePostScripts(registrationKey);
    }

    AppFramework.getPageUpdate().addRemovedId(getElementId());

    if (parent != null) {
      parent.children.remove(this);
      parent = null;
    }

    AppFramework.getSessionState().removeComponent(getElementId());
  }

  public void detachChildren() {
    while (children.size() > 0) {
      children.get(0).detach(); // detaching the children will remove them from the children list, so no counter.
    }
  }

  public void removeClass(String classname) {
    executeScript("me.removeClass(\"" + StringEscapeUtils.escapeEcmaScript(classname) + "\");");
  }

  public void setAutomationId(String automationId) {
    setAttribute("automation-id", automationId);
  }

  public void setClickListener(Task clickListener) {
    if (this.clickListener != null) {
      throw new RuntimeException("clicklistener already set");
    }
    this.clickListener = clickListener;
    if (attached) {
      registerClickHandler();
    }
  }

  public void setHeight(Integer height) {
    executeScript("me.height(\"" + height + "\");");
  }

  public void setWidth(Integer width) {
    executeScript("me.width(\"" + width + "\");");
  }

  public void setWidthPercent(int widthInPercent) {
    executeScript("me.css(\"width\", \"" + widthInPercent + "%\");");
  }

  public void setWidthCss(String width) {
    executeScript("me.css(\"width\", \"" + width + "\");");
  }

  public void show() {
    executeScript("me.show();");
  }

  public void onEvent(String name) {
    if ("click".equals(name)) {
      if (clickListener != null) {
        clickListener.invoke();
      }
    }
  }

  protected void attach() {

    elementId = AppFramework.getSessionState().nextComponentId();
    String parentElementId;
    if (getParent() == null) {
      parentElementId = null;
    } else {
      getParent().children.add(this);
      parentElementId = getParent().elementId;
    }

    AppFramework.getPageUpdate().addElementUpdate(parentElementId, elementId, getOpenTag(), getCloseTag());
    AppFramework.getSessionState().registerComponent(this);
    attached = true;
    if (clickListener != null) {
      registerClickHandler();
    }
  }

  protected void handleBack() {
    if (isAttached()) {
      for (Component child : children) {
        child.handleBack();
        // stop as soon as a child has queued a reaction
        if (AppFramework.getPageUpdate().postScripts.size() > 0) {
          return;
        }
      }
    }
  }

  protected void sendEvent(String name) {
    executeScript("wikit.handleUserEvent('" + getElementId() + "', '" + StringEscapeUtils.escapeEcmaScript(name) + "');");
  }

  private void registerClickHandler() {
    addEventListener("wikit.onClick(me, function(e) {" + "e.preventDefault();" + "wikit.handleUserEvent('"
        + getElementId()
        + "', 'click');" + "});me.on('keyup', function(e) {" + "if(e.keyCode == 13||e.keyCode == 32" + ")" + "{"
        + "e.target.focus();e.preventDefault();" + "wikit.handleUserEvent('" + getElementId() + "', 'click');"
        + "}});");
    addClass("clickable");
  }

  private void setAttribute(String key, String value) {
    executeScript("me.attr(\"" + StringEscapeUtils.escapeEcmaScript(key) + "\", \"" + StringEscapeUtils.escapeEcmaScript(value) + "\");");
  }

  /**
   * The closing tag completes the tag which has been added in the frontend to the frontends dom. this method returns the
   * closing tag.
   */
  protected String getCloseTag() {
    return "</div>";
  }

  /**
   * The opening tag opens the tag which will be added in the frontend to the frontends dom. this method create this
   * tag.
   */
  protected String getOpenTag() {
    return "<div>";
  }

  /**
   * Is a kind of global relation ship between components, so usually between a parent and its children.
   * Things registered under a key will automatically unregistered if the instance is detached from the model/view.
   * So replacing your own unregistration code, with such a key based model allows you to implement the attach() and
   * detach() more easily.
   */
  protected String getRegistrationKey() {
    return null;
  }
}
