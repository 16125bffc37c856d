/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
