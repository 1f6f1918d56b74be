/*
 * Downloads a named file from the root of a Dropbox account into the app's local directory on a
 * background thread. A modal progress dialog is shown from construction until onPostExecute
 * dismisses it. doInBackground first requests the file only to read its metadata and closes that
 * response. It then checks the target directory and streams a second download, by lower-case path
 * and revision, into a local file named from the metadata. It returns true on success, and false
 * when the path exists but is not a directory or when any exception is thrown; exceptions are only
 * printed.
 */
package personal.medication.diary.android.handler;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import personal.medication.diary.android.utilities.CommonMethod;

public class DownloadTask extends AsyncTask<Void, Long, Boolean> {

    private DbxClientV2 dbxClient;
    private DbxDownloader<FileMetadata> downloader;
    private ProgressDialog mDialog;
    private String filename;
    private Context context;

    private CommonMethod mCommonMethod;

    public DownloadTask(DbxClientV2 dbxClient, String filename, Context mContext) {
        this.dbxClient = dbxClient;
        this.filename = filename;
        this.context = mContext;
        mCommonMethod = new CommonMethod(mContext);
        // The dialog appears as soon as the task is constructed, before execute is called, and the
        // final true makes it an indeterminate spinner.
        mDialog = ProgressDialog.show(mContext, "", "Downloading..", true);
    }

    @SuppressLint("LongLogTag")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The first request supplies the file's metadata; the content is fetched by a second request below
            downloader = dbxClient.files().download("/" + filename);
            Log.e("--downloader---", "" + downloader.getResult());
            File path = new File(mCommonMethod.getApplicationDirectory());
            FileMetadata mFileMetadata = downloader.getResult();
            // Closing here releases the first response without reading its body, because only its
            // metadata is needed.
            downloader.close();
            File file = new File(path, mFileMetadata.getName());
            if (!path.exists()) {
                // A failed mkdirs is only logged, so opening the FileOutputStream below then
                // throws, which is caught and yields false.
                if (!path.mkdirs()) {
                    Log.e("---Unable to create directory:==", "" + path);
                }
            } else if (!path.isDirectory()) {
                Log.e("---Download path is not a directory:==", "" + path);
                return false;
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                // Passing the revision from the metadata ties the saved content to the exact
                // version whose name and path were just read.
                dbxClient.files().download(mFileMetadata.getPathLower(), mFileMetadata.getRev()).download(outputStream);
            }
            Log.e("--IMage--URI--", "" + Uri.fromFile(file));
            Log.d("Download Status", "Success");
            return true;
        } catch (DbxException dbxe) {
            dbxe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after one of the catches above, so any thrown failure reports false.
        return false;
    }

    protected void onPostExecute(Boolean res) {
        // The dialog is dismissed whatever the result; res is not otherwise used.
        super.onPostExecute(res);
        if (mDialog != null)
            mDialog.dismiss();
    }

}
