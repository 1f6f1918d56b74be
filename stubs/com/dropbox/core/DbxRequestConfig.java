// Stand-in for the Dropbox SDK's request settings (com.dropbox.core.DbxRequestConfig): the local
// Dropbox stand-in sends no requests, so there is nothing to configure.
package com.dropbox.core;

public class DbxRequestConfig {

    public DbxRequestConfig(String clientIdentifier, String userLocale) {
    }
}
