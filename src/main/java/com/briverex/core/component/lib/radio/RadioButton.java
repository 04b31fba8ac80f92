/*
 * Radio input with a translated, HTML-escaped label; clicking it runs the Task passed to the
 * Component constructor. The input's name is built from the element id of the nearest RadioGroup
 * ancestor. Buttons under the same group therefore share a name and exclude each other in the
 * browser.
 */
package com.briverex.core.component.lib.radio;

import com.briverex.core.component.lib.Component;
import com.briverex.core.component.lib.callback.Task;
import com.briverex.core.framework.AppFramework;

import org.apache.commons.lang3.StringEscapeUtils;

public class RadioButton extends Component {

    private final String label;
    private final boolean checked;

    public RadioButton(String text, boolean checked, Task task) {
        super(task);
        this.label = StringEscapeUtils.escapeHtml4(AppFramework.translate(text));
        this.checked = checked;
    }

    @Override
    protected String getOpenTag() {
        StringBuilder sb = new StringBuilder();

        sb.append("<div class=\"radio\">");
        sb.append("<label>");
        sb.append("<input name=\"radio").append(findGroup(getParent()).getElementId()).append("\" type=\"radio\" ");
        // Only the initial checked state is rendered; it is fixed at construction.
        if (checked) {
            sb.append("checked");
        }
        sb.append("/>").append(label).append("</label>");
        return sb.toString();
    }

    /**
     * Walks up the parents recursively; the button must be placed beneath a RadioGroup, since
     * there is no other stopping case.
     */
    private RadioGroup findGroup(Component component) {
        if (component instanceof RadioGroup) {
            return (RadioGroup) component;
        }
        return findGroup(component.getParent());
    }
}
