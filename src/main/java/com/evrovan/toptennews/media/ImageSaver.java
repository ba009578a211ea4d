/*
 * Saves a remote image into a public folder in the background and makes it visible in the gallery.
 * saveImage runs resolveImage on a worker thread. resolveImage finds the cached bytes, trying the
 * image pipeline's disk cache first and then the app's own cache. It detects the format and copies
 * the file into the save directory, named by file id plus an extension. isInMediaStore then checks
 * whether that path is already indexed. On the main thread, an unindexed file goes to
 * MediaScanClient, whose completion leads to MediaReceiver's toast; otherwise a toast says the
 * image exists or could not be found.
 */
package com.evrovan.toptennews.media;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.cache.common.CacheKey;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.FileCopyUtils;
import com.evrovan.toptennews.utils.FileListUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageSaver {
    private static final String TAG = ImageSaver.class.getSimpleName();

    /**
     * Result of resolveImage. file stays null when no supported image could be copied, and
     * mimeType is set whenever the format was recognised. alreadyExists is filled in later by the
     * background task.
     */
    private static class SaveResult {
        File file;
        String mimeType;
        boolean alreadyExists;

        SaveResult(File file, String mimeType) {
            this.file = file;
            this.mimeType = mimeType;
            this.alreadyExists = false;
        }
    }

    /**
     * Returns a SaveResult whose file is the copy in the save directory, or null when the source
     * is missing, unreadable or of an unlisted format. The encoded cache key is built from a plain
     * request for the URL, so the lookup matches the pipeline's entry for that URI. The context
     * argument is not used.
     */
    private static SaveResult resolveImage(String imageUrl, Context context) {
        File file = null;
        String mimeType = null;
        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest.fromUri(imageUrl);
        CacheKey encodeKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        boolean isInDiskCache = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().hasKey(encodeKey);
        File imageFile = null;
        if (isInDiskCache) {
            com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(encodeKey);
            // Only file-backed resources give a path; any other resource leaves imageFile null, so
            // the app cache is tried instead.
            if (resource != null && resource instanceof com.facebook.binaryresource.FileBinaryResource) {
                imageFile = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
            }
        }

        // not in the image pipeline's disk cache: fall back to the app's own cached file
        if (imageFile == null) {
            imageFile = CommonUtils.getCachedImageFile(imageUrl);
        }

        // A null imageFile makes the stream constructor throw NullPointerException, and a missing
        // file throws an IOException; both reach the catch below with file and mimeType still
        // null.
        try {
            FileInputStream fis = new FileInputStream(imageFile);
            ImageFormat format;
            try {
                format = com.facebook.imageformat.ImageFormatChecker.getImageFormat(fis);
            } finally {
                // Closed in finally so that a failing format check does not leak the stream before
                // the copy starts.
                fis.close();
            }

            String extension = null;
            // Maps the detected format name to a MIME type and extension, and every WebP variant
            // becomes image/webp. Any other format leaves mimeType null, so nothing is copied.
            // Example: a JPEG cache file whose id is abc is saved as abc.jpeg in the save
            // directory.
            switch (format.getName()) {
                case "GIF":
                    mimeType = "image/gif";
                    extension = "gif";
                    break;
                case "JPEG":
                    mimeType = "image/jpeg";
                    extension = "jpeg";
                    break;
                case "PNG":
                    mimeType = "image/png";
                    extension = "png";
                    break;
                case "WEBP_SIMPLE":
                case "WEBP_LOSSLESS":
                case "WEBP_EXTENDED":
                case "WEBP_EXTENDED_WITH_ALPHA":
                case "WEBP_ANIMATED":
                    mimeType = "image/webp";
                    extension = "webp";
                    break;
                default:
                    break;
            }

            String fileId = FileListUtils.getFileId(imageFile);
            if (mimeType != null) {
                File saveDir = FileListUtils.getImageSaveDir();
                File targetFile = new File(saveDir, String.format("%s.%s", fileId, extension));
                // An existing target with the same id and extension is reused rather than copied
                // again, so saving one image twice yields the same path. isInMediaStore later
                // tells whether that path is already indexed.
                if (!targetFile.exists()) {
                    FileCopyUtils.copyFile(imageFile, targetFile);
                }
                file = targetFile;
            }
        } catch (IOException|NullPointerException e) {
        }
        return new SaveResult(file, mimeType);
    }

    /**
     * Creates a new scanner client for each file; the client connects, scans and then posts the
     * saved event itself.
     */
    private static void notifyMediaScanner(File file, String mimeType, Context context) {
        (new MediaScanClient(file, mimeType)).scan(context);
    }

    /**
     * Queries the external images table for rows whose data column equals the file's absolute
     * path, and returns true only if a returned row matches exactly. A null cursor counts as not
     * indexed.
     */
    public static boolean isInMediaStore(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns.DATA },
                MediaStore.Images.ImageColumns.DATA + " = ?", new String[] { file.getAbsolutePath() },
                null);
        if (cursor != null) {
            boolean flag = false;
            for (; cursor.moveToNext(); ) {
                String path = cursor.getString(0);
                if (TextUtils.equals(file.getAbsolutePath(), path)) {
                    flag = true;
                    break;
                }
            }
            cursor.close();
            return flag;
        }
        return false;
    }

    /**
     * Reports the save action at once, before knowing whether the save succeeds, and then does the
     * work off the main thread. The caller's context is not used, since both thread steps use the
     * application context.
     */
    public static void saveImage(String imageUrl, Context context) {
        AnalyticsReporter.reportSavePicture();

        AsyncTask<String, Void, SaveResult> saveImageTask = new AsyncTask<String, Void, SaveResult>() {
            @Override
            protected SaveResult doInBackground(String... params) {
                String imageUrl = params[0];
                Context context = SeNewsApplication.getContext();
                SaveResult saveResult = resolveImage(imageUrl, context);
                // Returning null when no file was produced makes onPostExecute show the "image has
                // been deleted" toast.
                if (saveResult.file != null) {
                    boolean isAlreadyExists = isInMediaStore(context, saveResult.file);
                    if (isAlreadyExists) {
                        saveResult.alreadyExists = true;
                    }
                    return saveResult;
                }
                return null;
            }


            @Override
            protected void onPostExecute(SaveResult saveResult) {
                super.onPostExecute(saveResult);
                // Three outcomes follow. A new file is sent to the media scanner, and the success
                // toast comes later through MediaReceiver. An already indexed file gets the "image
                // already exists" toast, and a null result gets the "image has been deleted"
                // toast.
                if (saveResult != null) {
                    if (!saveResult.alreadyExists) {
                        notifyMediaScanner(saveResult.file, saveResult.mimeType, SeNewsApplication.getContext());
                    } else {
                        ToastUtils.makeText(SeNewsApplication.getContext(), "图片已存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.makeText(SeNewsApplication.getContext(), "图片已被删除", Toast.LENGTH_SHORT).show();
                }

            }
        };

        // From Honeycomb on, the task runs on the shared thread pool rather than the default
        // serial executor; older versions use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
        } else {
            saveImageTask.execute(imageUrl);
        }
    }
}
