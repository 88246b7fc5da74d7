/*
 * Uploads player role data when the stored log switch allows it, then reads any popover in the
 * response. The popover shows either a closable tips dialog or a dialog whose button ends the
 * process. The lazily created singleton holds no state.
 */
package com.velvonex.core.role;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.base.widget.dialog.DialogUtils;

import org.json.JSONObject;

public class UploadRoleAction {

    private static UploadRoleAction uploadRoleAction;

    private UploadRoleAction() {
    }

    public static UploadRoleAction getInstance() {
        if (uploadRoleAction == null) {
            uploadRoleAction = new UploadRoleAction();
        }
        return uploadRoleAction;
    }

    public void uploadPlayerData(final Context context, int type, String token, Role role) {

        ConfigInfo.LogSwitchInfo logSwitchInfo = SharedPreferencesHelper.getObject(context, ConfigInfo.LogSwitchInfo.class);
        // The switch is read from SharedPreferences on every call, so a stored change applies to
        // the next upload.
        if (!logSwitchInfo.whetherSendRoleInfo())
            return;

        HttpHelperUtils.uploadPlayerData(context, type, token, role, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // A status code of 0 means no popover is read; any other code goes on to the
                // response data.
                if (result.getStatusCode() == 0)
                    return;
                JSONObject jsonObject = result.getData().optJSONObject("popover");
                if (jsonObject == null) return;
                // optInt gives 0 for a missing limit, so a popover with only title and content
                // shows the tips dialog. A limit of 1 shows the exit dialog, and any other value,
                // such as 2, shows nothing. optString gives an empty string for missing text,
                // which the check below turns into no dialog.
                int limit = jsonObject.optInt("limit");
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                if (title.isEmpty() || content.isEmpty()) return;

                if (limit == 0) {
                    showTipsDialog(context, title, content);
                } else if (limit == 1) {
                    showExitDialog(context, title, content);
                }
            }
        });

    }

    private void showTipsDialog(Context context, String title, String content) {
        DialogUtils.getInstance().showSingleTipsDialog(context, title, content, "关闭", null);
    }

    private void showExitDialog(Context context, String title, String content) {
        DialogUtils.getInstance().showSingleTipsDialog(context, title, content, "退出游戏", new CommonDialog.OnClickListener() {
            @Override
            public void onPositiveClick() {
                // Ends the whole process with status 0.
                System.exit(0);
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

}
