package com.fentezo.library.actions.base;

/**
 * An action whose reply is a JSON object, handed to doInBackground(JSONObject).
 */
public abstract class JSONAction extends Action {

    /**
     * Fixed to JSON, so subclasses read replies through doInBackground(JSONObject).
     */
    @Override
    public ActionLoadDataType getDataType() {
        return ActionLoadDataType.JSON;
    }
}
