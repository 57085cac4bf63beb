// Stand-in for Umeng update's UpdateResponse under its obfuscated name f.
package com.umeng.update;

public class f {
}
