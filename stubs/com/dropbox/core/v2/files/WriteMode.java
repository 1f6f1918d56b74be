// Stand-in for the Dropbox SDK's WriteMode (com.dropbox.core.v2.files): ADD refuses to replace a
// file, OVERWRITE replaces it.
package com.dropbox.core.v2.files;

public enum WriteMode {
    ADD, OVERWRITE
}
