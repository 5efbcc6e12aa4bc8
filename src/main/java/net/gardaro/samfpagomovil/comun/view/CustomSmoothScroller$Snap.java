/*
 * Lists three snap positions: top, center and bottom. getEntries returns an entries list built
 * once from values(), and @Keep stops shrinkers from removing the enum.
 */
package net.gardaro.samfpagomovil.comun.view;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum CustomSmoothScroller$Snap {
    TOP,
    CENTER,
    BOTTOM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
