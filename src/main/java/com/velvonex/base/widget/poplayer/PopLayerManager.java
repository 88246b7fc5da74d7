/*
 * Offers one shared entry point for building pop layers from a JSON array and queuing them by tag.
 * add passes the array to a PopLayersFactory, and when the factory finishes it hands the built
 * list to a Dispatcher, which owns the queues, shows layers by tag, reports the layer now showing
 * and can interrupt. addAndShow chains the two calls so that showing starts only after every layer
 * has been added.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;

import com.velvonex.base.utils.Log;

import java.util.List;

import org.json.JSONArray;

public class PopLayerManager {
	private static PopLayerManager mInstance;

	private final Context mContext;
	private Dispatcher mDispatcher;
	
	private PopLayerManager(Context context) {
		mContext = context;
		
		mDispatcher = new Dispatcher(mContext);
	}
	
	/**
	 * Created lazily; the context from the first call is kept, and the contexts passed in later
	 * calls are ignored.
	 */
	public static PopLayerManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PopLayerManager(context);
		}
		
		return mInstance;
	}
	
	public void interrupt() {
		if (mDispatcher != null) {
			mDispatcher.interrupt();
		}
	}

	public void addAndShow(final String tag, JSONArray popLayerUrlArray, final PopLayerQueueListener popLayerQueueListener) {
		add(tag, popLayerUrlArray, new OnAddListener() {
			
			@Override
			public void onFinish(List<PopLayer> popLayerList) {
				PopLayerManager.this.show(tag, popLayerQueueListener);
			}
			
			@Override
			public void onAdd() {
			}
		});
	}
	
	public void add(final String tag, JSONArray popLayerUrlArray) {
		add(tag, popLayerUrlArray, null);
	}
	
	public void add(final String tag, JSONArray popLayerUrlArray, final OnAddListener onAddListener) {
		// A null or empty array still reports onFinish(null), so addAndShow goes on to show
		// whatever is already queued for the tag.
		if (popLayerUrlArray == null || popLayerUrlArray.length() <= 0) {
			Log.e("popLayerUrlArray error:" + popLayerUrlArray);
			
			if (onAddListener != null) {
				onAddListener.onFinish(null);
			}
			return;
		}
		
		Log.d("start create popLayer by factory");
		PopLayersFactory popLayersFactory = new PopLayersFactory();
		// The dispatcher receives the full list only in the factory's onFinish, and the caller is
		// told only after that. onAdd is forwarded for each layer as the factory creates it.
		popLayersFactory.create(mContext, tag, popLayerUrlArray, new OnAddListener() {
			
			@Override
			public void onFinish(List<PopLayer> popLayerList) {
				Log.d("create all popLayer finish by factory");
				
				if (mDispatcher != null) {
					mDispatcher.addPopLayer(tag, popLayerList);
				}
				
				if (onAddListener != null) {
					onAddListener.onFinish(popLayerList);
				}
			}
			
			@Override
			public void onAdd() {
				Log.d("create popLayer by factory");
				
				if (onAddListener != null) {
					onAddListener.onAdd();
				}
			}
		});
	}
	
	public PopLayer getShowPopLayerInfo() {
		if (mDispatcher != null) {
			return mDispatcher.getShowPopLayerInfo();
		}
		return null;
	}
	
	public void show(final String tag, final PopLayerQueueListener popLayerQueueListener) {
		if (mDispatcher != null) {
			Log.d("start show popLayer");
			mDispatcher.showPopLayer(tag, popLayerQueueListener);
		}
	}
	
	public interface OnAddListener {
		void onAdd();
		void onFinish(List<PopLayer> popLayerList);
	}

}
