package com.lorrovio.sdk.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads "key=value" lines. Blank lines and lines starting with '#' are skipped; keys and values are
 * trimmed, and only the first '=' splits, so a value may itself contain '='.
 */
public class ConfigReader {

    public static Map<String, String> read(InputStream in) throws IOException {
        Map<String, String> config = new HashMap<String, String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            int index = line.indexOf('=');
            if (index > 0) {
                config.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        }
        return config;
    }
}
