/*
 * Queues pop-up dialogs in priority order and shows them one at a time, opening each next one when
 * the previous one is dismissed. Each entry is held twice: its key in mQueue fixes the order, and
 * popLayers maps that key to the PopLayer, so a key only enters the queue while the map has no
 * entry for it. showPopLayer reads SharedPreferences records to skip layers limited to once or to
 * every few runs, and writes the record after showing. A run ends in finish, which notifies every
 * registered listener and resets status; interrupt instead cancels the run and stops the dismiss
 * chain.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SdkStatusManager;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PopLayerTask {

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_SHOW = 1;

    public static final int POP_LAYER_ONCE = 2;
    public static final int POP_LAYER_INTERVAL = 3;

    /**
     * STATUS_SHOW from the first showPopLayer call until finish or interrupt; show ignores calls
     * during that time, and the dismiss listener only advances while status is not STATUS_NORMAL.
     */
    private int status;

    /**
     * Holds composed keys, highest getPopLayerPriority first; each showPopLayer step removes the
     * head, whether that layer is shown or skipped.
     */
    private LinkedList<String> mQueue = new LinkedList<>();
    private final List<PopLayerQueueListener> callbacks = new ArrayList<>();
    private final HashMap<String, PopLayer> popLayers = new HashMap<>();

    /**
     * The layer whose dialog realShow last opened; finish always clears it, but interrupt clears
     * it only when its URL is non-empty.
     */
    private PopLayer execute;
    /**
     * Highest getPopLayerLevel seen by addByPriority; it starts at -1 so the first add always
     * raises it, and it is never lowered when layers leave the queue.
     */
    private int priority = -1;
    private Dialog mDialog;
    private OnDispatchListener onDispatchListener;

    /**
     * Queueing opens nothing; callers follow with show to start a run, and layers added during a
     * run join the same queue.
     */
    public void addPopLayer(PopLayer popLayer) {
        if (mQueue == null) {
            Log.e("mQueue == null");
            createQueue();
        }
        addByPriority(popLayer);
        Log.s("addPopLayer mQueue:" + mQueue);
    }

    private void addByPriority(PopLayer popLayer){
        String key = composeKey(popLayer);
        if(!popLayers.containsKey(key)){
            //优先级高的排在前面，同优先级按加入顺序
            int index = 0;
            // Walks past every queued entry of equal or higher priority, so higher priorities come
            // first and ties keep arrival order: with priorities [5,3,3], a new 4 lands at index 1
            // and a new 3 at index 3.
            while (index < mQueue.size() && popLayers.get(mQueue.get(index)).getPopLayerPriority() >= popLayer.getPopLayerPriority()) {
                index++;
            }
            mQueue.add(index, key);
        }

        // A duplicate key keeps its old queue place, but its map entry is replaced, so the newer
        // PopLayer is the one shown.
        popLayers.put(key, popLayer);
        priority = Math.max(priority, popLayer.getPopLayerLevel());
    }

    /**
     * Layers with the same URL and id share one key; URL "a" and id 7 give "a&7".
     */
    private String composeKey(PopLayer popLayer){
        String url = popLayer.getPopLayerUrl();
        int id = popLayer.getPopLayerId();
        return url + "&" + id;
    }

    public void addCallBack(PopLayerQueueListener callback) {
        if (callback != null)
            callbacks.add(callback);
    }

    public void setOnDispatchListener(OnDispatchListener onDispatchListener) {
        this.onDispatchListener = onDispatchListener;
    }

    /**
     * Repeated show calls during a run do not restart the queue.
     */
    public void show(Context context) {

        if (status == STATUS_SHOW) {
            return;
        }
        showPopLayer(context);
    }

    /**
     * Takes the next key and either skips it by recursion when its frequency record says so, or
     * opens it; the rest of the queue is shown from the dismiss listener, not from this call. An
     * empty queue, or a key with no map entry, ends the run through finish.
     */
    public void showPopLayer(final Context context) {
        status = STATUS_SHOW;

        if (mQueue == null || mQueue.isEmpty()) {
            Log.d("弹窗队列为空");
            finish();
            return;
        }

        Log.s("To be show PopLayer count:" + mQueue.size());

        String key = mQueue.poll();
        PopLayer popLayer = popLayers.get(key);
        if (popLayer == null) {
            Log.e("PopLayer == null");
            finish();
            return;
        }

        String popLayerId = String.valueOf(popLayer.getPopLayerId());
        int frequency = popLayer.getPopLayerFrequency();

        switch (frequency){
            case POP_LAYER_ONCE:
                // A ONCE layer is skipped as soon as any non-empty value is stored under its key;
                // the value saved after showing is the id itself.
                String onceRes = SharedPreferencesHelper.getString(context,getOncePopLayerId(context,frequency,popLayerId));
                if (!onceRes.isEmpty()){
                    // Skipped: its entry goes, so adding it again queues it again.
                    popLayers.remove(key);
                    showPopLayer(context);
                    return;
                }
                break;
            case POP_LAYER_INTERVAL:
                // INTERVAL counts runs, and a count of 0 (no record) shows the layer. With
                // interval 2, the two runs after a showing skip it, raising the count 1 to 2 and 2
                // to 3; the third run finds 3, which is not below 3, and shows it, resetting the
                // count to 1. With interval 0 it shows every time.
                int times = SharedPreferencesHelper.getInt(context,getIntervalPopLayerId(context,frequency,popLayerId));
                if(times != 0) {
                    if (times < popLayer.getPopLayerInterval() + 1) {
                        SharedPreferencesHelper.save(context, getIntervalPopLayerId(context,frequency,popLayerId), times + 1);
                        popLayers.remove(key);
                        showPopLayer(context);
                        return;
                    }
                }
                break;
            default:
                break;
        }

        Log.s("showPopLayer popLayer:" + popLayer);

        realShow(context, popLayer);

        // Records are written only after realShow returns, so an exception while opening the
        // dialog leaves no record and the layer stays eligible.
        switch (frequency){
            case POP_LAYER_ONCE:
            		SharedPreferencesHelper.save(context, getOncePopLayerId(context,frequency,popLayerId), popLayerId);
                break;
            case POP_LAYER_INTERVAL:
                SharedPreferencesHelper.save(context, getIntervalPopLayerId(context,frequency,popLayerId), 1);
                break;
            default:
                break;
        }

    }


    /**
     * Records are per user once the SDK lifecycle reaches LIFECYCLE_LOGGED, and per device before
     * that: frequency 2 with id 15 gives "215" before login and "215" followed by the user id
     * after.
     */
    private String getOncePopLayerId(Context context,int frequency,String popLayerId){
    	if (SdkStatusManager.getInterface().getSdkLifecycle() < SdkStatusManager.LIFECYCLE_LOGGED ) {
    		return frequency + popLayerId;
        } else {
	        User user = UserDao.getInstance(context).getLatestLoginUser(0);
	        String userId = user.getUserId();
	        return frequency + popLayerId + userId;
	    }
        
    }

    /**
     * Builds the same kind of key as getOncePopLayerId; only the frequency prefix keeps ONCE and
     * INTERVAL records apart.
     */
    private String getIntervalPopLayerId(Context context,int frequency,String popLayerId){
    	if (SdkStatusManager.getInterface().getSdkLifecycle() < SdkStatusManager.LIFECYCLE_LOGGED ) {
    		return frequency + popLayerId;
        } else {
	        User user = UserDao.getInstance(context).getLatestLoginUser(0);
	        String userId = user.getUserId();
	        return frequency + popLayerId + userId;
	    }
        
    }

    /**
     * 中断任务
     */
    public void interrupt() {
        // Clearing the dispatch listener first means a later dismiss of the current dialog reports
        // nothing to it.
        onDispatchListener = null;
        if (callbacks.size() > 0) {
            final int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                PopLayerQueueListener popLayerQueueListener = callbacks.get(i);
                popLayerQueueListener.onPopLayerCancel();
            }
        }

        // The shown layer's entry is dropped so it can be queued again; the dialog itself stays
        // open until closePopLayer dismisses it.
        if (execute!=null){
            if (!TextUtils.isEmpty(execute.getPopLayerUrl())){
                String key = composeKey(execute);
                popLayers.remove(key);
                execute = null;
            }
        }
        // With status back to normal, the dismiss listener stops the chain, and the next show
        // starts a new run from what remains in the queue.
        status = STATUS_NORMAL;
    }

    public void remove(PopLayerQueueListener callback) {
        try {
            callbacks.remove(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing fires the listener set in realShow, so unless the run was interrupted, the next
     * queued layer opens.
     */
    public void closePopLayer() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void realShow(final Context context, final PopLayer showPopLayer) {

        // execute must be set first because uploadShowEvent reads it.
        execute = showPopLayer;
        uploadShowEvent(context);

        mDialog = execute.getPopLayerDialog();
        // Each dismiss removes the layer's map entry, reports the close, and then opens the next
        // queued layer while the run is still active; this is how the queue advances.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Shown: its entry goes, so adding it again queues it again.
                popLayers.remove(composeKey(showPopLayer));
                if (onDispatchListener != null) {
                    onDispatchListener.onDialogClose(execute.getPopLayerUrl());
                }
                if (status != STATUS_NORMAL) {
                    showPopLayer(context);
                }
            }
        });
        mDialog.show();
        if (onDispatchListener != null)
            onDispatchListener.onDialogShow(execute.getPopLayerUrl());
    }

    private void uploadShowEvent(Context context) {
        try {
            // Only levels below 100 send a show event, so USER_LIMIT layers built by
            // PopLayersFactory at level 102 send none; tracking errors are caught so the dialog
            // still opens.
            if (execute.getPopLayerLevel() < 100) {
                EventTrackingUtil.getInstance(context).saveEvent(
                        EventTrackingUtil.popLayerShow(
                                execute.getPopLayerId(),
                                execute.getPopLayerScene(),
                                execute.getPopLayerPriority(),
                                execute.getPopLayerForm(),
                                execute.getPopLayerTitle(),
                                execute.getPopLayerIsClose(),
                                execute.getPopLayerJumpPath()
                        )
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the queue runs dry; callbacks stay registered for later runs, while the dispatch
     * listener is notified once and then dropped.
     */
    public void finish() {
        if (callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                PopLayerQueueListener popLayerQueueListener = callbacks.get(i);
                popLayerQueueListener.onPopLayerQueueEnd();

            }
        }

        if (onDispatchListener != null) {
            onDispatchListener.onFinish();
            onDispatchListener = null;
        }

        if (execute!=null){
            if (!TextUtils.isEmpty(execute.getPopLayerUrl())){
                String key = composeKey(execute);
                popLayers.remove(key);
            }
        }

        // Without a dialog reference, closePopLayer does nothing until the next realShow.
        execute = null;
        mDialog = null;

        status = STATUS_NORMAL;
    }

    /**
     * Highest level among all layers ever added, not just those still queued.
     */
    public int getPriority() {
        return priority;
    }

    private void createQueue() {
        mQueue = new LinkedList<>();
    }

    //获取弹窗队列中弹窗个数
    public int getPopLayerSize(){
        return mQueue.size();
    }

    //获取弹窗队列
    public HashMap<String, PopLayer> getPopLayers(){
        // Returns the live map, so a caller's changes affect which keys can be queued again.
        return popLayers;
    }

    //获取正在展示的弹窗，如果找不到，返回null
    public PopLayer getShowPopLayerInfo(){
        // Null whenever no run is active, even if interrupt left execute set.
        if (execute != null && status == STATUS_SHOW){
            return execute;
        }
        return null;
    }
}
