/*
 * HTTP method an action is sent with; Action defaults to GET.
 */
package com.fentezo.library.actions.base;

public enum ActionRequestType {
    GET, POST
}
