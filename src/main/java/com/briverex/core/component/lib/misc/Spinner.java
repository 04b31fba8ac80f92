/*
 * Builds a flex div holding an animated 65px SVG circle when attached and adds it as an
 * EnclosedText child, so the markup closes with a div.
 */
package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;

public class Spinner extends Component {

    private final Integer height;
    private boolean leftAligned;

    public Spinner() {
        this.height = null;
    }

    public Spinner(int height) {
        this.height = height;
    }

    @Override
    public void attach() {
        super.attach();

        StringBuilder fullStyle = new StringBuilder();
        fullStyle.append("<div style='display:flex;align-items:center;justify-content:");
        // leftAligned starts false, so the circle is centered unless it is changed.
        if (leftAligned) {
            fullStyle.append("left");
        } else {
            fullStyle.append("center");
        }
        fullStyle.append(";");

        if(height != null) {
            // LongLoadingComponent passes its default 100, giving "height:100%;"; the no-argument
            // constructor leaves the height out.
            fullStyle.append("height:" + height + "%;");
        }

        fullStyle.append("'>");

        fullStyle.append("<svg class=\"spinner\" width=\"65px\" height=\"65px\" viewBox=\"0 0 66 66\" xmlns=\"http://www.w3.org/2000/svg\">");
        fullStyle.append("<circle class=\"spinner-path\" fill=\"none\" stroke-width=\"6\" stroke-linecap=\"round\" cx=\"33\" cy=\"33\" r=\"30\"></circle>");
        fullStyle.append("</svg>");


        // Each attach adds another copy of this markup as a child.
        addChild(new EnclosedText(fullStyle.toString(), "</div>"));
    }
}
