package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import j6.n_2;
import j6.t_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Everything is kept in the private "reels_downloader" file: "list" holds the JSON history and
 * "isEmptyDownload" the flag.
 */
public class PreferencesHelper {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferencesHelper(Context context){
        preferences = context.getSharedPreferences("reels_downloader", Context.MODE_PRIVATE);
        // One editor serves the whole instance. Each save uses commit, which writes synchronously;
        // its success result is ignored.
        editor = preferences.edit();
    }

    public void editAndSaveList(ArrayList<DownloadFileDetails> list){
        j6.h_2 gson = new j6.h_2();
        // The whole list is serialized and replaces the previous value.
        String json = gson.d(list);
        editor.putString("list", json);
        editor.commit();
    }

    /**
     * May return null, so callers must check the result.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<DownloadFileDetails> loadDownloads(){
        j6.h_2 gson = new j6.h_2();
        String json = preferences.getString("list", "");
        Type type = new p6.a_2<ArrayList<DownloadFileDetails>>(){}.b;
        Object result = null;
        if (json != null) {
            q6.a_2 reader = new q6.a_2(new StringReader(json));
            reader.k = false;
            boolean isEmpty = true;
            // Read leniently; strict mode is restored afterwards
            reader.k = true;
            try {
                reader.J();
                // isEmpty turns false once the first token is read. After that, an end of input is
                // an error and is no longer treated as an empty document.
                isEmpty = false;
                result = gson.b(new p6.a_2<>(type)).a(reader);
            } catch (EOFException e) {
                // An empty document yields null
                if (!isEmpty) {
                    throw new t_2(e);
                }
            } catch (IllegalStateException e) {
                throw new t_2(e);
            } catch (IOException e) {
                throw new t_2(e);
            } catch (AssertionError e) {
                // Rethrown with a clearer message, keeping the original error as the cause.
                AssertionError error = new AssertionError("AssertionError (GSON 2.8.8): " + e.getMessage());
                error.initCause(e);
                throw error;
            } finally {
                // Runs even when parsing throws, so the flag never stays set.
                reader.k = false;
            }
            if (result != null) {
                try {
                    // Any content after the parsed value fails the whole load instead of being
                    // ignored.
                    if (reader.J() != q6.b_2.END_DOCUMENT) {
                        throw new n_2("JSON document was not fully consumed.");
                    }
                } catch (q6.d_2 e) {
                    throw new t_2(e);
                } catch (IOException e) {
                    throw new n_2(e);
                }
            }
        }
        return (ArrayList<DownloadFileDetails>) result;
    }

    public void editAndSaveBoolean(String key, boolean b){
        editor.putBoolean(key, b);
        editor.commit();
    }

    public boolean isEmptyDownload(){
        // True until the flag is first written.
        return preferences.getBoolean("isEmptyDownload", true);
    }
}
