/*
 * How an action's reply is read: JSON object, stream, or not at all.
 */
package com.fentezo.library.actions.base;

public enum ActionLoadDataType {
    JSON, STREAM, NONE
}
