package com.elmetro.appnetmodule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a response body to a file and reports to a DownloadListener. The body goes to
 * "&lt;file&gt;.tmp" first and is renamed when complete, so the file only exists once whole.
 * appSize (bytes) gives the progress when the server sends no length.
 */
public class DownloadResponse implements Callback {

    private final File file;
    private final String appSize;
    private final DownloadListener listener;

    public DownloadResponse(File file, String appSize, DownloadListener listener) {
        this.file = file;
        this.appSize = appSize;
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.fail(11001, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        ResponseBody body = response.body();
        if (code >= 300 || body == null) {
            String msg = body == null ? "" : body.string();
            response.close();
            listener.fail(code, msg);
            return;
        }
        long total = body.contentLength();
        if (total <= 0 && appSize != null) {
            try {
                total = Long.parseLong(appSize.trim());
            } catch (NumberFormatException e) {
                total = -1;
            }
        }
        File tmpFile = new File(file.getPath() + ".tmp");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            long read = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                read += len;
                if (total > 0) {
                    int percent = (int) Math.min(100, read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.loading(percent);
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            closeQuietly(out);
            tmpFile.delete();
            listener.loadfail(e.getMessage());
            return;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            response.close();
        }
        if (file.exists()) {
            file.delete();
        }
        if (tmpFile.renameTo(file)) {
            listener.complete(file.getPath());
        } else {
            listener.loadfail("rename failed: " + file.getPath());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
