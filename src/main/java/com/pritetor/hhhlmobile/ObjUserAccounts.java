/*
 * Plain holder for one account's name, barcode, type, expiry and password.
 */
package com.pritetor.hhhlmobile;

public class ObjUserAccounts {
		public String accountName;
		public String accountBarcode;
		public String accountPType;
		public String cardExpiration;
		public String accountPassword;
}
