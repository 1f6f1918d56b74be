// Stand-in for the PdfViewer library (com.csj.pdfviewer.viewer): renders the PDF's pages with
// android.graphics.pdf.PdfRenderer to PNG files in the cache and shows them one below the
// other in the given WebView.
package com.csj.pdfviewer.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

public class PdfViewer {

    private final WebView mWebView;
    private final File mDir;

    public PdfViewer(WebView webView) {
        mWebView = webView;
        mDir = new File(webView.getContext().getCacheDir(), "pdfviewer");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
    }

    /** Renders in the background; the WebView shows the pages, or the error, when done. */
    public void loadPdf(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder html = new StringBuilder("<html><body style=\"margin:0;background:#ddd\">");
                // A new name for every load keeps the WebView from showing pages of an earlier PDF.
                String prefix = System.currentTimeMillis() + "_";
                try {
                    mDir.mkdirs();
                    PdfRenderer renderer = new PdfRenderer(
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        PdfRenderer.Page page = renderer.openPage(i);
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2,
                                Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        File png = new File(mDir, prefix + i + ".png");
                        FileOutputStream out = new FileOutputStream(png);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        bitmap.recycle();
                        html.append("<img src=\"").append(png.getName())
                                .append("\" style=\"display:block;width:100%;margin-bottom:4px\">");
                    }
                    renderer.close();
                } catch (Throwable e) {
                    // Shown in place of the pages, also for errors such as a renderer missing on the host.
                    html.append("<p>").append(TextUtils.htmlEncode(e.toString())).append("</p>");
                }
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadDataWithBaseURL(Uri.fromFile(mDir) + "/", html + "</body></html>",
                                "text/html", "UTF-8", null);
                    }
                });
            }
        }).start();
    }

    /** Deletes the rendered pages. */
    public void destroy() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
