/*
 * Account item for a hold, adding its state flags, pickup location and freeze id.
 */
package com.pritetor.hhhlmobile;

public class ObjHoldItem extends ObjAccountItem {
	public boolean isReady;
	public boolean isCancellable;
	public boolean isFreezable;
	public boolean isFrozen;
	public String itemPickupLocation;
	public String itemFreezeId;
}
