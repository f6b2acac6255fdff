/*
 * Keeps the download history and one flag in the app's private 'reels_downloader'
 * SharedPreferences. The history is the whole list, stored as one Gson JSON string under 'list'
 * and checked on reading for trailing content; 'isEmptyDownload' records whether anything has been
 * saved. Each helper creates one editor, and every write commits synchronously.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferencesHelper {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferencesHelper(Context context){
        preferences = context.getSharedPreferences("reels_downloader", Context.MODE_PRIVATE);
        // This editor is reused for every write, and each put is followed by a commit, so no
        // change is left pending.
        editor = preferences.edit();
    }

    public void editAndSaveList(ArrayList<DownloadFileDetails> list){
        Gson gson = new Gson();
        // The whole list is rewritten each time, so callers must include the old entries to keep
        // them.
        String json = gson.toJson(list);
        editor.putString("list", json);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DownloadFileDetails> loadDownloads(){
        Gson gson = new Gson();
        // A missing key gives the empty default, which the empty-document branch turns into a null
        // return rather than an empty list.
        String json = preferences.getString("list", "");
        Type type = new TypeToken<ArrayList<DownloadFileDetails>>(){}.getType();
        Object result = null;
        if (json != null) {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(false);
            boolean isEmpty = true;
            // Read leniently; strict mode is restored afterwards
            reader.setLenient(true);
            try {
                reader.peek();
                // Once peek has succeeded, a later EOF means the document ended early and is
                // reported as a syntax error.
                isEmpty = false;
                result = gson.getAdapter(TypeToken.get(type)).read(reader);
            } catch (EOFException e) {
                // An empty document yields null
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                AssertionError error = new AssertionError("AssertionError (GSON 2.8.8): " + e.getMessage());
                error.initCause(e);
                throw error;
            } finally {
                reader.setLenient(false);
            }
            if (result != null) {
                try {
                    // Strict mode is back on here, so any non-whitespace after the value makes
                    // peek throw MalformedJsonException, rethrown as JsonSyntaxException; '[] []'
                    // is one example.
                    if (reader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        // The adapter was built for ArrayList<DownloadFileDetails>, so result is that list or
        // null.
        return (ArrayList<DownloadFileDetails>) result;
    }

    public void editAndSaveBoolean(String key, boolean b){
        editor.putBoolean(key, b);
        editor.commit();
    }

    public boolean isEmptyDownload(){
        // Reads true until editAndSaveBoolean stores false, which DownloadCompleteReceiver does
        // after the first saved download.
        return preferences.getBoolean("isEmptyDownload", true);
    }
}
