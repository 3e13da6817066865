/*
 * Declares the callback that is handed a NorratiaTab once it is ready.
 */
package com.norratia.android.ui.helpers;

import com.norratia.android.ui.views.NorratiaTab;

public interface TabListener {
	public abstract void onTabReady(NorratiaTab newTab);
}
