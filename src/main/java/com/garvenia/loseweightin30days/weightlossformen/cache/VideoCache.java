/*
 * Pre-fetches video URLs into the proxy cache on a background thread and reports back on the main
 * thread. Each call builds its own HttpProxyCacheServer and fetches the URLs one by one in list
 * order. A URL that fails is logged and skipped, so the listener fires exactly once per download
 * call whatever the failures.
 */
package com.garvenia.loseweightin30days.weightlossformen.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.IOException;
import java.util.ArrayList;

public class VideoCache {

    public interface OnDownloadListener {
        /**
         * Called on the main thread once every URL was tried, fetched or not.
         */
        void onDownloaded();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        return new HttpProxyCacheServer(context);
    }

    public static void download(Context context, ArrayList<String> urls, OnDownloadListener listener) {
        HttpProxyCacheServer proxy = getProxy(context);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Fetching blocks, so it runs off the main thread. The list is read on this thread while
        // it runs, so callers must not change it meanwhile.
        new Thread(() -> {
            for (String url : urls) {
                try {
                    proxy.cache(url);
                } catch (IOException e) {
                    Log.w("VideoCache", "Could not fetch " + url, e);
                }
            }
            // Posting through a main-looper handler lets the listener update views directly.
            mainHandler.post(listener::onDownloaded);
        }).start();
    }
}
