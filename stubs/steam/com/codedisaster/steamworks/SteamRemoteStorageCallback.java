// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

public interface SteamRemoteStorageCallback
{
	void onFileShareResult(SteamUGCHandle fileHandle, String fileName, SteamResult result);

	void onDownloadUGCResult(SteamUGCHandle fileHandle, SteamResult result);

	void onPublishFileResult(SteamPublishedFileID publishedFileID, boolean needsToAcceptWLA, SteamResult result);

	void onUpdatePublishedFileResult(SteamPublishedFileID fileID, boolean accepted, SteamResult result);
}
