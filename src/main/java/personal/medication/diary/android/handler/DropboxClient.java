/*
 * Builds a Dropbox API v2 client authorized with the given access token, using a fixed client
 * identifier and the en_US locale.
 */
package personal.medication.diary.android.handler;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClient {

    public static DbxClientV2 getClient(String ACCESS_TOKEN) {
        DbxRequestConfig config = new DbxRequestConfig("dropbox/sample-app", "en_US");
        return new DbxClientV2(config, ACCESS_TOKEN);
    }
}
