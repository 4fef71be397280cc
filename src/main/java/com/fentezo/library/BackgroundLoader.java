/*
 * Starts actions on BackgroundLoaderTask through a lazily created singleton that also holds a
 * queue of waiting actions. doLoad starts an action at once when it skips the queue or the queue
 * is empty, and otherwise appends it. Each finished task calls back here, which polls the next
 * waiting action and starts it.
 */
package com.fentezo.library;

import com.fentezo.library.actions.base.Action;
import com.fentezo.library.actions.base.SimpleAction;

import java.util.LinkedList;

public class BackgroundLoader implements BackgroundLoaderTask.LoaderListener {
    private static BackgroundLoader singletone;

    private LinkedList<Action> queue = new LinkedList<Action>();

    public static void doLoad(Action action) {
        if (singletone == null) {
            singletone = new BackgroundLoader();
        }
        if (action != null) {
            // Only the queue is checked, not running tasks, so an action with an empty queue
            // starts at once whether or not another is running.
            if (action.isWithoutQueue() || singletone.queue.size() == 0) {
                doLoadSimple(action);
            } else {
                singletone.queue.add(action);
            }
        }
    }

    public static void doSimpleAction(String fullUrl) {
        if (fullUrl != null && fullUrl.length() > 0) {
            doLoad(new SimpleAction(fullUrl));
        }
    }

    private static void doLoadSimple(Action action) {
        if (singletone != null && action != null) {
            BackgroundLoaderTask task = new BackgroundLoaderTask(singletone);
            task.execute(action);
        }
    }

    @Override
    public void onLoaderPostExecute(Action action) {
        // poll returns null on an empty queue, and doLoadSimple then does nothing.
        Action next = queue.poll();
        doLoadSimple(next);
    }
}
