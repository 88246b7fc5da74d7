/*
 * Holds the message pages as a stack of views: every addView pushes the child onto mFillViews,
 * goNextView swaps the current view for a new one, and backFrontView returns to the one beneath
 * it. initView starts the stack with a MsgListView built from the data passed to setMsgData; if
 * none was set, that list shows its empty state.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

import org.json.JSONObject;

public class MsgContainer extends BaseContainerLayout {
    private JSONObject mMsgData;
    private ArrayDeque<View> mFillViews;

    public MsgContainer(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        MsgListView msgListView = new MsgListView(mContext, this, mMsgData);
        addView(msgListView);
    }

    public void setMsgData(JSONObject msgData) {
        mMsgData = msgData;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_container, this);
    }

    @Override
    public void addView(View child) {
        mFillViews.push(child);
        super.addView(child);
    }

    /**
     * The old view leaves the layout but stays in the deque, so backFrontView can bring it back
     * later.
     */
    public void goNextView(View nextView) {
        removeView(mFillViews.peek());
        addView(nextView);
    }

    public void backFrontView() {
        // Needs at least two views in the deque, since pop on an empty ArrayDeque throws;
        // re-adding frontView pushes it again, making it the top once more.
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFillViews.clear();
        removeAllViews();
    }
}
