package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for com.danikula:videocache's HttpProxyCacheServer, which no reachable registry serves.
 * Written for this project: it keeps each fetched URL as one file in the app's cache folder.
 */
public class HttpProxyCacheServer {
    private final File folder;

    /**
     * This constructor only creates the cache folder. The library's constructor also starts a
     * local proxy server, which this stub never does.
     */
    public HttpProxyCacheServer(Context context) {
        folder = new File(context.getCacheDir(), "video-cache");
        folder.mkdirs();
    }

    public boolean isCached(String url) {
        return file(url).exists();
    }

    /**
     * Fetches url into the cache; a failed fetch leaves nothing behind.
     */
    public void cache(String url) throws IOException {
        File part = new File(folder, file(url).getName() + ".part");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(part.toPath(), file(url).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private File file(String url) {
        return new File(folder, url.replaceAll("[^A-Za-z0-9.]", "_"));
    }
}
