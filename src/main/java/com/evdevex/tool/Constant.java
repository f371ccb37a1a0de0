/*
 * Groups fixed string values under the nested TenXunYun class so other code can read them
 * statically.
 */
package com.evdevex.tool;

public class Constant{
	
	public static class TenXunYun{
		/*腾讯云 APP_ID   空间名*/
		public final static String APP_ID ="YOUR_APP_ID";
		//QCloud
		public static final String NORMAL_SECRETID = "YOUR_SECRET_ID"; 
		//TestCloud
		public static final String DEV_SECRETID = "YOUR_SECRET_ID";
	}
}
