package com.quaberia.weibo.util;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlParser {

	/**
	 * Merges the query and fragment parameters. Fragment values replace query values with the same
	 * key. A malformed URL gives an empty Bundle.
	 */
	public static Bundle parseUrl(String str) {
		try {
			URL u = new URL(str);
			Bundle b = parseQuery(u.getQuery());
			b.putAll(parseQuery(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	public static Bundle parseQuery(String q) {
		Bundle b = new Bundle();
		if (q != null) {
			String[] array = q.split("&");
			for (String parameter : array) {
				// Pairs with no value are dropped. In "a=b=c", only "b" is kept as the value of
				// "a".
				String v[] = parameter.split("=");
				if (v != null && v.length > 1) {
					b.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
				}
			}
		}

		return b;
	}
}
