/*
 * Static helpers with no shared state: a check that logs at debug level and throws
 * IllegalArgumentException when a condition is false, removal of a folder's direct entries, and
 * reading a whole file into a String.
 */
package com.zalrador.share.util;

import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

public class Util
{

	public static void assertCondition(Logger logger, boolean condition, String description, String caller)
	{
		if (!condition)
		{
			if (description == null)
			{
				description = "assertion failed";
			}
			// Built before logging so the debug entry carries the same exception and stack trace
			// that is thrown.
			IllegalArgumentException iae = new IllegalArgumentException(description);
			if (logger != null)
			{
				if (caller == null)
				{
					caller = "Util.assertCondition";
				}
				logger.debug(caller + ": " + description, iae);
			}
			throw iae;
		}
	}

	public static void deleteAllFilesInFolder(String dirName)
	{
		File localDir = new File(dirName);
		if (localDir.exists())
		{
			File files[] = localDir.listFiles();
			// listFiles() returns null when dirName is not a directory
			if (files == null)
			{
				return;
			}
			for (int i = 0; i < files.length; i++)
			{
				File file = files[i];
				// Non-empty subdirectories stay, since File.delete removes only empty directories.
				file.delete();
			}
		}
	}

	public static String getFileContents(String path) throws Exception
	{
		FileReader fr = new FileReader(path);
		char[] chars = new char[1000];
		StringBuffer buf = new StringBuffer();
		int rc;
		while ((rc = fr.read(chars)) != -1)
		{
			// Only rc chars are appended, because the last read may fill the buffer partly.
			buf.append(chars, 0, rc);
		}
		fr.close();
		return buf.toString();
	}

}
