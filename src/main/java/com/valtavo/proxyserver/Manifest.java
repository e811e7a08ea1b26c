/*
 * Holds one custom permission name as a nested string constant.
 */
package com.valtavo.proxyserver;

public final class Manifest
{
	public static final class permission
	{
		public static final String
			C2D_MESSAGE = "vpn.proxy.korea.permission.C2D_MESSAGE";
	}
}
