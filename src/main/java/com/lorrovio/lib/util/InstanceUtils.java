/*
 * Returns the given object, or, when it is null, a new one built by the class's no-argument
 * constructor.
 */
package com.lorrovio.lib.util;

public class InstanceUtils {

	public static <T> T getOrCreate(T asset, Class<T> classz) {
		try {
			// Reflection failures are rethrown as IllegalArgumentException naming the class.
			return asset == null ? classz.newInstance() :  asset;
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("assetNull InstantiationException: Class["
					+ classz + "]");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("assetNull IllegalAccessException: Class["
					+ classz + "]");
		}
	}

}
