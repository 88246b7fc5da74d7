/*
 * Keeps a per-action queue of callbacks that run one at a time, on demand, through a lazily
 * created shared instance. The calls must come in order: init creates an empty queue for an
 * action, add enqueues onto that queue, and each next runs the oldest callback. Once next empties
 * a queue, the action is removed from the map, so later add calls are dropped until init runs
 * again.
 */
package com.velvonex.base.utils;

import java.util.HashMap;
import java.util.LinkedList;

public class ActionBus {
    public static final String ACTION_POPUP = "ACTION_POPUP";
    /**
     * Maps an action name to its FIFO callback queue; an action absent here ignores add and next.
     */
    private final HashMap<String, LinkedList<OnActionCallBack>> hashMap;

    private static volatile ActionBus mActionBus = null;
    private ActionBus() {
        hashMap = new HashMap<>(2);
    }

    public static ActionBus getInstance() {
        if (mActionBus == null) {
            // 双重校验锁
            synchronized (ActionBus.class) {
                if (mActionBus == null) {
                    mActionBus = new ActionBus();
                }
            }
        }
        return mActionBus;
    }


    /**
     * Replaces any existing queue, so callbacks still pending for this action are discarded.
     */
    public void init(String action) {
        hashMap.remove(action);
        LinkedList<OnActionCallBack> array = new LinkedList<>();
        hashMap.put(action, array);
    }

    /**
     * Silently drops the callback when init has not been called for this action.
     */
    public void add(String action, OnActionCallBack onActionCallBack) {
        if (hashMap.containsKey(action)) {
            LinkedList<OnActionCallBack> array = hashMap.get(action);
            if (array != null) {
                array.offer(onActionCallBack);
            }
        }
    }

    /**
     * With callbacks A then B queued, the first call runs A and the second runs B and removes the
     * action; a third call returns without doing anything.
     */
    public void next(String action) {
        if (!hashMap.containsKey(action)) {
            return;
        }
        LinkedList<OnActionCallBack> array = hashMap.get(action);
        if (array == null || array.size() <= 0) {
            return;
        }
        OnActionCallBack actionCallBack = array.pop();
        actionCallBack.onEvent();

        // Once the queue is empty the action is unregistered, so add is ignored until init is
        // called again.
        if (array.size() == 0) {
            hashMap.remove(action);
        }

    }

    public interface OnActionCallBack {
        void onEvent();
    }

}
