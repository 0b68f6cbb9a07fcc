/*
 * Serializable record of the fetched config JSON and its fetch time.
 */
package com.lantavel.advertise;

import java.io.Serializable;

public class ConfigFile implements Serializable
{
	private static final long serialVersionUID = 1L;
	public long lastRequestDataTime;
	public String content = "";
}
