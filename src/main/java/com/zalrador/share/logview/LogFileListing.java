/*
 * Describes one log file by base name, numeric rotation suffix and modification time, and converts
 * it to and from the "name<time>" text used in HTTP listings. Both constructors split a numeric
 * last extension into number and keep the rest as name, and the filename and path methods rebuild
 * names from those fields.
 */
package com.zalrador.share.logview;

public class LogFileListing implements Comparable {
    final public long lastMod;
    final public String name;
    final public int number;

    public LogFileListing(String filename, long lastModified) {
        lastMod = lastModified;
        // For "app.log.3" the ending "3" gives number 3 and name "app.log"; for "app.log" the
        // ending "log" parses to 0 and the whole filename stays as name.
        int lastDot = filename.lastIndexOf(".");
        String ending = filename.substring(lastDot + 1);
        number = getNumber(ending);
        if (number > 0) {
            name = filename.substring(0, lastDot);
        } else {
            name = filename;
        }
    }

    /**
     * Expects "name<lastModified>", as built by getHttpResponse; e.g. "app.log.3<12345>" gives
     * name "app.log", number 3 and lastMod 12345, and a non-numeric time throws
     * NumberFormatException.
     */
    public LogFileListing(String line) {
        // break down HTTP-encoded listing from server
        int lastDot = line.lastIndexOf(".");
        int left = line.indexOf("<");
        int nameEnd = left;
        int right = line.indexOf(">");
        String ending = line.substring(lastDot + 1, left);
        number = getNumber(ending);
        if (number > 0) {
            nameEnd = lastDot;
        }
        name = line.substring(0, nameEnd);
        String lastModTxt = line.substring(left + 1, right);
        lastMod = Long.parseLong(lastModTxt);
    }

    public String getHttpResponse() {
        return getRemoteFilename() + "<" + lastMod + ">";
    }

    public String getRemoteFilename() {
        String remoteName = (number == 0) ? name : (name + "." + number);
        return remoteName;
    }

    /**
     * Rotated files take the modification time as suffix instead of the number, e.g. server "srv1"
     * gives "srv1_app.log.12345" for number 3 and "srv1_app.log.0" for the current file.
     */
    public String getLocalFilename(String serverName) {
        String localName = null;
        String suffix = ".0";
        if (number != 0) {
            suffix = "." + lastMod;
        }
        localName = serverName + "_" + name + suffix;
        return localName;
    }

    public String getRemoteFilepath(String remoteDir) {
        String remoteName = getRemoteFilename();
        // A directory of "." adds no prefix.
        if (!remoteDir.equals(".")) {
            remoteName = remoteDir + "/" + remoteName;
        }
        return remoteName;
    }

    public String getLocalFilepath(String serverName, String localDir) {
        String localName = getLocalFilename(serverName);
        if (!localDir.equals(".")) {
            localName = localDir + "/" + localName;
        }
        return localName;
    }

    /**
     * Yields 0 for any non-numeric text, which the constructors treat as having no rotation
     * suffix.
     */
    private int getNumber(String text) {
        int result = 0;
        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException ignore) {
        }
        return result;
    }

    /**
     * Orders by descending lastMod, so newer files sort first; objects of other types compare as
     * equal.
     */
    public int compareTo(Object obj) {
        int result = 0;
        if (obj instanceof LogFileListing) {
            LogFileListing info = (LogFileListing) obj;
            if (lastMod > info.lastMod) {
                result = -1;
            } else if (lastMod < info.lastMod) {
                result = 1;
            }
        }
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof LogFileListing) {
            LogFileListing info = (LogFileListing) obj;
            if (lastMod == info.lastMod) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Unlike equals, which looks only at the modification time, this also requires the same name
     * and number.
     */
    public boolean isSame(LogFileListing info) {
        boolean result = false;
        if ((info.number == number) &&
                (info.lastMod == lastMod) &&
                info.name.equals(name)) {
            result = true;
        }
        return result;
    }
}
