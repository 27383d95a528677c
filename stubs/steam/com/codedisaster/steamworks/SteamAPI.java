// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SteamAPI
{
	static File dir;
	private static volatile boolean running;
	private static final Queue<Runnable> callbacks = new ConcurrentLinkedQueue<Runnable>();

	// Always finds a running client. The state folder is the system property steam.stub.dir, by
	// default steam-stub/ under the working directory.
	public static boolean init()
	{
		dir = new File(System.getProperty("steam.stub.dir", "steam-stub"));
		new File(dir, "cloud").mkdirs();
		new File(dir, "workshop").mkdirs();
		running = true;
		return true;
	}

	public static void shutdown()
	{
		running = false;
	}

	public static boolean isSteamRunning()
	{
		return running;
	}

	// Delivers, on the calling thread, the callbacks queued before this call. Those they queue in
	// turn wait for the next call, as Steam answers them later.
	public static void runCallbacks()
	{
		Runnable callback;
		for (int n = callbacks.size(); n > 0 && (callback = callbacks.poll()) != null; n--)
		{
			callback.run();
		}
	}

	static void queue(Runnable callback)
	{
		callbacks.add(callback);
	}

	public static long getSteamUserPointer()
	{
		return 1;
	}

	public static long getSteamUserStatsPointer()
	{
		return 2;
	}

	public static long getSteamRemoteStoragePointer()
	{
		return 3;
	}

	public static long getSteamUGCPointer()
	{
		return 4;
	}

	public static long getSteamUtilsPointer()
	{
		return 5;
	}

	public static long getSteamFriendsPointer()
	{
		return 6;
	}
}
