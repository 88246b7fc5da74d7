/*
 * Reads project_config.json from the xc_jh_sdk assets folder into a ProjectBean with Gson when the
 * singleton is first built. loadProject then asks the bean for a Project and initializes it. init
 * must run before getInstance, which otherwise returns null, and the Context passed to any later
 * init call is ignored.
 */
package com.velvonex.core.parse.project;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvonex.base.utils.FileUtils;

import java.io.File;

public class ProjectManager {

    private static ProjectManager projectManager;
    private final String configFileDir = "xc_jh_sdk" + File.separator;
    private Project mProject;
    private ProjectBean mProjectBean;

    private ProjectManager(Context context) {
        parse(context);
    }

    public static ProjectManager init(Context context) {
        if (projectManager == null) {
            projectManager = new ProjectManager(context);
        }
        return projectManager;
    }

    public static ProjectManager getInstance() {
        return projectManager;
    }

    private void parse(Context context) {
        String projectConfig = configFileDir + "project_config.json";
        StringBuilder projectContent = FileUtils.readAssetsFile(context, projectConfig);
        String strProjectContent = String.valueOf(projectContent);
        // A read or parse failure is only logged and leaves mProjectBean null.
        if (!TextUtils.isEmpty(strProjectContent)) {
            try {
                mProjectBean = new Gson().fromJson(strProjectContent, ProjectBean.class);
            } catch (Exception e) {
                com.velvonex.base.utils.Log.e(projectConfig + " parse exception.");
            }
        } else {
            com.velvonex.base.utils.Log.e(projectConfig + " parse is blank.");
        }
    }

    /**
     * Requires a bean from parse. A null Project skips initProject, and getProject then returns
     * null.
     */
    public void loadProject() {
        mProject = mProjectBean.invokeGetInstance();
        if (mProject != null) {
            mProject.initProject();
        }
    }

    public Project getProject() {
        return mProject;
    }
}
