/*
 * Holds the data of a single pop layer: its dialog, URL, texts, image, jump settings and several
 * int settings such as priority, frequency, interval, scene, form and level. Instances are built
 * only through the nested Builder, which getBuilder hands out. The constructor copies every
 * builder field into a final field, so a PopLayer never changes after it is built. Every other
 * member is a plain getter, apart from toString and the empty add method.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Dialog;
import android.content.Context;

public class PopLayer {

    /**
     * The fields mirror the Builder fields one for one; the Builder's comments give their
     * meanings.
     */
    private final Context mContext;
    private final int mPopLayerId;
    private final int mPopLayerPriority;
    /**
     * The dialog and context are held by reference, not copied.
     */
    private final Dialog mPopLayerDialog;
    private final String mPopLayerUrl;
    private final int mPopLayerFrequency;
    private final int mPopLayerInterval;
    private final int mPopLayerScene;
    private final int mPopLayerForm;
    /**
     * This is an int flag, not a boolean; its values are whatever the caller set.
     */
    private final int mPopLayerIsClose;
    private final String mPopLayerTitle;
    private final String mPopLayerJumpPath;
    private final String mPopLayerContent;
    private final String mPopLayerImage;
    private final int mPopLayerJumpType;
    private final String mPopLayerLandingUrl;
    private final int mPopLayerLevel;

    /**
     * Any field the builder never set keeps the Java default: 0 for ints and null for references.
     */
    public PopLayer(Builder builder) {
        mContext = builder.mContext;
        mPopLayerId = builder.mPopLayerId;
        mPopLayerPriority = builder.mPopLayerPriority;
        mPopLayerDialog = builder.mPopLayerDialog;
        mPopLayerUrl = builder.mPopLayerUrl;
        mPopLayerFrequency = builder.mPopLayerFrequency;
        mPopLayerInterval = builder.mPopLayerInterval;
        mPopLayerScene = builder.mPopLayerScene;
        mPopLayerForm = builder.mPopLayerForm;
        mPopLayerIsClose = builder.mPopLayerIsClose;
        mPopLayerTitle = builder.mPopLayerTitle;
        mPopLayerJumpPath = builder.mPopLayerJumpPath;
        mPopLayerContent = builder.mPopLayerContent;
        mPopLayerImage = builder.mPopLayerImage;
        mPopLayerJumpType = builder.mPopLayerJumpType;
        mPopLayerLandingUrl = builder.mPopLayerLandingUrl;
        mPopLayerLevel = builder.mPopLayerLevel;
    }

    /**
     * This returns the context given to the builder, which may be null if setContext was never
     * called.
     */
    public Context getContext() {
        return mContext;
    }

    public int getPopLayerId() {
        return mPopLayerId;
    }

    public int getPopLayerPriority() {
        return mPopLayerPriority;
    }

    public Dialog getPopLayerDialog() {
        return mPopLayerDialog;
    }

    public String getPopLayerUrl() {
        return mPopLayerUrl;
    }

    public int getPopLayerFrequency() {
        return mPopLayerFrequency;
    }

    public int getPopLayerInterval() {
        return mPopLayerInterval;
    }

    public int getPopLayerScene() {
        return mPopLayerScene;
    }

    public int getPopLayerForm() {
        return mPopLayerForm;
    }

    public int getPopLayerIsClose() {
        return mPopLayerIsClose;
    }

    public String getPopLayerTitle() {
        return mPopLayerTitle;
    }

    public String getPopLayerJumpPath() {
        return mPopLayerJumpPath;
    }

    public String getPopLayerContent() {
        return mPopLayerContent;
    }

    public String getPopLayerImage() {
        return mPopLayerImage;
    }

    public int getPopLayerJumpType() {
        return mPopLayerJumpType;
    }

    public String getPopLayerLandingUrl() {
        return mPopLayerLandingUrl;
    }

    public int getPopLayerLevel() {
        return mPopLayerLevel;
    }

    /**
     * The Builder constructor is private, so this is the only way to get a Builder.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    public void add() {

    }

    @Override
    public String toString() {
        // Only id, priority, dialog, url, frequency, interval and scene are printed; title,
        // content, image, jump and level fields are left out.
        return "PopLayer{" +
                "mPopLayerId=" + mPopLayerId +
                ", mPopLayerPriority=" + mPopLayerPriority +
                ", mDialog=" + mPopLayerDialog +
                ", mPopLayerUrl='" + mPopLayerUrl + '\'' +
                ", mPopLayerFrequency=" + mPopLayerFrequency +
                ", mPopLayerInterval=" + mPopLayerInterval +
                ", mPopLayerScene=" + mPopLayerScene +
                '}';
    }

    /**
     * A mutable collector whose setters each return the same Builder, so calls can be chained
     * before build.
     */
    public static class Builder {

        private Context mContext;

        /**
         * The id is an int chosen by the caller; the class never checks it for uniqueness.
         */
        private int mPopLayerId;

        /**
         * 优先级
         * */
        private int mPopLayerPriority;

        /**
         * 弹层
         * */
        private Dialog mPopLayerDialog;

        /**
         * 链接
         * */
        private String mPopLayerUrl;

        /**
         * 频率
         * */
        private int mPopLayerFrequency;

        /**
         * 间隔
         * */
        private int mPopLayerInterval;

        /**
         * 场景
         * */
        private int mPopLayerScene;

        /**
         * 弹窗形式
         * */
        private int mPopLayerForm;

        /**
         * 是否能关闭
         * */
        private int mPopLayerIsClose;

        /**
         * 标题
         * */
        private String mPopLayerTitle;

        /**
         * 跳转路径
         * */
        private String mPopLayerJumpPath;

        /**
         * 内容
         * */
        private String mPopLayerContent;

        /**
         * 弹层图片
         * */
        private String mPopLayerImage;

        /**
         * 跳转类型
         * */
        private int mPopLayerJumpType;

        /**
         * 落地页链接
         * */
        private String mPopLayerLandingUrl;

        /**
         * 弹窗等级
         * */
        private int mPopLayerLevel;

        private Builder() {
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setPopLayerId(int popLayerId) {
            mPopLayerId = popLayerId;
            return this;
        }

        /**
         * The value is stored as given; the class neither validates nor clamps it.
         */
        public Builder setPopLayerPriority(int popLayerPriority) {
            mPopLayerPriority = popLayerPriority;
            return this;
        }

        public Builder setPopLayerDialog(Dialog popLayerDialog) {
            mPopLayerDialog = popLayerDialog;
            return this;
        }

        public Builder setPopLayerUrl(String popLayerUrl) {
            mPopLayerUrl = popLayerUrl;
            return this;
        }

        public Builder setPopLayerFrequency(int popLayerFrequency) {
            mPopLayerFrequency = popLayerFrequency;
            return this;
        }

        public Builder setPopLayerInterval(int popLayerInterval) {
            mPopLayerInterval = popLayerInterval;
            return this;
        }

        public Builder setPopLayerScene(int popLayerScene) {
            mPopLayerScene = popLayerScene;
            return this;
        }

        public Builder setPopLayerForm(int popLayerForm) {
            mPopLayerForm = popLayerForm;
            return this;
        }

        /**
         * It takes an int like the field it fills; the class checks no range.
         */
        public Builder setPopLayerIsClose(int popLayerIsClose) {
            mPopLayerIsClose = popLayerIsClose;
            return this;
        }

        public Builder setPopLayerTitle(String popLayerTitle) {
            mPopLayerTitle = popLayerTitle;
            return this;
        }

        public Builder setPopLayerJumpPath(String popLayerJumpPath) {
            mPopLayerJumpPath = popLayerJumpPath;
            return this;
        }

        public Builder setPopLayerContent(String popLayerContent) {
            mPopLayerContent = popLayerContent;
            return this;
        }

        public Builder setPopLayerImage(String popLayerImage) {
            mPopLayerImage = popLayerImage;
            return this;
        }

        public Builder setPopLayerJumpType(int popLayerJumpType) {
            mPopLayerJumpType = popLayerJumpType;
            return this;
        }

        public Builder setPopLayerLandingUrl(String popLayerLandingUrl) {
            mPopLayerLandingUrl = popLayerLandingUrl;
            return this;
        }

        /**
         * This setter writes through this., unlike the others, but it works the same way.
         */
        public Builder setPopLayerLevel(int popLayerLevel) {
            this.mPopLayerLevel = popLayerLevel;
            return this;
        }

        /**
         * Each call returns a new PopLayer with the values set so far; later setter calls do not
         * change one that is already built.
         */
        public PopLayer build() {
            return new PopLayer(this);
        }
    }
}
