/*
 * Benefit page showing the game's short name and the getGongZhongHao value from
 * ConfigInfo.ContactInfo in shared preferences. A button copies that value to the clipboard. Each
 * attach clears the benefit menu item's red dot and resets its icon to the plain welfare drawable,
 * so the mark is cleared once the page has been shown. The owning container supplies the layout
 * params and the menu item.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

public class BenefitView extends BaseRelativeLayout {
    private TextView mTvCopy;
    private TextView mGongZhongHaoName1;
    private TextView mGongZhongHaoName2;
    private TextView mGameSimplifyText;

    private String gongZhongHaoName;
    private final BenefitCenterContainer mBenefitCenterContainer;

    public BenefitView(Context context, BenefitCenterContainer benefitCenterContainer) {
        super(context);
        mBenefitCenterContainer = benefitCenterContainer;
        setLayoutParams(mBenefitCenterContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after the base setup on every attach, including each time the user switches back to
        // this tab.
        mBenefitCenterContainer.getBenefit().setShowRedDot(false);
        mBenefitCenterContainer.getBenefit().setIconResId(R.drawable.jh_float_welfare);
    }

    @Override
    public void initVariable() {
        mGongZhongHaoName1 = (TextView) findViewById(R.id.tv_gongzhonghao_name1);
        mGongZhongHaoName2 = (TextView) findViewById(R.id.tv_gongzhonghao_name2);
        mTvCopy = (TextView) findViewById(R.id.tv_copy);
        mGameSimplifyText = (TextView) findViewById(R.id.jh_game_simplify_text);
    }

    @Override
    public void initListener() {
        mTvCopy.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The stored contact info is read twice, once for each field shown.
        mGameSimplifyText.setText(SharedPreferencesHelper.getObject(mContext, ConfigInfo.ContactInfo.class).getGameShortName());
        gongZhongHaoName = SharedPreferencesHelper
                .getObject(mContext, ConfigInfo.ContactInfo.class).getGongZhongHao();
        mGongZhongHaoName1.setText(gongZhongHaoName);
        mGongZhongHaoName2.setText(gongZhongHaoName);
    }

    /**
     * Copies the value loaded in initView, so it only has content after the page has been
     * attached. A long toast then confirms the copy.
     */
    private void copyText() {
        StrUtil.copy(gongZhongHaoName, mContext);
        ToastUtil.getInstance(mContext).showLongToast("公众号名称已经复制到剪切板");
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_view, this);
    }

    @Override
    public void onClick(View v) {
        // The base onClick does nothing; only the copy button is handled.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_copy) {
            copyText();
        }
    }
}
