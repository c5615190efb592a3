package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's BaseReq (not served by any registry): a request from
 * WeChat, of the kind getType() names.
 */
public abstract class BaseReq {

	public abstract int getType();
}
