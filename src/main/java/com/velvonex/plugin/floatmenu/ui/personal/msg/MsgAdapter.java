/*
 * Adapts a list of message JSON objects to list rows and reuses each row's ViewHolder through the
 * view tag. Null entries render as blank rows that cannot be selected. The list is held by
 * reference, not copied, so changes to it show once the adapter is told that its data changed.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表的adapter，每行显示一条消息的标题和日期。getItem 返回该行的 JSONObject，可能为null。
 */
public class MsgAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<JSONObject> mMsgList;

    public MsgAdapter(Context context, List<JSONObject> msgList) {
        mContext = context;
        mMsgList = msgList;
    }

    @Override
    public int getCount() {
        // Null entries are counted too, so they still take up rows.
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    /**
     * A row without a message object has no detail to open.
     */
    @Override
    public boolean isEnabled(int position) {
        return mMsgList.get(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with attachToRoot false so that the list view, not this call, adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_msg_listview_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries its holder in the tag, which avoids repeating findViewById.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject msg = mMsgList.get(position);
        if (msg == null) {
            // A recycled row must be cleared, or it keeps the text of the message it last showed.
            viewHolder.mTitle.setText("");
            viewHolder.mTime.setText("");
            return convertView;
        }
        viewHolder.mTitle.setText(msg.optString("title"));
        // 只显示日期部分
        viewHolder.mTime.setText(msg.optString("created_at").split(" ")[0]);
        return convertView;
    }

    static class ViewHolder {
        TextView mTitle;
        TextView mTime;

        ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.tv_msg_title);
            mTime = (TextView) view.findViewById(R.id.tv_msg_time);
        }
    }
}
