// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public interface SteamUserStatsCallback
{
	void onUserStatsReceived(long gameId, long userId, SteamResult result);

	void onUserStatsStored(long gameId, SteamResult result);
}
