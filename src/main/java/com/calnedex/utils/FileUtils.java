/*
 * Two file helpers. The instance method resolves a Uri to a filesystem path through the Context's
 * ContentResolver, and the static method recursively copies an assets folder into the app's
 * private files folder. Both print errors to standard output instead of throwing, so callers see
 * only a null path or a partly copied tree.
 */
package com.calnedex.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * The file path behind a file: Uri, or the data column of a content: Uri; null when there is
     * none.
     */
    public String getFilePathByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor. A null cursor or an empty result falls through
            // to return null, and any exception, such as a missing DATA column from
            // getColumnIndexOrThrow, is printed and also gives null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                System.out.println("文件路径获取报错" + e);
            }
        }
        return null;
    }

    /**
     * Copies the assets folder filePath, sub-folders too, to the same path under the app's files
     * folder on the phone.
     */
    public static void copyAssetsDir2Phone(Activity activity, String filePath) {
        try {
            String[] fileList = activity.getAssets().list(filePath);
            // An entry that lists children is treated as a folder, and each child is copied by a
            // recursive call with its own try, so one failing child does not stop its siblings. An
            // entry with no children, an empty folder included, is opened as a file.
            if (fileList != null && fileList.length > 0) {
                for (String fileName : fileList) {
                    copyAssetsDir2Phone(activity, filePath + File.separator + fileName);
                }
            } else {
                File outFile = new File(activity.getFilesDir(), filePath);
                outFile.getParentFile().mkdirs();
                try (InputStream in = activity.getAssets().open(filePath);
                     OutputStream out = new FileOutputStream(outFile)) {
                    // Copies in 8 KB chunks and writes only the count actually read, so the last
                    // partial chunk is not padded.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                System.out.println("拷贝到手机: " + outFile.getPath());
            }
        } catch (IOException e) {
            System.out.println("拷贝文件报错" + e);
        }
    }
}
