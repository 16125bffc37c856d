package wb.zhongfeng.v8.inter;

public interface QueDingInterface {
	/**
	 * Callers pass id first, then name; both are plain strings.
	 */
	public void queDing(String id , String name);
}
