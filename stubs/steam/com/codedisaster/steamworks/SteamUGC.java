// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class SteamUGC
{
	public enum UserUGCList
	{
		Subscribed
	}

	public enum MatchingUGCType
	{
		UsableInGame
	}

	public enum UserUGCListSortOrder
	{
		TitleAsc
	}

	private final SteamUGCCallback callback;

	public SteamUGC(long pointer, SteamUGCCallback callback)
	{
		this.callback = callback;
	}

	public SteamUGCQuery createQueryUserUGCRequest(int accountID, UserUGCList listType, MatchingUGCType matchingType,
			UserUGCListSortOrder sortOrder, int creatorAppID, int consumerAppID, int page)
	{
		return new SteamUGCQuery();
	}

	// Answers with every subscribed Workshop item (see SteamRemoteStorage), sorted by title; an
	// item without title.txt is titled by its id.
	public void sendQueryUGCRequest(final SteamUGCQuery query)
	{
		query.results = new ArrayList<SteamUGCDetails>();
		for (File item : SteamRemoteStorage.workshopItems())
		{
			if (new File(item, "file").exists())
			{
				SteamUGCDetails details = new SteamUGCDetails();
				details.fileHandle = new SteamUGCHandle(Long.parseLong(item.getName()));
				try
				{
					details.title = new String(Files.readAllBytes(new File(item, "title.txt").toPath()),
							StandardCharsets.UTF_8).trim();
				}
				catch (IOException e)
				{
					details.title = item.getName();
				}
				query.results.add(details);
			}
		}
		query.results.sort((a, b) -> a.title.compareToIgnoreCase(b.title));
		final int n = query.results.size();
		SteamAPI.queue(() -> callback.onUGCQueryCompleted(query, n, n, false, SteamResult.OK));
	}

	public boolean getQueryUGCResult(SteamUGCQuery query, int index, SteamUGCDetails details)
	{
		if (index < 0 || index >= query.results.size())
		{
			return false;
		}
		details.fileHandle = query.results.get(index).fileHandle;
		details.title = query.results.get(index).title;
		return true;
	}

	public boolean releaseQueryUserUGCRequest(SteamUGCQuery query)
	{
		query.results = null;
		return true;
	}
}
