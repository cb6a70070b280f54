package com.bytedance.bdtracker;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageConfig {
    private static final Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Guards diskCache and initializing, and is also the monitor that disk readers wait on until
     * initialization ends.
     */
    final Object diskCacheLock = new Object();
    DiskCache diskCache;
    boolean initializing = true;
    private Builder params;
    LruCache<String, Bitmap> memoryCache;

    public ImageConfig(Builder builder) {
        params = builder;
        // With the memory cache disabled, memoryCache stays null and every memory lookup misses.
        if (params.memoryCacheEnabled) {
            Log.d("ImageCache", "Memory cache created (size = " + params.memCacheSize + ")");
            memoryCache = new BitmapLruCache(params.memCacheSize);
        }
    }

    public final void initDiskCache() {
        synchronized (diskCacheLock) {
            // An open cache is kept. A new one opens only if the disk cache is enabled, a
            // directory is set and usable space exceeds diskCacheSize. With the default 10485760
            // bytes, a volume with 8 MB free leaves diskCache null without any error.
            if (diskCache == null || diskCache.isClosed()) {
                File file = params.diskCacheDir;
                if (params.diskCacheEnabled && file != null) {
                    SizeFormatter.createDirs(file);
                    if (file.getUsableSpace() > params.diskCacheSize) {
                        try {
                            diskCache = DiskCache.open(file, params.diskCacheSize);
                            Log.d("ImageCache", "Disk cache initialized");
                        } catch (Throwable t) {
                            // Nulling the directory makes every later call skip opening instead of
                            // retrying.
                            params.diskCacheDir = null;
                            Logger.debug("initDiskCache - " + t.getMessage());
                        }
                    }
                }
            }
            // Reached on every path, so waiting readers always wake, even when no disk cache could
            // be opened; they then find diskCache null and return null.
            initializing = false;
            diskCacheLock.notifyAll();
        }
    }

    public final void addBitmapToCache(String str, Bitmap bitmap) {
        String str2 = str;
        Bitmap bitmap2 = bitmap;
        // A null key or a null bitmap is ignored.
        if (str2 != null && bitmap2 != null) {
            // An existing memory entry for the key is kept rather than replaced.
            if (!(memoryCache == null || memoryCache.get(str2) != null)) {
                memoryCache.put(str2, bitmap2);
            }
            synchronized (diskCacheLock) {
                if (diskCache != null) {
                    // The key is hashed, so any URL maps to a 32-character hex name.
                    String hashKeyForDisk = ImageConfig.hashKeyForDisk(str2);
                    OutputStream outputStream = null;
                    try {
                        DiskCache.Snapshot snapshot = diskCache.get(hashKeyForDisk);
                        // An existing disk entry is left as it is; only its snapshot stream is
                        // closed.
                        if (snapshot == null) {
                            DiskCache.Editor editor = diskCache.edit(hashKeyForDisk);
                            if (editor != null) {
                                outputStream = editor.newOutputStream();
                                // PNG file names keep PNG, everything else uses the configured format
                                if (!str2.substring(str2.lastIndexOf("/") + 1).toUpperCase().contains("PNG")) {
                                    // The test looks for PNG anywhere in the last path segment,
                                    // ignoring case. So "a/logo.png" and "a/png_photo.jpg" both go
                                    // to the PNG branch, while "a/photo.jpg" lands here and uses
                                    // compressFormat, JPEG at quality 70 by default.
                                    bitmap2.compress(params.compressFormat, params.compressQuality, outputStream);
                                } else {
                                    bitmap2.compress(Bitmap.CompressFormat.PNG, params.compressQuality, outputStream);
                                }
                                editor.commit();
                                outputStream.close();
                            }
                        } else {
                            snapshot.streams[0].close();
                        }
                    } catch (Exception e) {
                        // If compress or commit throws, the error is logged, the finally block
                        // still closes the stream, and the memory entry added above stays.
                        Log.e("ImageCache", "addBitmapToCache - ".concat(String.valueOf(e)));
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException iOException) {
                            }
                        }
                    }
                }
            }
        }
    }

    public final Bitmap getBitmapFromMemCache(String str) {
        Logger.debug("getBitmapFromMemCache,url:".concat(String.valueOf(str)));
        Bitmap bitmap = null;
        // Returns null when the memory cache is disabled or has no entry for the key.
        if (memoryCache != null) {
            bitmap = memoryCache.get(str);
        }
        if (bitmap != null) {
            Log.d("ImageCache", "Memory cache hit");
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromFilePath(String str) {
        if (!TextUtils.isEmpty(str) && str.startsWith("file://")) {
            Logger.debug("getBitmapFromFilePath,url:".concat(String.valueOf(str)));
            return BitmapFactory.decodeFile(new File(URI.create(str)).getAbsolutePath());
        }
        return null;
    }

    public final Bitmap getBitmapFromDiskCache(String str) {
        String hashKeyForDisk = ImageConfig.hashKeyForDisk(str);
        Logger.debug("getBitmapFromDiskCache,url:".concat(String.valueOf(str)));
        synchronized (diskCacheLock) {
            // wait until the disk cache has been initialized
            while (initializing) {
                // Interrupts are swallowed and the loop waits again, so the only way out is
                // initDiskCache clearing initializing.
                try {
                    diskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            Bitmap bitmap = null;
            if (diskCache != null) {
                InputStream inputStream = null;
                try {
                    DiskCache.Snapshot snapshot = diskCache.get(hashKeyForDisk);
                    if (snapshot != null) {
                        Log.d("ImageCache", "Disk cache hit");
                        inputStream = snapshot.streams[0];
                        if (inputStream != null) {
                            FileDescriptor fd = ((FileInputStream) inputStream).getFD();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode only fills outWidth and outHeight so
                            // calculateInSampleSize can pick a sample size, here with no target
                            // limit; the second decode builds the bitmap.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFileDescriptor(fd, null, options);
                            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, Integer.MAX_VALUE, Integer.MAX_VALUE);
                            options.inJustDecodeBounds = false;
                            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                        }
                    }
                } catch (IOException e4) {
                    // Read errors are logged and return null, the same as a miss.
                    Log.e("ImageCache", "getBitmapFromDiskCache - ".concat(String.valueOf(e4)));
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e5) {
                        }
                    }
                }
            }
            return bitmap;
        }
    }


    public static File getDiskCacheFile(String str) {
        // Directories sit under the storage root, e.g. name "img" gives the root, File.separator,
        // then "img".
        return new File(StorageUtils.getRootPath() + File.separator + str);
    }

    // MD5 hex of the key, or its hashCode if MD5 is unavailable
    private static String hashKeyForDisk(String str) {
        String valueOf;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns the signed byte into 0 to 255, and one-digit results get
                // a leading zero. So byte -1 becomes "ff" and byte 10 becomes "0a", and MD5's 16
                // bytes give 32 hex characters.
                String toHexString = Integer.toHexString(b & 255);
                if (toHexString.length() == 1) {
                    stringBuilder.append('0');
                }
                stringBuilder.append(toHexString);
            }
            valueOf = stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            valueOf = String.valueOf(str.hashCode());
        }
        return valueOf;
    }

    @TargetApi(19)
    public static int getBitmapSize(Bitmap bitmap) {
        // Uses the most exact byte count each API level offers. Below API 12 it multiplies row
        // bytes by height: a 100x100 ARGB_8888 bitmap has 400-byte rows and counts as 40000.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static boolean shouldRecycleBitmaps() {
        return false;
    }

    /**
     * Defaults: 5 MiB memory and 10 MiB disk budgets, JPEG at quality 70, both levels on.
     * memCacheSize is read only in the ImageConfig constructor and diskCacheSize only in
     * initDiskCache, so later changes count only before those calls.
     */
    public static final class Builder {
        public int memCacheSize = 5242880;
        public int diskCacheSize = 10485760;
        public Bitmap.CompressFormat compressFormat = ImageConfig.defaultCompressFormat;
        public int compressQuality = 70;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        public File diskCacheDir;

        public Builder(String str) {
            diskCacheDir = ImageConfig.getDiskCacheFile(str);
        }
    }
}
