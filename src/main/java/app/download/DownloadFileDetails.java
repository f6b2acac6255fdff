/*
 * Record of one saved download that PreferencesHelper serialises with Gson into the stored history
 * list; every field except imagePath is fixed at construction.
 */
package app.download;

public class DownloadFileDetails {
    public final String name;
    /**
     * Starts as the remote profile picture URL from PairedCallback and is replaced by the local
     * JPEG path once DownloadCompleteReceiver saves the image.
     */
    public String imagePath;
    /**
     * Local path of the .mp4 file the download manager writes to.
     */
    public final String videoPath;
    public final String url;
    public final String text;
    /**
     * Space-separated '#' words taken from text, or null when text has none.
     */
    public final String hashTag;

    public DownloadFileDetails(String name, String imagePath, String videoPath, String url, String text, String hashTag) {
        this.name = name;
        this.imagePath = imagePath;
        this.videoPath = videoPath;
        this.url = url;
        this.text = text;
        this.hashTag = hashTag;
    }

    @Override
    public String toString() {
        return "DownloadFileDetails{" +
                "name='" + name + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", hashTag='" + hashTag + '\'' +
                '}';
    }
}
