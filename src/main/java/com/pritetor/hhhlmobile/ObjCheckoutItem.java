/*
 * Account item with a flag for whether the checkout is overdue.
 */
package com.pritetor.hhhlmobile;

public class ObjCheckoutItem extends ObjAccountItem {
	public boolean isOverdue;
}
