package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import app.download.ui.ActionRunnable;

import java.io.File;

import r1.j_2;
import r1.o_2;
import r1.p_2;

import s1.l_2;

/**
 * Builds and queues one request per run, then always posts ActionRunnable to the handler.
 */
public class DownloadTask implements Runnable{

    public String url;
    public String imagePath;
    public String videoPath;
    public String name;
    public Context context;
    public DownloadManager downloadManager;
    public Handler handler;
    public boolean shouldDownload;
    public File outputDir;
    public String description;
    public String previousUrl;
    public static final int DEFAULT_STATE = 0;
    public PreferencesHelper historyStore;
    public boolean isCached;

    public DownloadTask(Context context, Handler handler, String url){
        this.context = context;
        this.handler =  handler;
        this.url = url;
        this.shouldDownload = true;
        this.outputDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        this.isCached = false;
        this.previousUrl = null;
        this.historyStore = new PreferencesHelper(context);
    }

    @Override
    public void run() {
        // A URL counts as Instagram only if it contains one of these three prefixes anywhere,
        // since contains is used, not startsWith.
        if(!url.contains("https://www.instagram.com/reel/")
                && !url.contains("https://www.instagram.com/tv/")
                && !url.contains("https://www.instagram.com/p/"))
            shouldDownload = false;

        String link = null;
        // Only the first matching suffix is stripped. A URL carrying none of the three is rejected
        // even when its path matched; ".../reel/abc/?utm_medium=copy_link" becomes
        // ".../reel/abc/".
        if(url.contains("?utm_source=ig_web_copy_link")){
            link = url.replace("?utm_source=ig_web_copy_link", "");
        }
        else if(url.contains("?utm_medium=copy_link")){
            link = url.replace("?utm_medium=copy_link", "");
        }
        else if(url.contains("?utm_medium=share_sheet")){
            link = url.replace("?utm_medium=share_sheet", "");
        }
        else{
            shouldDownload = false;
        }

        // link is non-null here, because every branch that leaves it null clears shouldDownload.
        // The flag is never set back to true, so after one rejection later runs of this task skip
        // the download.
        if(shouldDownload) {

            // For example ".../reel/abc/" becomes ".../reel/abc/?__a=1".
            String jsonURL = link + "?__a=1";

            Context context = this.context;
            s1.b_2 network = new s1.b_2(new s1.g_2());
            Context applicationContext = context.getApplicationContext();
            l_2 networkUtility = new l_2(applicationContext);

            p_2 queue = new p_2(new s1.d_2(networkUtility), network);

            // Stop any running dispatchers before starting new ones
            r1.d_2 cacheDispatcher = queue.i;
            if (cacheDispatcher != null) {
                cacheDispatcher.n = true;
                cacheDispatcher.interrupt();
            }
            for (j_2 network2 : queue.h) {
                if (network2 != null) {
                    network2.n = true;
                    network2.interrupt();
                }
            }
            // One cache dispatcher plus one network dispatcher per slot of queue.h, so that
            // array's length sets the thread count.
            cacheDispatcher = new r1.d_2(
                    queue.c, queue.d, queue.e, queue.g);
            queue.i = cacheDispatcher;
            cacheDispatcher.start();
            for (int i = 0; i < queue.h.length; i++) {
                j_2 networkDispatcher = new j_2(
                        queue.d, queue.f, queue.e, queue.g);
                queue.h[i] = networkDispatcher;
                networkDispatcher.start();
            }
            // The target file is named by a millisecond timestamp in the app's Downloads
            // directory. It is handed to the callback along with this task.
            String fileName = String.valueOf(System.currentTimeMillis()) + ".mp4";
            File dir = new File(outputDir + "/" + fileName);
            o_2 request = new s1.h_2(DEFAULT_STATE, jsonURL,
                    null, new PairedCallback(this, dir), MultiTypeHandler.ERROR_LISTENER);
            // Add the request to the queue
            request.q = queue;
            // queue.b is modified only while holding its own lock.
            synchronized (queue.b) {
                queue.b.add(request);
            }
            // Each request takes the next value of the counter queue.a.
            request.p = queue.a.incrementAndGet();
            request.d("add-to-queue");
            queue.a(request, DEFAULT_STATE);
            if (!request.r) {
                queue.d.add(request);
            } else {
                queue.c.add(request);
            }
        }
        // Posted even when the URL was rejected and nothing was queued.
        handler.post(new ActionRunnable(this));
    }
}
