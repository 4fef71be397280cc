package com.fentezo.library.actions.base;

/**
 * The server answered with a status the action does not expect.
 */
public class ResponseError extends Exception {

    public ResponseError(Action action) {
        // Reads the status and URL when created, so the status code must be set first.
        super("Unexpected status " + action.getStatusCode() + " from " + action.getUrl());
    }
}
