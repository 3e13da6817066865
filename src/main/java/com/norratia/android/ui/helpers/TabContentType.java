package com.norratia.android.ui.helpers;

/*
* What a tab built by TabBuilder shows: text or an image.
*/
enum TabContentType
{
	/**
	 * IMAGE tabs get an empty image; TEXT tabs get an auto-sized label.
	 */
	TEXT, IMAGE
}
