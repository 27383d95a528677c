// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public class SteamFriends
{
	public SteamFriends(long pointer)
	{
	}

	// There is no overlay to open, so the address is printed.
	public void activateGameOverlayToWebPage(String url)
	{
		System.out.println("Steam overlay: " + url);
	}
}
