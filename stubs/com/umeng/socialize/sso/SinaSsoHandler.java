/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
