/*
 * Plain holder for one tab's type, label, position, internet requirement and optional view. It
 * does no checks, so callers must set each field.
 */
package com.norratia.android.ui.views;

import android.view.View;

public class NorratiaTab {
	public enum TabType {
		SHARE,
		WATCH,
		PROFILE
	}
	private TabType type;
	private String text;
	/**
	 * Zero until setIndex is called.
	 */
	private int index;
	private boolean requiresInternet;
	
	/**
	 * Stays null until setDisplayView is called, so getDisplayView can return null.
	 */
	private View displayView = null;

    public View getDisplayView() {
		return displayView;
	}

	public int getIndex() {
		return index;
	}

	public String getText() {
		return text;
	}

	public TabType getType() {
		return type;
	}

	public boolean requiresInternet() {
		return requiresInternet;
	}
	
	public void setDisplayView(View v) {
		this.displayView = v;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public void setRequiresInternet(boolean requiresInternet) {
		this.requiresInternet = requiresInternet;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(TabType type) {
		this.type = type;
	}
}
