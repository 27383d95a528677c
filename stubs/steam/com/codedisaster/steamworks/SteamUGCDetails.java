// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public class SteamUGCDetails
{
	SteamUGCHandle fileHandle;
	String title;

	public SteamUGCHandle getFileHandle()
	{
		return fileHandle;
	}

	public String getTitle()
	{
		return title;
	}
}
