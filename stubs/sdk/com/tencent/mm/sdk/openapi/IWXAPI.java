package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat open SDK (not served in this form by any registry).
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();
}
