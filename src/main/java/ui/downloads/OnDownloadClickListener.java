package ui.downloads;

/**
 * Marks the host of a {@link DownloadsAdapter}; the click listeners cast it back to the downloads
 * page.
 */
public interface OnDownloadClickListener {
}
