/*
 * Holds two nested interfaces, DownloadCallback and UploadCallback, which declare no methods.
 */
package com.obsatro.business.ubi.model;

public class Callbacks {
	
	public static interface DownloadCallback  {
		
	}
	
	public static interface UploadCallback  {
		
	}
}
