/*
 * Keeps one process-wide list of QueDingInterface listeners, and publi hands a city and region
 * pair to each of them in registration order.
 */
package wb.zhongfeng.v8.util;

import java.util.ArrayList;

import wb.zhongfeng.v8.inter.QueDingInterface;

public class QudDingManager {
	/**
	 * Static, so a registration lasts until removeListener is called, and duplicates are kept.
	 */
	private static ArrayList<QueDingInterface> quedinglistener = new ArrayList<QueDingInterface>();
	
	public static void registerQueDingListener(
			QueDingInterface queding){
		quedinglistener.add(queding);
	}

	public static void removeListener(QueDingInterface queding) {
		quedinglistener.remove(queding);
	}

	public static void publi(String city, String region) {
		for (QueDingInterface queding : quedinglistener) {
			queding.queDing(city,region);
		}
	}
}
