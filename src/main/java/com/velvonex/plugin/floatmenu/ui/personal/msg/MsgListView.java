/*
 * One page of the message center: initView shows a ListView of the messages in the "content" array
 * of the data it was given, or an empty-state image and text when that array is missing or empty.
 * Tapping a row builds a MsgDetailView for that message and hands it to the MsgContainer, which
 * swaps it in for this list.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListView extends BaseRelativeLayout implements AdapterView.OnItemClickListener {
    private final MsgContainer mMsgContainer;
    private JSONObject mMsgData;
    private ListView mLvMsg;
    private View mDivide;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;

    public MsgListView(Context context, MsgContainer msgContainer, JSONObject msgData) {
        super(context);
        mMsgContainer = msgContainer;
        mMsgData = msgData;
    }

    @Override
    public void initVariable() {
        mLvMsg = (ListView) findViewById(R.id.lv_msg);
        mDivide = findViewById(R.id.v_divide);
        mIvEmpty = (ImageView) findViewById(R.id.iv_empty);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        mLvMsg.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        // Null data, a missing "content" key, a non-array value and an empty array all lead to the
        // empty view.
        if (mMsgData != null && mMsgData.optJSONArray("content") != null
                && mMsgData.optJSONArray("content").length() > 0) {
            JSONArray msgArray = mMsgData.optJSONArray("content");
            setContentView(msgArray);
        } else {
            setEmptyView();
        }
    }

    /**
     * Both this method and setEmptyView set all four views, so the list state and the empty state
     * never show together.
     */
    private void setContentView(JSONArray msgArray) {
        mLvMsg.setVisibility(VISIBLE);
        mDivide.setVisibility(VISIBLE);
        mIvEmpty.setVisibility(GONE);
        mTvEmpty.setVisibility(GONE);
        List<JSONObject> msgList = new ArrayList<>();
        for (int i = 0; i < msgArray.length(); i++) {
            // optJSONObject yields null for an entry that is not an object, and that null is still
            // added, so list positions match array indexes.
            JSONObject jsonObject = msgArray.optJSONObject(i);
            msgList.add(jsonObject);
        }
        MsgAdapter msgAdapter = new MsgAdapter(mContext, msgList);
        mLvMsg.setAdapter(msgAdapter);
    }

    private void setEmptyView() {
        mLvMsg.setVisibility(GONE);
        mDivide.setVisibility(GONE);
        mIvEmpty.setVisibility(VISIBLE);
        mTvEmpty.setVisibility(VISIBLE);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_view, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is read back through the adapter and cast to JSONObject, so MsgAdapter is
        // expected to return the objects it was given.
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        JSONObject msgContent = (JSONObject) adapter.getItem(position);
        MsgDetailView msgDetailView = new MsgDetailView(mContext, mMsgContainer, msgContent);
        // goNextView takes this list out of the layout but keeps it on the container's stack, so
        // the detail view's back icon can restore it.
        mMsgContainer.goNextView(msgDetailView);
    }
}
