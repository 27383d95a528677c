// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public enum SteamResult
{
	OK, Fail, FileNotFound
}
