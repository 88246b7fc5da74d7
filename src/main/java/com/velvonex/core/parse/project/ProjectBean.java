/*
 * Maps the class_name field of the project config JSON and creates a Project from that class name
 * by reflection.
 */
package com.velvonex.core.parse.project;

import com.google.gson.annotations.SerializedName;
import com.velvonex.base.utils.Log;

/**
 * assets/xc_jh_sdk/project_config.json 对应的实体
 */
public class ProjectBean {

    /**
     * 项目类的完整类名
     */
    @SerializedName("class_name")
    private String className;

    /**
     * 通过反射创建项目：用无参构造方法
     *
     * @return 项目，创建失败时为null
     */
    public Project invokeGetInstance() {
        try {
            // Needs a no-argument constructor. A missing or null class name, a class that is not a
            // Project, or a constructor that throws all end in the catch below.
            return (Project) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e("project [" + className + "] create error: " + Log.getExceptionMessage(e));
        }
        return null;
    }
}
