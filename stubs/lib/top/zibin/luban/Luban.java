// Stand-in for Luban (top.zibin.luban): only what this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image compression: Luban.with(context).load(file).get(path) decodes the image at path, halving its size until the
 * longer side is at most 1280 px, and writes it as a quality-60 JPEG into the cache folder. A file that is no image
 * comes back unchanged.
 */
public class Luban {
    private final Context context;

    private Luban(Context context) { this.context = context; }

    public static Luban with(Context context) { return new Luban(context); }

    public Luban load(File file) { return this; }

    public File get(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return new File(path);
        File dir = context != null ? context.getCacheDir() : new File(path).getParentFile();
        File out = File.createTempFile("luban", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
