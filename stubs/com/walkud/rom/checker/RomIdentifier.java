// Replacement for the walkud ROM checker's RomIdentifier (not served): tells the device's ROM from
// android.os.Build's manufacturer and brand.
package com.walkud.rom.checker;

import android.os.Build;

import java.util.Locale;

public final class RomIdentifier {

    private RomIdentifier() {
    }

    public static Rom getRom() {
        String manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US);
        String brand = String.valueOf(Build.BRAND).toLowerCase(Locale.US);
        for (Rom rom : Rom.values()) {
            for (String vendor : rom.vendors) {
                if (manufacturer.equals(vendor) || brand.equals(vendor)) {
                    return rom;
                }
            }
        }
        return Rom.Other;
    }
}
