/*
 * Declares an empty class with no fields or methods.
 */
package com.sollator.ddc.activity;

public class ACT_SidebarWalletRechageReport {
	
}
