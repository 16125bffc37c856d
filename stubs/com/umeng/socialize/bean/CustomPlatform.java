/* Stand-in for Umeng's social SDK (com.umeng.socialize): only the members the app calls. */
package com.umeng.socialize.bean;

/** 自定义平台（只作参数类型） */
public class CustomPlatform {
}
