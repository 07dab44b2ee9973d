// Stand-in for AndroidVideoCache (com.danikula.videocache): no local proxy. For a URL it fills a file
// in the cache directory from the server on a background thread, and tells the CacheListeners
// registered for that URL the percent available, on the main thread.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> filling = new HashSet<>();

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    /** The file:// URI of the cache file once fully cached; else the URL itself, and the cache starts filling. */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        fill(url);
        // The library would hand back a URL on its local proxy here; in this stub the player reads
        // the remote URL directly.
        return url;
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    /** The cache file of the URL (md5 of the URL plus its extension); it exists only when complete. */
    public File getCacheFile(String url) {
        String path = String.valueOf(Uri.parse(url).getPath());
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheRoot, name + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Also starts filling the cache, so a listener waiting for 100 is told even when nothing plays. */
    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            if (!listeners.containsKey(url)) {
                listeners.put(url, new ArrayList<>());
            }
            listeners.get(url).add(listener);
        }
        if (isCached(url)) {
            File file = getCacheFile(url);
            mainHandler.post(() -> listener.onCacheAvailable(file, url, 100));
        } else {
            // The library caches only what a client reads through its proxy; registering a
            // listener alone fetches nothing there.
            fill(url);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    private void fill(final String url) {
        synchronized (filling) {
            if (!filling.add(url)) {
                return;
            }
        }
        Thread thread = new Thread(() -> {
            File file = getCacheFile(url);
            File part = new File(file.getPath() + ".download");
            HttpURLConnection connection = null;
            try {
                cacheRoot.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                long length = connection.getContentLength();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read, percent = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // 100 is told only once the whole file is in place.
                        if (length > 0 && Math.min(99, done * 100 / length) != percent) {
                            percent = (int) Math.min(99, done * 100 / length);
                            notifyListeners(part, url, percent);
                        }
                    }
                }
                if (!part.renameTo(file)) {
                    throw new IOException("Cannot move " + part + " to " + file);
                }
                notifyListeners(file, url, 100);
            } catch (IOException e) {
                Log.w("HttpProxyCacheServer", "Caching " + url + " failed", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                part.delete();
                synchronized (filling) {
                    filling.remove(url);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void notifyListeners(final File cacheFile, final String url, final int percent) {
        mainHandler.post(() -> {
            List<CacheListener> list;
            synchronized (listeners) {
                list = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<>();
            }
            for (CacheListener listener : list) {
                listener.onCacheAvailable(cacheFile, url, percent);
            }
        });
    }

    public static class Builder {

        private File cacheRoot;

        /**
         * The context is ignored, and the cache directory stays null unless cacheDirectory is
         * called. The library's Builder picks a default cache folder from the context.
         */
        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot);
        }
    }
}
