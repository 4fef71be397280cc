package com.fentezo.library.actions.base;

/**
 * A GET of a full URL whose reply is not read.
 */
public class SimpleAction extends Action {
    private String url;

    public SimpleAction(String url) {
        this.url = url;
    }

    /**
     * Used whole, unlike actions that prefix Settings.SERVER. The request stays the default GET.
     */
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public ActionLoadDataType getDataType() {
        return ActionLoadDataType.NONE;
    }
}
