package com.norratia.android.ui.helpers;

/*
* Что показывает вкладка, собранная TabBuilder: текст или картинку.
*/
enum TabContentType
{
	/**
	 * IMAGE tabs get an empty image; TEXT tabs get an auto-sized label.
	 */
	TEXT, IMAGE
}
