// Stand-in for Umeng update's download listener under its obfuscated name b: start, progress, end.
package com.umeng.update;

public interface b {
    void a();

    void a(int progress);

    void a(int result, String path);
}
