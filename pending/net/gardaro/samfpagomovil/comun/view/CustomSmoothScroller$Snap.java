package net.gardaro.samfpagomovil.comun.view;

import Z6.l_2;

import androidx.annotation.Keep;

import j5.EnumEntries;

@Keep
public enum CustomSmoothScroller$Snap {
    /**
     * Declaration order fixes the ordinals: TOP 0, CENTER 1, BOTTOM 2.
     */
    TOP,
    CENTER,
    BOTTOM;

    private static final EnumEntries $ENTRIES = l_2.m(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
