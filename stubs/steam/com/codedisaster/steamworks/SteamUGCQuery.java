// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

import java.util.List;

public class SteamUGCQuery
{
	// The items found by sendQueryUGCRequest, in order.
	List<SteamUGCDetails> results;

	// The stand-in never fails to make a query.
	public boolean isValid()
	{
		return true;
	}
}
