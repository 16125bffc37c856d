/*
 * Callback interface with one method that takes a PeopleEntity.
 */
package wb.zhongfeng.v8.inter;

import wb.zhongfeng.v8.entity.PeopleEntity;

public interface LoadPeopleInter {
	public void upPeopleNum(PeopleEntity peopleEntity);
}
