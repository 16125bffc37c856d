package wb.zhongfeng.v8;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
