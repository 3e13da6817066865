/*
 * Every lookup goes through the context NorratiaConfig returns at call time. Names are resolved to
 * ids in that context's own package with Resources.getIdentifier, which returns 0 for an unknown
 * name, so the typed getters then throw Resources.NotFoundException. The styleable helpers instead
 * read the generated R.styleable fields by reflection and fall back to an empty array or -1. The
 * unit and keyboard helpers use the context or activity passed to them.
 */
package sdk.ui.support.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norratia.android.NorratiaConfig;
import com.norratia.android.R;

/**
 * Looks up the SDK's resources by name through the context NorratiaConfig keeps, so the SDK code
 * does not depend on the ids of the app it is merged into.
 */
public final class ResourceHelper {
    private ResourceHelper() {}

    private static Context context() {
        return NorratiaConfig.getContext();
    }

    private static Resources resources() {
        return context().getResources();
    }

    public static int getIdentifier(String type, String name) {
        // Resources.getIdentifier takes the name first and the type second, the reverse of this
        // method.
        return resources().getIdentifier(name, type, context().getPackageName());
    }

    public static String getString(String name) {
        return resources().getString(getIdentifier("string", name));
    }

    public static int getColor(String name) {
        return resources().getColor(getIdentifier("color", name));
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimension(String name) {
        // getDimensionPixelSize rounds the value and keeps any non-zero size at no less than 1
        // pixel.
        return resources().getDimensionPixelSize(getIdentifier("dimen", name));
    }

    public static Drawable getDrawable(String name) {
        return resources().getDrawable(getIdentifier("drawable", name));
    }

    public static String getPlural(String name, int quantity, Object... args) {
        return resources().getQuantityString(getIdentifier("plurals", name), quantity, args);
    }

    /**
     * The attribute ids of a styleable, or an empty array when there is none by that name.
     */
    public static int[] getStyleable(String name) {
        try {
            return (int[]) R.styleable.class.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return new int[0];
        }
    }

    public static int getStyleableIndex(String styleable, String attr) {
        try {
            // Index fields are named styleable_attr, so getStyleableIndex("X", "y") reads
            // R.styleable.X_y.
            return R.styleable.class.getField(styleable + "_" + attr).getInt(null);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    public static int dpToPx(int dp, Context context) {
        // For example, 16 dp at density 1.5 gives 24 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToSp(int px, Context context) {
        // scaledDensity includes the user's font scale; for example, 36 px at 2.0 gives 18.
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
