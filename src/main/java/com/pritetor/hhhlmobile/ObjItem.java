/*
 * Plain holder for one item's title, link and cover image.
 */
package com.pritetor.hhhlmobile;

public class ObjItem {
	public String title;
	public String link;
	public String coverimage;
}
