/*
 * Has one callback, updateFinish, and it carries no result from the check.
 */
package com.velvonex.core.update;

/**
 * 更新检查结束回调，之后继续初始化
 */
public interface UpdateListener {

    void updateFinish();
}
