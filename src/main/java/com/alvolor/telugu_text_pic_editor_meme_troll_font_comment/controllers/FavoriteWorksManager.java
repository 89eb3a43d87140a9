/*
 * One shared instance, bound to the application context, loads the saved favorites from shared
 * preferences when it is built and keeps them in a map by work id. Adding and deleting change the
 * map at once. Each then writes the whole map as a JSON object of id to count on a background
 * thread and reports on the main thread. Toggling sends a POST to the server and, on success,
 * updates the work and any local favorite with the server's count; it leaves the map's membership
 * alone.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alvolor.boilerplate.utils.FbbApi;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FavoriteWork;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Favorite counts on the server, and the local favorites, kept on the device as a map from work id
 * to its number of favorites.
 */
public class FavoriteWorksManager {

    public interface ToggleFavoriteStatusOfTrendingWorkInServerListener {
        void onToggleFavoriteStatusOfTrendingWorkInServerSuccessful();
        void onToggleFavoriteStatusOfTrendingWorkInServerFailed(String errorMessage);
    }

    public interface AddTrendingWorkToFavoriteWorksListener {
        void onAddTrendingWorkToFavoriteWorksSuccessful(FavoriteWork favoriteWork);
        void onAddTrendingWorkToFavoriteWorksFailed(String errorMessage);
    }

    public interface DeleteSingleFavoriteWorkFromVaultListener {
        void onFavoriteWorkDeleteSuccessful();
        void onFavoriteWorkDeleteError();
    }

    private static final String FAVORITE_WORKS = "favoriteWorks";
    private static FavoriteWorksManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Posts save results back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by work id, so one work has at most one local favorite.
     */
    private final LinkedHashMap<String, FavoriteWork> favoriteWorks = new LinkedHashMap<>();

    private FavoriteWorksManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("favorite_works", Context.MODE_PRIVATE);
        try {
            // With nothing saved, the default "{}" gives an empty map.
            JSONObject stored = new JSONObject(preferences.getString(FAVORITE_WORKS, "{}"));
            for (Iterator<String> ids = stored.keys(); ids.hasNext(); ) {
                String id = ids.next();
                favoriteWorks.put(id, new FavoriteWork(id, stored.getInt(id)));
            }
        } catch (JSONException e) {
            // Stored text that does not parse leaves no favorites rather than only some of them.
            favoriteWorks.clear();
        }
    }

    public static synchronized FavoriteWorksManager getInstance(Context context) {
        // Rebuilt when the application context changes, which reloads the favorites from
        // preferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FavoriteWorksManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Adds or removes one favorite of the work on the server; on success the server's count and
     * the new state are written to the work, and the count to its local favorite if there is one.
     */
    public void toggleFavoriteStatusOfTrendingWorkInServer(final TrendingWork trendingWork, final boolean setAsFavorite, final ToggleFavoriteStatusOfTrendingWorkInServerListener listener) {
        // For work id abc and setAsFavorite true, this is "favorites?workId=abc&add=true".
        String query = "favorites?workId=" + Uri.encode(trendingWork.getId()) + "&add=" + setAsFavorite;
        FbbApi.executeApiRequest(context, "POST", query, new FbbApi.ApiRequestListener() {
            @Override
            public void onApiRequestSuccessful(JSONObject response) {
                // optInt gives 0 when the reply lacks the field, and that 0 is still written to
                // the work.
                int numberOfFavorites = response.optInt("numberOfFavorites");
                trendingWork.setNumberOfFavorites(numberOfFavorites);
                trendingWork.setIsAddedToFavorites(setAsFavorite);
                // Only the count of an existing local favorite is updated; adding to or removing
                // from the map is left to the add and delete methods.
                FavoriteWork favoriteWork = favoriteWorks.get(trendingWork.getId());
                if (favoriteWork != null) {
                    favoriteWork.setNumberOfFavorites(numberOfFavorites);
                }
                listener.onToggleFavoriteStatusOfTrendingWorkInServerSuccessful();
            }

            @Override
            public void onApiRequestError(String errorMessage) {
                // On failure, the work and the local favorite stay as they were.
                listener.onToggleFavoriteStatusOfTrendingWorkInServerFailed(errorMessage);
            }
        });
    }

    public FavoriteWork getFavoriteWorkFromId(String id) {
        return favoriteWorks.get(id);
    }

    public void addTrendingWorkToFavoriteWorksAsync(TrendingWork trendingWork, final AddTrendingWorkToFavoriteWorksListener listener) {
        // The favorite keeps the count the work had at this moment.
        final FavoriteWork favoriteWork = new FavoriteWork(trendingWork.getId(), trendingWork.getNumberOfFavorites());
        // A favorite with the same id replaces the earlier one. The map changes before the save,
        // whether or not the save then succeeds.
        favoriteWorks.put(favoriteWork.getId(), favoriteWork);
        saveFavoriteWorksAsync(() -> listener.onAddTrendingWorkToFavoriteWorksSuccessful(favoriteWork),
                () -> listener.onAddTrendingWorkToFavoriteWorksFailed("Could not save the favorite works"));
    }

    public void deleteSingleFavoriteWorkFromVaultAsync(FavoriteWork favoriteWork, DeleteSingleFavoriteWorkFromVaultListener listener) {
        // Removed from memory before the save. An id that is not present leaves the map as it was,
        // but it is still saved.
        favoriteWorks.remove(favoriteWork.getId());
        saveFavoriteWorksAsync(listener::onFavoriteWorkDeleteSuccessful, listener::onFavoriteWorkDeleteError);
    }

    /** Writes the favorites off the main thread, then runs onSaved or onError on it. */
    private void saveFavoriteWorksAsync(final Runnable onSaved, final Runnable onError) {
        // The JSON text is built on the calling thread, so the background thread only reads a
        // finished string and never the map.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (FavoriteWork favoriteWork : favoriteWorks.values()) {
            counts.put(favoriteWork.getId(), favoriteWork.getNumberOfFavorites());
        }
        final String json = new JSONObject(counts).toString();
        new Thread(() -> {
            // commit writes synchronously and returns whether it succeeded, which is why it runs
            // on its own thread.
            boolean saved = preferences.edit().putString(FAVORITE_WORKS, json).commit();
            // The chosen callback runs on the main thread through the handler.
            mainHandler.post(saved ? onSaved : onError);
        }).start();
    }
}
