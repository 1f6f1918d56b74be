// Stand-in for the Dropbox SDK's sign-in (com.dropbox.core.android.Auth): there is no Dropbox
// account to sign in to, so the sign-in hands out a generated token (no app key is checked) and
// opens AuthActivity, which returns at once; getOAuth2Token then gives that token.
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class Auth {

    private static String sToken;

    public static void startOAuth2Authentication(Context context, String appKey) {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        context.startActivity(new Intent(context, AuthActivity.class));
    }

    /** Null until startOAuth2Authentication has run. */
    public static String getOAuth2Token() {
        return sToken;
    }
}
