// Stand-in for SiliCompressor (com.iceteck.silicompressorr.SiliCompressor): no video codec is available
// here, so compressVideo does not re-encode: it copies the source stream unchanged into a new file named
// like a compressed output (VIDEO_<time>.mp4) in the destination directory and returns that file's path
// ("" when the source can't be read or the directory can't be written).
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SiliCompressor {

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    /**
     * @param videoFilePath a file path, or a file:// or content:// URI
     * @param destinationDir directory the output goes into (created if missing)
     * @return the output file's path, or "" on failure
     * @throws URISyntaxException if videoFilePath is a malformed URI
     */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        // A device path under the shared storage is resolved through Environment (a temp folder off a device).
        File dir = new File(destinationDir.replaceFirst("^/storage/emulated/0(?=/|$)", Environment.getExternalStorageDirectory().getPath()));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File out = new File(dir, "VIDEO_" + stamp + ".mp4");
        try (InputStream in = open(videoFilePath); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            out.delete();
            return "";
        }
        return out.getAbsolutePath();
    }

    private InputStream open(String source) throws URISyntaxException, IOException {
        if (source.startsWith("content:")) {
            new URI(source);
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(source));
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            return in;
        }
        if (source.startsWith("file:")) {
            try {
                return new FileInputStream(new File(new URI(source)));
            } catch (IllegalArgumentException e) {
                throw new IOException(e);
            }
        }
        return new FileInputStream(source);
    }
}
