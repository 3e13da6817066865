package com.norratia.android.font;

import android.graphics.Typeface;

import com.norratia.android.Norratia;
import com.norratia.android.NorratiaConfig;

/**
 * The SDK font, loaded from the SDK's assets.
 */
public final class FontProvider {
    public enum FontWeight { REGULAR, SEMIBOLD }

    private static Typeface regular;
    private static Typeface semibold;

    private FontProvider() {}

    /**
     * Loads assets/assetFile as the font of the family; the family names what it stands in for.
     */
    public static void setFont(String family, String assetFile) {
        try {
            regular = Typeface.createFromAsset(NorratiaConfig.getContext().getAssets(), assetFile);
            // Semibold is the loaded typeface drawn bold, not a separate asset.
            semibold = Typeface.create(regular, Typeface.BOLD);
        } catch (RuntimeException e) {
            Norratia.Logger.warn("Couldn't load the " + family + " font " + assetFile);
        }
    }

    /**
     * Null before setFont.
     */
    public static Typeface getTypeface(FontWeight weight) {
        return weight == FontWeight.SEMIBOLD ? semibold : regular;
    }
}
