// Stand-in for FileDownloader's settings (org.wlf.filedownloader.FileDownloadConfiguration):
// the download folder, parallel downloads, retries, connect timeout and logging of failures.
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    final String mDownloadDir;
    final int mTaskSize;
    final int mRetryTimes;
    final int mConnectTimeout;
    final boolean mDebugMode;

    private FileDownloadConfiguration(Builder builder) {
        mDownloadDir = builder.mDownloadDir;
        mTaskSize = builder.mTaskSize;
        mRetryTimes = builder.mRetryTimes;
        mConnectTimeout = builder.mConnectTimeout;
        mDebugMode = builder.mDebugMode;
    }

    public static class Builder {

        private String mDownloadDir;
        private int mTaskSize = 2;
        private int mRetryTimes;
        private int mConnectTimeout = 15000;
        private boolean mDebugMode;

        public Builder(Context context) {
            mDownloadDir = context.getFilesDir().getAbsolutePath();
        }

        public Builder configFileDownloadDir(String dir) {
            mDownloadDir = dir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            mTaskSize = size;
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            mRetryTimes = times;
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            mDebugMode = debug;
            return this;
        }

        public Builder configConnectTimeout(int millis) {
            mConnectTimeout = millis;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
