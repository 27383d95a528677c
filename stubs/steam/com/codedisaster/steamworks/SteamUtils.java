// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public class SteamUtils
{
	public enum NotificationPosition
	{
		BottomLeft
	}

	public SteamUtils(long pointer)
	{
	}

	// The app id is the system property steam.stub.appid, by default 480.
	static int appId()
	{
		return Integer.getInteger("steam.stub.appid", 480);
	}

	public int getAppID()
	{
		return appId();
	}

	// There is no overlay to place.
	public void setOverlayNotificationPosition(NotificationPosition position)
	{
	}
}
