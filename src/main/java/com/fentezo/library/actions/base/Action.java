package com.fentezo.library.actions.base;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * One request to a server: its URL, method, body and the kind of reply it reads; BackgroundLoaderTask
 * runs it and hands the result to the listener.
 */
public abstract class Action {
    /**
     * Both fields are set from outside after the request. GetAdAction.isSuccess treats a null
     * error as no failure.
     */
    private Exception error;
    private int statusCode;
    private ActionListener listener;

    public abstract String getUrl();

    public abstract ActionLoadDataType getDataType();

    /**
     * Defaults to a GET with an empty body. Subclasses override these for POST.
     */
    public ActionRequestType getRequestType() {
        return ActionRequestType.GET;
    }

    public String getRequestBody() {
        return "";
    }

    /**
     * Both hooks do nothing here. A subclass overrides the one that matches its getDataType.
     */
    public void doInBackground(JSONObject jsonObject) {
    }

    public void doInBackground(HttpEntity entity) {
    }

    public boolean isWithoutQueue() {
        return true;
    }

    public Exception getError() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void actionFinished(Action action, Exception error);
    }
}
