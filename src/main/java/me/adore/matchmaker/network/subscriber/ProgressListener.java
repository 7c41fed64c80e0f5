package me.adore.matchmaker.network.subscriber;

/**
 * Told on the main thread how far a download has got.
 */
public interface ProgressListener {
    /**
     * @param progress percent done, 0 to 100
     */
    void onProgress(int progress);
}
