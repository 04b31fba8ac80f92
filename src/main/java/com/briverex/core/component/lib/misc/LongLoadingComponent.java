package com.briverex.core.component.lib.misc;

import com.briverex.core.component.lib.Component;

/*
  A component that shows a spinner while it is loading. Several of them are loaded one after the other
  through a LoadingSequence.
 */
public abstract class LongLoadingComponent extends Component {

    private final LoadingSequence sequence;

    /**
     * Without a sequence argument the component gets a sequence of its own. Being first in it, it
     * loads by itself.
     */
    public LongLoadingComponent() {
        this.sequence = new LoadingSequence();
        sequence.add(this);
    }

    public LongLoadingComponent(LoadingSequence sequence) {
        this.sequence = sequence;
        sequence.add(this);
    }

    @Override
    public void onEvent(String parameter) {
        sequence.handleResult(this, parameter);
    }

    @Override
    protected void attach() {
        super.attach();
        // The spinner stays until handleResult detaches the children.
        addChild(new Spinner(getDefaultHeight()));
        sequence.startIfFirst(this);
    }

    @Override
    protected String getOpenTag() {
        // The returned number becomes padding-bottom in percent of the width, which reserves
        // height before the content arrives.
        return "<div class='wikit-long-loading-component' style='padding-bottom: " + getDefaultHeight() + "%;'>";
    }

    protected abstract void loadContent(int width);

    protected int getDefaultHeight() {
        return 100;
    }
}
