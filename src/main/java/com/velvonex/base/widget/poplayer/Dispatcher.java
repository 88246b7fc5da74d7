/*
 * Decides which group of pop layers is on screen and queues the rest. addPopLayer pools layers per
 * tag in a PopLayerTask. showPopLayer starts a tag's task at once when nothing is showing;
 * otherwise it records the tag in a wait list ordered by priority. The dispatcher registers itself
 * as the running task's OnDispatchListener, and its onFinish and onDialogClose callbacks clear the
 * running state and start the next waiting tag through showWait. status, execute and executeTag
 * together describe the running task, while waitArray holds the order and waitData each waiting
 * tag's priority, so the two must change together.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class Dispatcher implements OnDispatchListener {

    /**
     * STATUS_NORMAL means no task is running; STATUS_SHOW means execute holds the task currently
     * on screen.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_SHOW = 1;

    /**
     * 上下文
     * */
    private final Context mContext;

    /**
     * 弹层池，根据tag将弹层添加到不同池中
     * */
    private HashMap<String, PopLayerTask> tasks;

    /**
     * 状态标识
     * */
    private int status;

    /**
     * 正在显示的任务
     * */
    private PopLayerTask execute;

    /**
     * 正在显示的任务tag
     * */
    private String executeTag;

    /**
     * 等待队列，按优先级存储tag
     * */
    private LinkedList<String> waitArray;

    /**
     * 等待队列数据信息
     * */
    private HashMap<String, ShowPopLayerEntity> waitData;

    /**
     * 当前执行任务是否要被打断
     * */
    private boolean isInterrupt;

    /**
     * The context is kept and handed to each task's showPopLayer; the dispatcher starts idle with
     * an empty pool and an empty queue.
     */
    public Dispatcher(Context context) {
        this.tasks = new HashMap<>();
        this.execute = null;
        this.executeTag = null;
        this.waitArray = new LinkedList<>();
        this.waitData = new HashMap<>();
        mContext = context;
        status = STATUS_NORMAL;
    }

    /**
     * 添加弹层到池中
     * @param tag tag
     * @param popLayerList 要执行的任务
     * */
    public void addPopLayer(String tag, List<PopLayer> popLayerList) {
        // Layers for a known tag are appended to its existing task; if that tag maps to null, the
        // given layers are dropped.
        if (tasks.containsKey(tag)) {
            PopLayerTask task = tasks.get(tag);
            if (task == null) {
                return;
            }
            for (int i = 0; i < popLayerList.size(); ++i) {
                task.addPopLayer(popLayerList.get(i));
            }
        } else {
            PopLayerTask task = new PopLayerTask();
            for (int i = 0; i < popLayerList.size(); ++i) {
                task.addPopLayer(popLayerList.get(i));
            }
            tasks.put(tag, task);
        }
    }

    /**
     * 开始从池中按照优先级取出弹层执行
     * @param tag tag
     * @param listener 弹层执行完毕或停止后的回调接口
     * */
    public void showPopLayer(String tag, final PopLayerQueueListener listener) {
        // An empty or unknown tag falls through to the end, where the listener is told at once
        // that the queue has ended.
        if (!TextUtils.isEmpty(tag) && tasks.containsKey(tag)) {
            final PopLayerTask task = tasks.get(tag);
            if (null == task) {
                Log.d("no data in pool, can not show");
                if (null != listener) {
                    listener.onPopLayerQueueEnd();
                }
                return;
            }

            if (status == STATUS_SHOW && execute != null) {
                Log.d("popLayer showing now " + tag + " " + executeTag);
                // Asking again for the tag that is already showing only attaches the listener to
                // the running task; nothing is queued.
                if (tag.equals(executeTag)) {
                    task.addCallBack(listener);
                } else if (task.getPriority() > execute.getPriority()
                        && execute.getPopLayerSize() > 0) {
                    // A strictly higher priority flags an interruption only while the running task
                    // still has layers left. The new tag still waits in the queue; onDialogClose
                    // acts on the flag once the current dialog closes.
                    Log.d("judge the pop showed and will interrupt");
                    isInterrupt = true;
                    task.addCallBack(listener);
                    addToWait(tag, new ShowPopLayerEntity(tag, task.getPriority()));
                } else {
                    // Equal or lower priority, or a running task with no layers left, simply waits
                    // its turn.
                    task.addCallBack(listener);
                    addToWait(tag, new ShowPopLayerEntity(tag, task.getPriority()));
                }
            } else {
                Log.d("normal show popLayer");
                // The task gets this dispatcher as its listener before showPopLayer, so the task's
                // close and finish callbacks reach this class.
                status = STATUS_SHOW;
                task.addCallBack(listener);
                task.setOnDispatchListener(this);
                execute = task;
                executeTag = tag;
                task.showPopLayer(mContext);
            }
            return;
        }

        Log.d("no data in pool, can not show");
        if ( null != listener) {
            listener.onPopLayerQueueEnd();
        }
    }

    /**
     * 添加弹层任务信息到等待队列中
     * @param tag tag
     * @param entity 等待队列需要的数据
     * */
    private void addToWait(String tag, ShowPopLayerEntity entity) {
        if (waitArray == null) {
            waitArray = new LinkedList<>();
        }
        Log.d("add to wait array while popLayer show now , and wait array size is "
                + waitArray.size());
        // waitArray is kept in descending priority. On an empty list, push puts the single tag at
        // the head.
        if (waitArray.size() == 0) {
            waitArray.push(tag);
            waitData.put(tag, entity);
        } else {
            // A tag that is already waiting is taken out and reinserted by a recursive call with
            // its stored entity, so the priority recorded first is kept and the new entity is
            // ignored.
            ShowPopLayerEntity tempEntity = waitData.get(tag);
            if (waitData != null && waitData.containsKey(tag) && tempEntity != null) {
                Log.d("already owned key by wait array");
                waitArray.remove(tempEntity.getTag());
                waitData.remove(tempEntity.getTag());
                addToWait(tempEntity.getTag(), tempEntity);
            } else if (waitData != null) {
                int i = 0;
                for (String key : waitArray) {
                    ShowPopLayerEntity temp = waitData.get(key);
                    // A tag with no stored entity is stepped over as if its priority were higher.
                    if (temp == null) {
                        i++;
                        continue;
                    }
                    // Insertion goes before the first entry with a lower priority, so equal
                    // priorities keep arrival order. Example: with A(5), B(3) waiting, C(3) passes
                    // both and lands at index 2, giving A, B, C; D(4) stops at B and lands at
                    // index 1, giving A, D, B.
                    if (temp.getPriority() < entity.getPriority()) {
                        break;
                    }
                    i++;
                }
                waitArray.add(i, tag);
                waitData.put(tag, entity);
            }
        }
    }

    /**
     * 弹层在打断或者关闭，或者其他状态后，没有完成的任务会添加到等待队列中
     * 这个方法会从等待队列中取出还未执行完毕的弹层任务继续执行
     * */
    private void showWait() {
        if (waitArray.isEmpty()) {
            return;
        }
        // pop takes the head, which is the highest-priority waiting tag.
        String tag = waitArray.pop();
        waitData.remove(tag);
        if (tasks.containsKey(tag)) {
            execute = tasks.get(tag);
            if (execute != null) {
                Log.d("show popLayer by wait array");
                executeTag = tag;
                status = STATUS_SHOW;
                execute.setOnDispatchListener(this);
                execute.showPopLayer(mContext);
                return;
            }
        }
        // A tag whose task is no longer in the pool is skipped, and the next one is tried until
        // one shows or the queue is empty.
        showWait();
    }

    /**
     * 打断当前正在执行的弹层
     * */
    public void interrupt() {
        Log.d("interrupt: " + status);
        // Only a running task is closed. After that, the pool, queue and running state are all
        // replaced with empty ones, so layers must be added again before anything can be shown.
        if (status == STATUS_SHOW) {
            status = STATUS_NORMAL;
            execute.closePopLayer();
            execute.interrupt();
        }
        tasks = new HashMap<>();
        execute = null;
        executeTag = null;
        waitArray = new LinkedList<>();
        waitData = new HashMap<>();
    }

    /**
     * 清除一个任务
     * @param tag tag
     * @param listener 弹层执行完毕或停止后的回调接口
     * */
    public void remove(String tag, PopLayerQueueListener listener) {
        // The task running under this tag is left alone. Otherwise the listener is removed from
        // whatever task is running, whatever its tag.
        if (status == STATUS_SHOW && executeTag.equals(tag)) {
            return;
        }
        if (execute != null) {
            execute.remove(listener);
        }
    }

    /**
     * 获取当前执行的弹层信息
     * */
    public PopLayer getShowPopLayerInfo() {
        // Returns null whenever nothing is on screen.
        if (execute == null || status != STATUS_SHOW) {
            return null;
        }
        return execute.getShowPopLayerInfo();
    }

    @Override
    public void onShow() { }

    @Override
    public void onDialogShow(String url) {
        Log.d("show window " + url);
    }

    @Override
    public void onDialogClose(String url) {
        Log.d("close window " + url  + " and isInterrupt state " + isInterrupt);
        // This runs only after showPopLayer flagged a higher priority. The current tag is queued
        // again with its own priority so its remaining layers can resume later. showWait then
        // starts the queue head, which is the higher tag unless an equal or higher one was already
        // waiting.
        if (isInterrupt) {
            addToWait(executeTag, new ShowPopLayerEntity(executeTag, execute.getPriority()));
            status = STATUS_NORMAL;
            execute.interrupt();
            execute = null;
            isInterrupt = false;
            if (!waitArray.isEmpty()){
                showWait();
            }
        }
    }

    @Override
    public void onFinish() {
        // The finished tag is removed from the pool before executeTag is cleared. Until
        // addPopLayer adds layers again, a later showPopLayer for that tag ends at once.
        status = STATUS_NORMAL;
        execute = null;
        tasks.remove(executeTag);
        executeTag = null;
        if (!waitArray.isEmpty()){
            showWait();
        }
    }

    /**
     * A tag and priority pair stored in waitData; addToWait compares waiting tags by its priority.
     */
    public static class ShowPopLayerEntity {

        /**
         * 执行pop task的tag
         * */
        private final String tag;
        /**
         * PopLayer的优先级
         * */
        private final int priority;

        public ShowPopLayerEntity(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public String getTag() {
            return tag;
        }

        public int getPriority() {
            return priority;
        }
    }
}
