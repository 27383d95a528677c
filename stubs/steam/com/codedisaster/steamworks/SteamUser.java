// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public class SteamUser
{
	public SteamUser(long pointer)
	{
	}

	public SteamID getSteamID()
	{
		return new SteamID();
	}
}
