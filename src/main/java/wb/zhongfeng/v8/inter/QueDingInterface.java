package wb.zhongfeng.v8.inter;

public interface QueDingInterface {
	/**
	 * Callers pass the chosen city first, then its region.
	 */
	public void queDing(String city, String region);
}
