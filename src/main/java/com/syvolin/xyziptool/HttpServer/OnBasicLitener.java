/*
 * Reports success or failure with a message; MyApp.initData calls it once.
 */
package com.syvolin.xyziptool.HttpServer;

/**
 * 通用结果回调
 */
public interface OnBasicLitener {
    void result(boolean isSuccess, String msg);
}
