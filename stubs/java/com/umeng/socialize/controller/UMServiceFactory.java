package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng social's UMServiceFactory (not served by any registry): hands out a plain
 * UMSocialService per descriptor.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
