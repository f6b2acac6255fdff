/*
 * Media item description offered through two constructors: a short form with url, mime,
 * description, md5 and notify, and a long form that adds file name, identifier, quality and
 * progress.
 */
package config;

public class MediaSpec {
    public MediaSpec(String url, String mime, String desc, String md5, boolean notify) {
    }

    public MediaSpec(String fileName, String url, String mimeType, String description, String md5, String identifier, boolean unread, int quality, int progress) {

    }
}
