/*
 * Shows a VIP customer-service dialog filled from a JSON object: a "vip" block with nickname,
 * wechat, qq and a QR-code image URL, and an optional "active" block with an enable flag, title,
 * content and image URL. The overridden getContentView, initVariable and initListener hooks supply
 * the layout, bind the views and wire the close icon. setViewData writes straight into the bound
 * fields, so it needs initVariable to have run first.
 */
package com.velvonex.plugin.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.utils.imageloader.ImageLoader;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

/**
 * 功能描述：会员客服窗口
 */
public class VipTipsDialog extends BaseDialog implements View.OnClickListener {


    private ImageView mIvClose;
    private TextView mTvCustomerName;
    private ImageView mIvQRCode;
    private TextView mTvWechatNumber;
    private TextView mTvQQNumber;
    private LinearLayout mLlActivityContent;
    private ImageView mIvActivityImage;
    private TextView mTvActivityTitle;
    private TextView mTvActivityContent;

    public VipTipsDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_vip_tips;
    }

    @Override
    public void initVariable() {
        mIvClose = findViewById(R.id.iv_close);
        mTvCustomerName = findViewById(R.id.tv_customer_name);
        mIvQRCode = findViewById(R.id.iv_qrcode);
        mTvWechatNumber = findViewById(R.id.tv_wechat_number);
        mTvQQNumber = findViewById(R.id.tv_qq_number);
        mLlActivityContent = findViewById(R.id.ll_activity_content);
        mIvActivityImage = findViewById(R.id.iv_activity_image);
        mTvActivityTitle = findViewById(R.id.tv_activity_title);
        mTvActivityContent = findViewById(R.id.tv_activity_content);

    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    /**
     * Either section is skipped when its key is missing or not an object, leaving those views as
     * the layout defines them.
     */
    public void setViewData(JSONObject vipInfoData) {

        setCustomerView(vipInfoData);
        setActiveView(vipInfoData);

    }

    private void setActiveView(JSONObject vipInfoData) {

        JSONObject active = vipInfoData.optJSONObject("active");
        if (active != null) {
            // optInt gives 0 for a missing or non-numeric enable, so only an explicit 1 shows the
            // activity block.
            int enable = active.optInt("enable");
            if (enable == 1) {
                mLlActivityContent.setVisibility(View.VISIBLE);
                mTvActivityTitle.setVisibility(View.VISIBLE);
                mTvActivityContent.setVisibility(View.VISIBLE);
                mTvActivityTitle.setText(active.optString("title"));
                mTvActivityContent.setText(active.optString("content"));
                ImageLoader imageLoader = new ImageLoader(mContext);
                imageLoader.disPlayImage(active.optString("image"), mIvActivityImage);
            } else {
                // INVISIBLE hides the block but keeps its space in the layout.
                mLlActivityContent.setVisibility(View.INVISIBLE);
                mTvActivityTitle.setVisibility(View.INVISIBLE);
                mTvActivityContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setCustomerView(JSONObject vipInfoData) {
        JSONObject vip = vipInfoData.optJSONObject("vip");
        if (vip != null) {

            String vipName = vip.optString("nickname");
            // Landscape shows "专属客服:name"; portrait wraps it in dashes, so nickname A gives "-
            // 专属客服:A -".
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                mTvCustomerName.setText("专属客服:" + vipName);
            } else {
                mTvCustomerName.setText("- 专属客服:" + vipName + " -");
            }

            // optString returns an empty string for a missing key, so absent contacts show as
            // blank text.
            mTvWechatNumber.setText(vip.optString("wechat"));
            mTvQQNumber.setText(vip.optString("qq"));
            // A new ImageLoader is made on each call and loads the QR image from its URL into
            // mIvQRCode.
            ImageLoader imageLoader = new ImageLoader(mContext);
            imageLoader.disPlayImage(vip.optString("qrcode"), mIvQRCode);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            this.dismiss();
        }
    }
}
