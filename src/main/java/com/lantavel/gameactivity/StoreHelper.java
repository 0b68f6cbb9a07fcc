/*
 * Decides once, from the package name, whether this is the Amazon build, and caches the answer
 * statically.
 */
package com.lantavel.gameactivity;

public class StoreHelper {
	enum StoreType {
		UNKNOWN,
		GOOGLE,
		AMAZON
	}

	static StoreType _storeType = StoreType.UNKNOWN;
	
	public static boolean isAmazonApp(String packageName) {
		if (_storeType == StoreType.UNKNOWN) {
			String[] tokens = packageName.split("[.]");
			// Tests the second-to-last segment, so "a.amzn.b" is AMAZON.
			if (tokens[tokens.length - 2].equalsIgnoreCase("amzn")) {
				_storeType = StoreType.AMAZON;
			} else {
				_storeType = StoreType.GOOGLE;
			}
		}
		
		return _storeType == StoreType.AMAZON;
		
	}
	
}
