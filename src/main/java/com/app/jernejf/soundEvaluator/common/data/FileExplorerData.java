package com.app.jernejf.soundEvaluator.common.data;

/**
 * One entry of the file explorer. A folder's name ends with the folder separator, a file's name
 * is its plain name.
 */
public class FileExplorerData implements Cloneable {

    private String name;
    private String path;

    /**
     * @param tmpName Name shown in the list
     * @param tmpPath Path the entry opens, may be null
     */
    public FileExplorerData(String tmpName, String tmpPath) {
        this.name = tmpName;
        this.path = tmpPath;
    }

    public String GetName() {
        return name;
    }

    public String GetPath() {
        return path;
    }

    /**
     * @return A new entry with the same name and path
     */
    @Override
    public Object clone() {
        return new FileExplorerData(this.name, this.path);
    }
}
