package me.adore.matchmaker.cache;

import com.bumptech.glide.load.b.a.f;
import com.bumptech.glide.load.b.b.e;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.b.b.k;

import java.io.File;

import me.adore.matchmaker.App;
import me.adore.matchmaker.storage.FileCache;

/**
 * Process-wide holder for one disk cache, bitmap pool and memory cache, reached through
 * getInstance.
 */
public class ImageCacheManager {

    private h bitmapPool;
    private f memoryCache;
    private com.bumptech.glide.load.b.b.a_2 diskCache;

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

    private static ImageCacheManager instance;

    public ImageCacheManager() {
        // The directory is "<app files dir>/imageloader"; 209715200 is 200 × 1024 × 1024.
        diskCache = e.a(new File(FileCache.getFilesDir(App.appContext).getAbsolutePath(), "imageloader"), 209715200 );
        k builder = new k(App.appContext);
        // Both sizes come from the same builder, so the pool and the memory cache are sized
        // together for this device.
        int bitmapSize = builder.a();
        int memroySize = builder.b();
        bitmapPool = new h(bitmapSize);
        memoryCache = new f(memroySize);
    }

    /**
     * The key includes the current app version name, so files stored under an earlier version name
     * are not found by this lookup.
     */
    public File getCacheFile(String url) {
        CacheKey key = new CacheKey(url, VersionSignature.create());
        return diskCache.a(key);
    }

    public com.bumptech.glide.load.b.b.a_2 getDiskCache() {
        return diskCache;
    }

    public h getBitmapPool() {
        return bitmapPool;
    }

    public f getMemoryCache() {
        return memoryCache;
    }
}
