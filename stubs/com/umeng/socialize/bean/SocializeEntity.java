/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.bean;

/** 回调里带回的控制器实体 */
public class SocializeEntity {
}
