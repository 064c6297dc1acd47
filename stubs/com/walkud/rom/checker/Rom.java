// Replacement for the walkud ROM checker's Rom (not served): the vendor ROMs, each known by the
// manufacturer and brand names of its phones; the version is the vendor's build (Build.VERSION.INCREMENTAL).
package com.walkud.rom.checker;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum Rom {
    MIUI("xiaomi", "redmi"),
    EMUI("huawei", "honor"),
    ColorOS("oppo", "realme", "oneplus"),
    FuntouchOS("vivo", "iqoo"),
    Flyme("meizu"),
    Other;

    final String[] vendors;

    Rom(String... vendors) {
        this.vendors = vendors;
    }

    /** The major version: the first number in the version name, 0 if it has none. */
    public int getVersionCode() {
        Matcher m = Pattern.compile("\\d+").matcher(getVersionName());
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    public String getVersionName() {
        return Build.VERSION.INCREMENTAL == null ? "" : Build.VERSION.INCREMENTAL;
    }
}
