/*
 * Splits a URL's query string and fragment into a Bundle of decoded string pairs.
 */
package com.quaberia.weibo.util;

import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlParser {

	/**
	 * Fragment pairs are added after query pairs and overwrite keys with the same name, so
	 * "?a=1#a=2" gives a="2". A malformed URL yields an empty Bundle.
	 */
	public static Bundle parseUrl(String url) {
		try {
			URL parsedUrl = new URL(url);
			Bundle params = parseQuery(parsedUrl.getQuery());
			params.putAll(parseQuery(parsedUrl.getRef()));
			return params;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}

	public static Bundle parseQuery(String query) {
		Bundle params = new Bundle();
		if (query != null) {
			String[] array = query.split("&");
			for (String parameter : array) {
				// A piece without "=" or with an empty value is skipped, and "a=b=c" stores a as
				// "b".
				String pair[] = parameter.split("=");
				if (pair != null && pair.length > 1) {
					params.putString(URLDecoder.decode(pair[0]),
							URLDecoder.decode(pair[1]));
				}
			}
		}

		return params;
	}
}
