// Stand-in for Umeng update's UpdateResponse under its obfuscated name f: the published version,
// its notes and the address of its file.
package com.umeng.update;

public class f {
    final String version;
    final String notes;
    final String file;

    f(String version, String notes, String file) {
        this.version = version;
        this.notes = notes;
        this.file = file;
    }
}
