/*
 * ListView that asks a listener for more coupons when the user stops scrolling at the very bottom,
 * showing a loading footer in the meantime and, for the history list, an end-of-list footer.
 * onScroll records where the list is, onScrollStateChanged checks that record once scrolling goes
 * idle and calls ILoadListener.onLoad, and loadComplete must then be called to clear the busy flag
 * and hide the loading footer. A listener must be set with setInterface before the first time the
 * bottom is reached.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.sdk.mkt.R;

public class CouponLoadListView extends ListView implements
        AbsListView.OnScrollListener {
    /**
     * Both footer rows stay in the list for its whole life; only their inner layouts are switched
     * between visible and gone.
     */
    View footerView, endView;
    int totalItemCount;
    int lastVisibleItem;
    boolean isLoading;
    ILoadListener iListener;

    public CouponLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CouponLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CouponLoadListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.jh_float_coupon_listview_loading_footer, null);
        endView = inflater.inflate(R.layout.jh_float_coupon_listview_end_footer, null);
        // Added from the constructor path, so both footers are in place before any adapter is set
        // on the list.
        this.addFooterView(footerView);
        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        this.addFooterView(endView);
        endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        this.setOnScrollListener(this);

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem is one past the last visible position, so with 10 rows, first visible 5
        // and 5 visible it is 10 and equals the total, meaning the bottom is on screen.
        if (totalItemCount == lastVisibleItem
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The flag blocks repeated onLoad calls while a load is running, until loadComplete
            // clears it.
            if (!isLoading) {
                isLoading = true;

                footerView.findViewById(R.id.load_layout)
                        .setVisibility(View.VISIBLE);
                // 加载更多
                iListener.onLoad();
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stored for onScrollStateChanged, which gets no positions of its own.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;

    }

    // 加载完毕
    public void loadComplete(String couponListType) {
        isLoading = false;

        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        // A list type other than HISTORY or USABLE leaves the end footer as it was.
        if (CouponView.HISTORY.equals(couponListType)) {
            endView.findViewById(R.id.end_layout).setVisibility(View.VISIBLE);
        } else if (CouponView.USABLE.equals(couponListType)) {
            endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        }
    }

    // 加载数据接口
    public interface ILoadListener {
        public void onLoad();
    }

    // 添加加载数据接口
    public void setInterface(ILoadListener iListener) {
        this.iListener = iListener;
    }

    public void removeFootView() {
        removeFooterView(footerView);
    }

    public void removeEndView() {
        removeFooterView(endView);
    }
}
