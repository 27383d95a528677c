// Stands in for Steam and its Java binding (steamworks4j): a local Steam kept in a state folder.
package com.codedisaster.steamworks;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// Cloud files live in cloud/ of the state folder; their names match without case, as on Steam.
// Workshop items live in workshop/<id>/ of the state folder: title.txt (the title, UTF-8), file
// (the content) and, when published with one, preview. Every item there with a file counts as
// subscribed and its file handle is its id; items may be added or removed by hand.
public class SteamRemoteStorage
{
	public enum PublishedFileVisibility
	{
		Public
	}

	public enum UGCReadAction
	{
		ContinueReadingUntilFinished
	}

	public enum WorkshopFileType
	{
		Community
	}

	private final SteamRemoteStorageCallback callback;

	public SteamRemoteStorage(long pointer, SteamRemoteStorageCallback callback)
	{
		this.callback = callback;
	}

	private static File cloudFile(String name)
	{
		File cloud = new File(SteamAPI.dir, "cloud");
		for (String stored : cloud.list())
		{
			if (stored.equalsIgnoreCase(name))
			{
				return new File(cloud, stored);
			}
		}
		return new File(cloud, name);
	}

	// The Workshop item folders, those named by a number.
	static List<File> workshopItems()
	{
		List<File> items = new ArrayList<File>();
		for (File item : new File(SteamAPI.dir, "workshop").listFiles())
		{
			if (item.isDirectory() && item.getName().matches("[0-9]+"))
			{
				items.add(item);
			}
		}
		return items;
	}

	private static File itemFile(SteamUGCHandle handle)
	{
		return new File(new File(new File(SteamAPI.dir, "workshop"), String.valueOf(handle.handle)), "file");
	}

	// Writes the first length bytes of data, whatever its position.
	public boolean fileWrite(String name, ByteBuffer data, int length)
	{
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
		{
			bytes[i] = data.get(i);
		}
		try
		{
			Files.write(cloudFile(name).toPath(), bytes);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean fileExists(String name)
	{
		return cloudFile(name).exists();
	}

	public boolean fileDelete(String name)
	{
		return cloudFile(name).delete();
	}

	public int getFileCount()
	{
		return new File(SteamAPI.dir, "cloud").list().length;
	}

	// The handle of a shared file only names it; the game never reads it back.
	public void fileShare(final String name)
	{
		File file = cloudFile(name);
		final SteamUGCHandle handle = new SteamUGCHandle(file.getName().toLowerCase().hashCode() & 0xffffffffL);
		final SteamResult result = file.exists() ? SteamResult.OK : SteamResult.FileNotFound;
		SteamAPI.queue(() -> callback.onFileShareResult(handle, name, result));
	}

	// Makes Workshop item <highest id + 1> from the cloud files file and previewFile.
	public void publishWorkshopFile(String file, String previewFile, int appId, String title, String description,
			PublishedFileVisibility visibility, String[] tags, WorkshopFileType workshopFileType)
	{
		long id = 1;
		for (File item : workshopItems())
		{
			id = Math.max(id, Long.parseLong(item.getName()) + 1);
		}
		SteamResult result = SteamResult.FileNotFound;
		File content = cloudFile(file);
		if (content.exists())
		{
			File item = new File(new File(SteamAPI.dir, "workshop"), String.valueOf(id));
			item.mkdirs();
			try
			{
				Files.write(new File(item, "title.txt").toPath(), title.getBytes(StandardCharsets.UTF_8));
				File preview = cloudFile(previewFile);
				if (preview.exists())
				{
					Files.copy(preview.toPath(), new File(item, "preview").toPath());
				}
				Files.copy(content.toPath(), new File(item, "file").toPath());
				result = SteamResult.OK;
			}
			catch (IOException e)
			{
				result = SteamResult.Fail;
			}
		}
		final SteamPublishedFileID publishedFileID = new SteamPublishedFileID(result == SteamResult.OK ? id : 0);
		final SteamResult published = result;
		SteamAPI.queue(() -> callback.onPublishFileResult(publishedFileID, false, published));
	}

	public void ugcDownload(SteamUGCHandle handle, int priority)
	{
		final SteamUGCHandle downloaded = new SteamUGCHandle(handle.handle);
		final SteamResult result = itemFile(handle).exists() ? SteamResult.OK : SteamResult.FileNotFound;
		SteamAPI.queue(() -> callback.onDownloadUGCResult(downloaded, result));
	}

	// Copies up to count bytes from offset into buffer, leaving it at position 0 and limit at the
	// count read, which is returned (0 at the end).
	public int ugcRead(SteamUGCHandle handle, ByteBuffer buffer, int count, int offset, UGCReadAction action)
	{
		buffer.clear();
		try (RandomAccessFile in = new RandomAccessFile(itemFile(handle), "r"))
		{
			byte[] bytes = new byte[(int) Math.max(0, Math.min(Math.min(count, buffer.capacity()), in.length() - offset))];
			in.seek(offset);
			in.readFully(bytes);
			buffer.put(bytes);
		}
		catch (IOException e)
		{
		}
		buffer.flip();
		return buffer.limit();
	}
}
