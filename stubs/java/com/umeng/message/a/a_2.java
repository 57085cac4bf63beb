// Stand-in for Umeng push's message (UMessage) under its obfuscated name a_2: s is the activity to
// open, u the extras.
package com.umeng.message.a;

import java.util.Map;

public class a_2 {
    public String s;
    public Map<String, String> u;
}
