/*
 * Holds the Flurry key in a static field that can be set; the private constructor prevents
 * instances.
 */
package com.lantavel.advertise.config;

public class analytics {

	/*-------------------------------------------------------------------------
     * Flurry
     *-------------------------------------------------------------------------*/

	/*** Flurry の キー */ 
	public static String flurry = null;

	/*** 隠蔽 */
	private analytics() { };
	
}
