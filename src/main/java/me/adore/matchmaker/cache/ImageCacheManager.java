/*
 * Lazily creates one holder for the caches Glide is configured with: a disk LRU cache, a bitmap
 * pool and a memory cache, the last two sized by Glide's MemorySizeCalculator for this device.
 * ImageManager reads the three getters when it sets up Glide, and getCacheFile looks up a url in
 * the same disk cache.
 */
package me.adore.matchmaker.cache;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import java.io.File;

import me.adore.matchmaker.App;
import me.adore.matchmaker.storage.FileCache;

public class ImageCacheManager {

    private LruBitmapPool bitmapPool;
    private LruResourceCache memoryCache;
    private DiskCache diskCache;

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }

        return instance;
    }

    private static volatile ImageCacheManager instance;

    public ImageCacheManager() {
        // The disk cache lives in an imageloader folder under the app files directory, capped at
        // 209715200 bytes, which is 200 × 1024 × 1024.
        diskCache = DiskLruCacheWrapper.get(new File(FileCache.getFilesDir(App.appContext).getAbsolutePath(), "imageloader"), 209715200 );
        MemorySizeCalculator calculator = new MemorySizeCalculator(App.appContext);
        // Both sizes come from the same calculator, so the pool and the memory cache are sized
        // together for this device.
        int bitmapSize = calculator.getBitmapPoolSize();
        int memorySize = calculator.getMemoryCacheSize();
        bitmapPool = new LruBitmapPool(bitmapSize);
        memoryCache = new LruResourceCache(memorySize);
    }

    public File getCacheFile(String url) {
        // The key carries the current version name, so a file cached under another version name is
        // not found.
        CacheKey key = new CacheKey(url, VersionSignature.create());
        return diskCache.get(key);
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public LruBitmapPool getBitmapPool() {
        return bitmapPool;
    }

    public LruResourceCache getMemoryCache() {
        return memoryCache;
    }
}
