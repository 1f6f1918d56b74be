// Stand-in for the Dropbox SDK's FileMetadata (com.dropbox.core.v2.files): a stored file's name,
// lower-case path and revision.
package com.dropbox.core.v2.files;

public class FileMetadata {

    private final String mName;
    private final String mPathLower;
    private final String mRev;

    FileMetadata(String name, String pathLower, String rev) {
        mName = name;
        mPathLower = pathLower;
        mRev = rev;
    }

    public String getName() {
        return mName;
    }

    public String getPathLower() {
        return mPathLower;
    }

    public String getRev() {
        return mRev;
    }
}
