// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

// Stats and achievements are kept in stats.properties of the state folder, as stat.<name>=<int>
// and achievement.<name>=true. Changes stay in memory until storeStats.
public class SteamUserStats
{
	private final SteamUserStatsCallback callback;
	private final Properties stats = new Properties();
	private final File file = new File(SteamAPI.dir, "stats.properties");

	public SteamUserStats(long pointer, SteamUserStatsCallback callback)
	{
		this.callback = callback;
		try (InputStream in = new FileInputStream(file))
		{
			stats.load(in);
		}
		catch (IOException e)
		{
		}
	}

	public int getStatI(String name, int defaultValue)
	{
		return Integer.parseInt(stats.getProperty("stat." + name, String.valueOf(defaultValue)));
	}

	public boolean setStatI(String name, int value)
	{
		stats.setProperty("stat." + name, String.valueOf(value));
		return true;
	}

	public boolean isAchieved(String name, boolean defaultValue)
	{
		return Boolean.parseBoolean(stats.getProperty("achievement." + name, String.valueOf(defaultValue)));
	}

	public boolean setAchievement(String name)
	{
		stats.setProperty("achievement." + name, "true");
		return true;
	}

	// There is no overlay to show the progress in.
	public boolean indicateAchievementProgress(String name, int current, int max)
	{
		return true;
	}

	public boolean storeStats()
	{
		SteamResult result = SteamResult.OK;
		try (OutputStream out = new FileOutputStream(file))
		{
			stats.store(out, null);
		}
		catch (IOException e)
		{
			result = SteamResult.Fail;
		}
		final SteamResult stored = result;
		SteamAPI.queue(() -> callback.onUserStatsStored(SteamUtils.appId(), stored));
		return stored == SteamResult.OK;
	}
}
