/*
 * Shows three fixed question-and-answer entries in a ListView that fills the customer service
 * container. getContentView inflates the layout into this view, initVariable looks up the list in
 * it, and initView builds the entries and attaches the nested adapter. The adapter reuses row
 * views through a ViewHolder kept in each row's tag.
 */
package com.velvonex.plugin.floatmenu.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class FAQView extends BaseRelativeLayout {

    private ListView mListView;

    /**
     * Layout params come from the container so this view fills the same area as its sibling views.
     */
    public FAQView(Context context, CustomerServiceContainer customerServiceContainer) {
        super(context);
        setLayoutParams(customerServiceContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        // This lookup needs the layout that getContentView inflates into this view, so that
        // inflation has to happen first.
        mListView = (ListView) findViewById(R.id.jh_faq_list_view);
    }

    @Override
    public void initListener() {
        // empty
    }

    @Override
    public void initView() {
        // The entries are built here in code, so changing or adding an answer means editing this
        // method.
        List<FAQItem> faqItems = new ArrayList<>();

        // The same variable is reused, but a new FAQItem is created before each entry is filled;
        // reusing one instance would put the same object in the list three times.
        FAQItem faqItem = new FAQItem();
        faqItem.title = "如何绑定手机号";
        faqItem.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        faqItems.add(faqItem);

        faqItem = new FAQItem();
        faqItem.title = "如何修改绑定手机号";
        faqItem.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        faqItems.add(faqItem);

        faqItem = new FAQItem();
        faqItem.title = "如何修改/重置密码";
        faqItem.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        faqItems.add(faqItem);

        // This is the nested ArrayAdapter declared below, not android.widget.ArrayAdapter, and it
        // keeps a reference to this list rather than a copy.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, faqItems);
        mListView.setAdapter(arrayAdapter);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_faq_view, this);
    }

    @Override
    public void onClick(View v) {
        // empty
    }

    /**
     * Holds the title and answer text for one row. The fields are package-private and are read
     * directly by the adapter.
     */
    static class FAQItem {
        String title;
        String content;
    }

    /**
     * Backs the list with the given FAQItem list. The count is the list size, and getItem indexes
     * into the list, so a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    static class ArrayAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<FAQItem> mFaqItems;

        ArrayAdapter(Context context, List<FAQItem> faqItems) {
            mContext = context;
            mFaqItems = faqItems;
        }

        @Override
        public int getCount() {
            return mFaqItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaqItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids stay stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no recycled row. The row is inflated with
            // attachToRoot false so that the ListView adds it itself, and its holder is stored in
            // the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.jh_float_faq_listview_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row already carries its holder, so findViewById is not repeated.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both fields are always overwritten, so a recycled row never shows the previous
            // entry's text.
            viewHolder.mTitle.setText(mFaqItems.get(position).title);
            viewHolder.mContent.setText(mFaqItems.get(position).content);
            return convertView;
        }

        /**
         * Caches the two TextViews of one row. It is created once per inflated row.
         */
        static class ViewHolder {
            TextView mTitle;
            TextView mContent;

            ViewHolder(View view) {
                mTitle = (TextView) view.findViewById(R.id.jh_faq_title);
                mContent = (TextView) view.findViewById(R.id.jh_faq_content);
            }
        }
    }
}
