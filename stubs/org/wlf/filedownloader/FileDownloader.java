// Stand-in for the FileDownloader library (org.wlf.filedownloader): downloads with
// HttpURLConnection in the background into the configured folder under the URL's file name,
// retrying a failed download as often as configured.
package org.wlf.filedownloader;

import android.net.Uri;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {

    private static FileDownloadConfiguration sConfiguration;
    private static ExecutorService sExecutor;

    /** May be called again; the thread pool is sized by the first configuration. */
    public static synchronized void init(FileDownloadConfiguration configuration) {
        sConfiguration = configuration;
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(configuration.mTaskSize);
        }
    }

    public static synchronized void start(final String url) {
        final FileDownloadConfiguration config = sConfiguration;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(config.mDownloadDir);
                File file = new File(dir, Uri.parse(url).getLastPathSegment());
                // Written under a temporary name so that a part file never passes for a download.
                File part = new File(dir, file.getName() + ".part");
                for (int i = 0; i <= config.mRetryTimes; i++) {
                    try {
                        dir.mkdirs();
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(config.mConnectTimeout);
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            IOUtils.copy(in, out);
                        } finally {
                            out.close();
                            in.close();
                            connection.disconnect();
                        }
                        if (part.renameTo(file)) {
                            return;
                        }
                    } catch (Exception e) {
                        if (config.mDebugMode) {
                            Log.w("FileDownloader", "Download failed: " + url, e);
                        }
                    }
                }
                part.delete();
            }
        });
    }
}
