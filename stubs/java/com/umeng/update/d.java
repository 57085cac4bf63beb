// Stand-in for Umeng update's UmengUpdateListener under its obfuscated name d: a(status, response).
package com.umeng.update;

public interface d {
    void a(int status, f response);
}
