// Stand-in for the Dropbox SDK's DbxException (com.dropbox.core): a failed Dropbox call, here a
// missing file, a stale revision or an upload that would replace a file without OVERWRITE.
package com.dropbox.core;

public class DbxException extends Exception {

    public DbxException(String message) {
        super(message);
    }
}
