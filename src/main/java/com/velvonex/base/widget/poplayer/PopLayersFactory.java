/*
 * Turns a JSON array of pop-up entries into PopLayer objects, each with its own dialog. Each
 * entry, either a bare URL string or an object with a url field, gets user, token, app, ad and os
 * parameters appended to its URL and a dialog chosen by tag. It is then built into a PopLayer with
 * its level and frequency settings. The listener hears onAdd for each built layer and then
 * onFinish with the whole list.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.utils.GetCloneIdUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.UserInfoManager;
import com.velvonex.base.webview.WebExtendEntity;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.base.widget.dialog.ExitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopLayersFactory {
    private Context mContext;
    private List<PopLayer> popLayers;

    /**
     * 接口直接解析数据处理
     * @param context
     * @param tag 弹窗类型 e.g APP启动、登录、注销。。。
     * @param urls 弹窗地址。
     */
    public void create(final Context context, final String tag, JSONArray urls, PopLayerManager.OnAddListener onAddListener){
        // Each create call replaces popLayers, so onFinish receives only this call's layers.
        this.mContext = context;

        int length = urls.length();
        popLayers = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            Object object = urls.opt(i);
            if (object == null) {
                continue;
            }
            JSONObject entity = new JSONObject();
            // If parsing or URL building throws, the loop still builds a layer from whatever
            // entity holds, so its url can be empty.
            try {
                if (object instanceof String) {
                    entity.put("url", getPopLayerUrl((String) object));
                } else{
                    entity = new JSONObject(object.toString());
                    entity.put("url", getPopLayerUrl(entity.optString("url")));
                }
            } catch (Exception e) {
                Log.e("get popLayer entity error");
                e.printStackTrace();
            }

            String url = entity.optString("url");
            BaseDialog popLayerDialog;
            // The EXIT tag gets an ExitDialog and no WebExtendEntity; every other tag gets a
            // PopLayerDialog with one.
            if(PopLayerType.EXIT.getTag().equals(tag)){
                 popLayerDialog = new ExitDialog(mContext,url);
            }else{
                popLayerDialog = new PopLayerDialog(mContext,url);
            }

            popLayerDialog.setWebTag(tag);
            //扩展信息

            PopLayer popLayer = setPopLayer(popLayerDialog,entity,tag,i);
            if(!PopLayerType.EXIT.getTag().equals(tag)){
                WebExtendEntity webExtendEntity = extendPopupData(popLayer);
                popLayerDialog.setWebExtendEntity(webExtendEntity);
            }

            if(onAddListener!=null){
                onAddListener.onAdd();
            }

        }

        if (onAddListener != null) {
            onAddListener.onFinish(popLayers);
        }
    }

    private PopLayer setPopLayer(BaseDialog baseDialog,JSONObject entity,String tag,int i) {

        PopLayer.Builder builder = PopLayer.getBuilder()
                .setContext(mContext)
                .setPopLayerPriority(entity.optInt("priority"))
                .setPopLayerLevel(getPriority(tag))//获取弹窗优先级
                .setPopLayerDialog(baseDialog)
                .setPopLayerUrl(entity.optString("url"));

        // Only entries that have a form field are read in full; without it, the layer gets just
        // priority, level, dialog and URL.
        if (entity.opt("form")!=null){

            Log.d("build popLayer by new version");
            // frequency is matched in PopLayerTask against POP_LAYER_ONCE (2) and
            // POP_LAYER_INTERVAL (3); for example, frequency 3 with interval 2 shows the layer,
            // then skips it for the next two runs.
            builder.setPopLayerScene(entity.optInt("scene1"))
                    .setPopLayerForm(entity.optInt("form"))
                    .setPopLayerId(entity.optInt("popup_id"))
                    .setPopLayerIsClose(entity.optInt("is_close"))
                    .setPopLayerFrequency(entity.optInt("frequency"))
                    .setPopLayerInterval(entity.optInt("interval"))
                    .setPopLayerTitle(entity.optString("title"))
                    .setPopLayerContent(entity.optString("content"))
                    .setPopLayerImage(entity.optString("image"))
                    .setPopLayerJumpType(entity.optInt("jump_type"))
                    .setPopLayerJumpPath(entity.optString("jump_path"))
                    .setPopLayerLandingUrl(entity.optString("landing_url"))
                    ;
        }

        PopLayer popLayer = builder.build();
        popLayers.add(popLayer);
        return popLayer;
    }

    //扩展弹窗信息
    private WebExtendEntity extendPopupData(PopLayer popLayer){

        WebExtendEntity webExtendEntity = new WebExtendEntity();
        webExtendEntity.setPopLayerForm(popLayer.getPopLayerForm());

        // Form 2 is full page outright, and the URL query is not read for it.
        if(popLayer.getPopLayerForm() == 2){
            webExtendEntity.setFullPage(true);
            return webExtendEntity;
        }

        String url = TextUtils.isEmpty(popLayer.getPopLayerUrl()) ? "" : popLayer.getPopLayerUrl();

        //查找?
        if (!url.contains("?")) {
            return webExtendEntity;
        }

        // Other forms take full page from the isFullPage query parameter; Boolean.parseBoolean is
        // true only for "true" in any letter case, so a missing or different value gives false.
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return webExtendEntity;
        }

        try {
            boolean isFullPage = Boolean.parseBoolean(uri.getQueryParameter("isFullPage"));
            webExtendEntity.setFullPage(isFullPage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return webExtendEntity;
    }

    //规定自己需要优先级弹框的代码
    private int getPriority(String tag){
        // PopLayerTask keeps the highest level as its priority and sends show events only for
        // levels below 100, so USER_LIMIT layers at 102 send none.
        if(PopLayerType.USER_LIMIT.getTag().equals(tag)){
            return 102;
        }
        return 1;
    }

    /**
     * 获取弹窗地址
     * @param url 弹窗链接
     * @return url
     */
    private String getPopLayerUrl(String url) {

        String cloneid = GetCloneIdUtil.getCloneId(mContext);
        String appId = MetaInfo.getAppId(mContext);
        String token = "";
        String userId = "";

        //1.获取当前用户
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The current session is tried first; if either the user id or the token is empty, both
        // are replaced from the latest login user when one is stored, and otherwise they may be
        // appended empty.
        if (userInfo != null) {
            userId = userInfo.getUserId();
            token = userInfo.getAccessToken();
        }

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
            if (user != null) {
                userId = user.getUserId();
                token = user.getAccessToken();
            }
        }

        // A URL without '?' starts a query, and one with '?' is extended: "page" becomes
        // "page?user=U&token=T&app=A&ad=C&os=2", while "page?x=1" gets "&user=U..." appended.
        if (url.lastIndexOf("?") == -1) {
            StringBuilder builder = new StringBuilder()
                    .append(url)
                    .append("?user=").append(userId)
                    .append("&token=").append(token)
                    .append("&app=").append(appId)
                    .append("&ad=").append(cloneid)
                    .append("&os=2");
            url = builder.toString();

        } else {
            StringBuilder builder = new StringBuilder()
                    .append(url)
                    .append("&user=").append(userId)
                    .append("&token=").append(token)
                    .append("&app=").append(appId)
                    .append("&ad=").append(cloneid)
                    .append("&os=2");
            url = builder.toString();
        }

        return url;
    }

}
