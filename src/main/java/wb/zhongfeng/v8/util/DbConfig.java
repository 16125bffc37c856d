package wb.zhongfeng.v8.util;

/**
 * 本地数据库配置
 */
public class DbConfig {
	/** 下载的人脉 (Contactsdb) 所在数据库 */
	public static final String CONTACT_DBNAME = "vmai_contacts.db";
}
