/*
 * Turns a pasted Instagram post link into a download request. It checks the link's path, strips
 * one known share-tracking query and, if both succeed, requests the post's JSON with Volley,
 * handing the reply to PairedCallback along with a timestamp-named .mp4 file. The fields double as
 * the task's result: PairedCallback fills in name, imagePath, videoPath, description and
 * downloadManager, or sets failed. Each run ends by posting an ActionRunnable to the handler
 * without waiting for the reply, so at that moment the reply fields are still unset; a failed
 * reply later posts a second ActionRunnable.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import app.download.ui.ActionRunnable;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class DownloadTask implements Runnable{

    public String url;
    public String imagePath;
    public String videoPath;
    public String name;
    public Context context;
    public DownloadManager downloadManager;
    public Handler handler;
    /**
     * Starts true and is cleared by run when the link fails either check; nothing here sets it
     * back to true.
     */
    public boolean shouldDownload;
    public File outputDir;
    public String description;
    public String previousUrl;
    public PreferencesHelper historyStore;
    public boolean isCached;
    /**
     * Set by PairedCallback when the JSON reply lacks one of the keys it reads.
     */
    public boolean failed;

    public DownloadTask(Context context, Handler handler, String url){
        this.context = context;
        this.handler =  handler;
        this.url = url;
        this.shouldDownload = true;
        // App-specific external Downloads directory; the video file is created inside it.
        this.outputDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        this.isCached = false;
        this.previousUrl = null;
        this.historyStore = new PreferencesHelper(context);
    }

    @Override
    public void run() {
        // These are plain substring checks, so a prefix anywhere in the string passes.
        if(!url.contains("https://www.instagram.com/reel/")
                && !url.contains("https://www.instagram.com/tv/")
                && !url.contains("https://www.instagram.com/p/"))
            shouldDownload = false;

        String link = null;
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

        if(shouldDownload) {

            String jsonURL = link + "?__a=1";

            Context context = this.context;
            BasicNetwork network = new BasicNetwork(new HurlStack());
            Context applicationContext = context.getApplicationContext();
            File cacheDir = new File(applicationContext.getCacheDir(), "volley");

            // Each run builds a new queue, with its disk cache in the app cache's 'volley' folder.
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

            // Stops any running dispatchers before starting new ones: one cache dispatcher plus
            // the network dispatchers.
            queue.start();
            // The queue serves only this task's request, so its dispatchers stop once it finishes.
            queue.addRequestFinishedListener(finished -> queue.stop());
            // The name is fixed here from the current time in milliseconds, and PairedCallback
            // downloads the video into this exact file.
            String fileName = String.valueOf(System.currentTimeMillis()) + ".mp4";
            File file = new File(outputDir + "/" + fileName);
            // The request has no body. Success goes to PairedCallback with this task and file;
            // errors go only to the shared print-only listener, so a network error never sets
            // failed.
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, jsonURL,
                    null, new PairedCallback(this, file), MultiTypeHandler.ERROR_LISTENER);
            // Add the request to the queue
            queue.add(request);
        }
        // Runs whether or not a request was sent.
        handler.post(new ActionRunnable(this));
    }
}
