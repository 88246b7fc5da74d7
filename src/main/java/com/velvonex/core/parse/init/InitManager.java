/*
 * Keeps one shared instance that starts channel, project and plugin setup from a Context. It also
 * holds a flag that callers set once setup is done, since none of the init methods change it.
 */
package com.velvonex.core.parse.init;

import android.content.Context;

import com.velvonex.base.plugin.PluginManager;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.project.ProjectManager;

public class InitManager {
    private static InitManager mInitManager;

    /**
     * Starts false and changes only through setInitState.
     */
    private boolean initState;

    private InitManager() {
        initState = false;
    }

    public static InitManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (mInitManager == null) {
            mInitManager = new InitManager();
        }
        return mInitManager;
    }

    public void initChannel(Context context) {
        // Loading runs on the object that init returns for this context.
        ChannelManager.init(context).loadChannel();
    }

    public void initProject(Context context) {
        ProjectManager.init(context).loadProject();
    }

    public void initPluginInit(Context context) {
        PluginManager.init(context);
    }

    public void initSharePlugin(Context context) {
        // Intentionally does nothing.
    }

    public boolean getInitState() {
        return initState;
    }

    public void setInitState(boolean value) {
        initState = value;
    }
}
