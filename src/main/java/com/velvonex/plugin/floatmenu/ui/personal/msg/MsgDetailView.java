/*
 * Detail page for one message JSON object: initView fills in the title, the date part of the
 * creation time and the HTML body from the "title", "created_at" and "content" fields. The back
 * icon asks the MsgContainer to return to the page beneath this one.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class MsgDetailView extends BaseRelativeLayout {
    private final MsgContainer mMsgContainer;
    private final JSONObject mMsgContent;

    private ImageView mIvClose;
    private TextView mTvMsgTitle, mTvMsgTime, mTvMsgContent;

    public MsgDetailView(Context context, MsgContainer msgContainer, JSONObject msgContent) {
        super(context);
        mMsgContainer = msgContainer;
        mMsgContent = msgContent;
    }

    @Override
    public void initVariable() {
        mIvClose = (ImageView) findViewById(R.id.jh_back);
        mTvMsgTitle = (TextView) findViewById(R.id.tv_msg_title);
        mTvMsgTime = (TextView) findViewById(R.id.tv_msg_time);
        mTvMsgContent = (TextView) findViewById(R.id.tv_msg_content);
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back) {
            // The container drops this view and puts the message list back.
            mMsgContainer.backFrontView();
        }
    }

    @Override
    public void initView() {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.jh_float_msg_time_icon);
        drawable.setBounds(0, 0, 30, 30);//第一0是距左边距离，第二0是距上边距离，30分别是长宽
        // setCompoundDrawables draws with the bounds set just above, so that call is what sizes
        // the icon.
        mTvMsgTime.setCompoundDrawables(drawable, null, null, null);//只放左边
        mTvMsgTitle.setText(mMsgContent.optString("title"));
        String createdAt = mMsgContent.optString("created_at");
        // optString returns an empty string for a missing field, so the time view keeps its layout
        // text; otherwise only the text before the first space is shown, for example "A B" shows
        // "A".
        if (!createdAt.isEmpty()) {
            mTvMsgTime.setText(createdAt.split(" ")[0]);
        }
        // The body is parsed as HTML markup instead of being shown as raw text.
        mTvMsgContent.setText(Html.fromHtml(mMsgContent.optString("content")));
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_detail_view, this);
    }
}
