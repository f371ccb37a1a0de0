/*
 * Wraps the Universal Image Loader singleton with two option sets: network images with a
 * placeholder and optional disk caching, and local files cached in memory only. initImageLoader
 * must run before any display call, and setCacheDirName before initImageLoader, because the
 * directory is fixed when the loader is built. Options are built on first use and kept;
 * setCacheOnDisk drops the network options so the next display rebuilds them with the new flag.
 * getBitMap finds an image that was already loaded, checking memory first, then disk.
 */
package com.evdevex.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evdevex.juyan.R;

import java.io.File;
import java.util.List;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoaderUtil {
    private static ImageLoaderUtil instance;
    /**
     * Subfolder of the library's cache directory; the empty default means the cache directory
     * itself.
     */
    private String cacheDirName = "";
    private boolean cacheOnDisk;
    private DisplayImageOptions options;
    private DisplayImageOptions localOptions;

    public static synchronized ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    public void setCacheDirName(String name) {
        cacheDirName = name;
    }

    public void setCacheOnDisk(boolean onDisk) {
        cacheOnDisk = onDisk;
        // Only the network options depend on this flag; localOptions are kept.
        options = null;
    }

    public void initImageLoader(Context context) {
        File dir = new File(StorageUtils.getCacheDirectory(context), cacheDirName);
        // Created up front so the disk cache has a directory to write to.
        dir.mkdirs();
        // Only the disk cache is configured and the rest uses library defaults; UnlimitedDiskCache
        // sets no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(dir))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** 网络图片，带占位图 */
    public void setImagebyurl(String url, ImageView view) {
        if (options == null) {
            // One placeholder covers loading, an empty or null url, and failure; EXACTLY scales
            // the decoded image down to the view's size.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_loading)
                    .showImageForEmptyUri(R.drawable.image_loading)
                    .showImageOnFail(R.drawable.image_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(cacheOnDisk)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /** 本地图片和视频缩略图，不缓存到磁盘 */
    public void setImagebyurl2(String url, ImageView view) {
        if (localOptions == null) {
            // No placeholders and no disk cache, since these images are already local.
            localOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, view, localOptions);
    }

    public void setImage(String fileUri, ImageView view) {
        setImagebyurl2(fileUri, view);
    }

    /** 已加载过的图片（内存或磁盘缓存中），没有则为 null */
    public Bitmap getBitMap(String url) {
        // Null or empty urls return at once without touching the loader.
        if (url == null || url.isEmpty()) {
            return null;
        }
        ImageLoader loader = ImageLoader.getInstance();
        // The memory cache can hold one url at several sizes; the first match is returned,
        // whatever its size.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
        if (!cached.isEmpty()) {
            return cached.get(0);
        }
        File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        // A disk hit is decoded at full size on the calling thread.
        return file == null ? null : android.graphics.BitmapFactory.decodeFile(file.getPath());
    }
}
