/*
 * Plain data holder for the fields shared by checkout and hold items.
 */
package com.pritetor.hhhlmobile;

public class ObjAccountItem {
	public String itemTitle;
	public String itemID;
	public String itemStatus;
}
