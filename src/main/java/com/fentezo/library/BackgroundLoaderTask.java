/*
 * Runs one Action's HTTP request off the main thread and hands the result back to it.
 * doInBackground builds a GET, or a POST with a JSON body, records the status code, and on 200
 * passes the action either a parsed JSONObject or the raw entity. Status codes other than 200 and
 * 409, and any IOException, become the action's error. onPostExecute, on the main thread, first
 * tells the LoaderListener so the next queued action can start, then calls the action's own
 * listener with its error.
 */
package com.fentezo.library;

import android.os.AsyncTask;

import com.fentezo.library.actions.base.Action;
import com.fentezo.library.actions.base.ActionLoadDataType;
import com.fentezo.library.actions.base.ActionRequestType;
import com.fentezo.library.actions.base.ResponseError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundLoaderTask extends AsyncTask<Action, Void, Void> {

    private Action action;
    private LoaderListener listener;

    public BackgroundLoaderTask(LoaderListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Action... actions) {
        // Only the first argument is used; it is kept in a field so onPostExecute can reach it.
        this.action = actions[0];
        if (action != null) {
            // Log start
            Logger.info(String.format("Start loading [%s] %s", action.toString(), action.getUrl()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = null;
            HttpUriRequest request = null;
            if (action.getRequestType() == ActionRequestType.GET) {
                request = new HttpGet(action.getUrl());
            } else if (action.getRequestType() == ActionRequestType.POST) {


                HttpPost httpPost = new HttpPost(action.getUrl());
                request = httpPost;
                httpPost.addHeader("Content-Type", "application/json");

                try {
                    // The body is encoded as UTF-8; if that fails, the error is recorded and the
                    // POST is still executed without a body.
                    StringEntity se = new StringEntity(action.getRequestBody(), "UTF8");
                    // Упаковываем JSON в тело запроса
                    httpPost.setEntity(se);
                } catch (UnsupportedEncodingException e) {
                    action.setError(e);
                    e.printStackTrace();
                }
            }

            try {
                response = httpClient.execute(request);
                // Set HTTP Status code
                action.setStatusCode(response.getStatusLine().getStatusCode());

                // Example: 200 reaches the data handling, 409 leaves the error unset, and 404 or
                // 500 become a ResponseError.
                switch (action.getStatusCode()) {
                    case HttpURLConnection.HTTP_OK:
                        if (action.getDataType() == ActionLoadDataType.JSON) {
                            try {
                                // The whole entity is read as a string before parsing; a parse
                                // failure becomes the action's error.
                                JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                                action.doInBackground(json);
                            } catch (JSONException e) {
                                action.setError(e);
                                e.printStackTrace();
                            }
                        } else if (action.getDataType() == ActionLoadDataType.STREAM) {
                            // For STREAM, the entity is handed over unread while still on the
                            // background thread.
                            action.doInBackground(response.getEntity());
                        } else if (action.getDataType() != ActionLoadDataType.NONE) {
                            // Not supported
                        }
                        break;
                    // A 409 sets no error, so it ends as success with no body processed.
                    case HttpURLConnection.HTTP_CONFLICT:
                        // 409
                        break;
                    default:
                        action.setError(new ResponseError(action));
                }
            } catch (IOException e) {
                action.setError(e);
                e.printStackTrace();
            }
            // The error may come from any step above, including the body encoding before execute.
            if (action.getError() != null) {
                Logger.error(String.format("End loading [%s] with error: %s", action.toString(), action.getError().getMessage()));
            } else {
                Logger.info(String.format("End loading [%s]", action.toString()));
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The loader is notified first, so the next queued action is started before this action's
        // listener runs.
        if (listener != null && action != null) {
            listener.onLoaderPostExecute(action);
        }
        if (action != null && action.getListener() != null) {
            // Runs on the main thread, where AdView.actionFinished updates its WebView.
            action.getListener().actionFinished(action, action.getError());
        }
    }

    public static interface LoaderListener {
        void onLoaderPostExecute(Action action);
    }
}
