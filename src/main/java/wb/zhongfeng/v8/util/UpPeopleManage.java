/*
 * Holds a static list of LoadPeopleInter listeners, and upPeople passes the same PeopleEntity to
 * upPeopleNum on each of them, in the order they were registered.
 */
package wb.zhongfeng.v8.util;

import java.util.ArrayList;

import wb.zhongfeng.v8.entity.PeopleEntity;
import wb.zhongfeng.v8.inter.LoadPeopleInter;

public class UpPeopleManage {
	private static ArrayList<LoadPeopleInter> peoples = new ArrayList<LoadPeopleInter>();

	public static void registerUpPeopleListener(LoadPeopleInter people) {
		peoples.add(people);
	}

	/**
	 * ArrayList.remove drops only the first matching entry, so a listener that was added twice
	 * stays registered once.
	 */
	public static void removeListener(LoadPeopleInter peolpe) {
		peoples.remove(peolpe);
	}

	public static void upPeople(PeopleEntity entity) {
		for (LoadPeopleInter people : peoples) {
			people.upPeopleNum(entity);
		}
	}
}
