// Stand-in for the SMS payment SDK's result callback under its obfuscated name c: a(code, desc,
// payId), code 100 meaning paid.
package com.vsofo.vpaysmszf;

public interface c {
    void a(int code, String desc, String payId);
}
