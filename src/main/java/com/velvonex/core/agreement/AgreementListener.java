/*
 * Has one callback, agree, and it carries no data.
 */
package com.velvonex.core.agreement;

/**
 * 用户同意协议回调
 */
public interface AgreementListener {

    void agree();
}
