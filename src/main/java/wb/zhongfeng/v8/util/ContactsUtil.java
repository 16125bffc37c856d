/*
 * Writes contacts to the phone's contacts provider and deletes them through a ContentResolver.
 * Both list methods pass each entry's phone and a name to inisertContacts. That method creates one
 * raw contact, then attaches a name row and a mobile-number row to it. Deletion works on raw
 * contacts: either all of them, or those whose primary display name equals the given name. The
 * callers need Android's contacts permissions.
 */
package wb.zhongfeng.v8.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.List;

import wb.zhongfeng.v8.bean.Contactsdb;
import wb.zhongfeng.v8.bean.MyContactEntity;

/**
 * 手机通讯录操作
 */
public class ContactsUtil {

	/** 删除手机里所有联系人 */
	public static void deleteAll(Context context) {
		// A null selection matches every raw contact the provider lets this app delete, not only
		// the ones added here.
		context.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
	}

	/** 按名字删除联系人 */
	public static void deleteContact(Context context, String name) {
		// The match is on the exact display name, so every contact with that name is removed.
		context.getContentResolver().delete(RawContacts.CONTENT_URI,
				RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] { name });
	}

	/** 通讯录联系人写入手机 */
	public static void addContacts(ContentResolver resolver, List<MyContactEntity> list) {
		for (MyContactEntity entity : list) {
			inisertContacts(resolver, entity.getPhone(), entity.getNickname());
		}
	}

	/** 下载的人脉写入手机 */
	public static void addSearchContacts(ContentResolver resolver, List<Contactsdb> list) {
		for (Contactsdb cd : list) {
			inisertContacts(resolver, cd.getPhone(), cd.getUsername());
		}
	}

	/** 新增一个联系人：姓名和手机号 */
	public static void inisertContacts(ContentResolver resolver, String phone, String name) {
		// The empty insert creates the raw contact. The id parsed from the returned URI links both
		// data rows below to it.
		Uri uri = resolver.insert(RawContacts.CONTENT_URI, new ContentValues());
		long rawId = ContentUris.parseId(uri);

		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);

		// values is cleared before reuse so the phone row carries no leftover name column.
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phone);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
}
