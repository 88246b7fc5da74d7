/*
 * Empty marker interface with no methods; RequestDispatcher implements it.
 */
package com.velvonex.base.network.base;

public interface DispatcherImpl {
}
