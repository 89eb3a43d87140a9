/*
 * Sends one HTTP request to the server whose base address comes from a string resource, reading
 * the whole reply as a JSON object on a pool thread. doInBackground returns either the parsed
 * JSONObject or an error String. onPostExecute picks the listener's success or error callback by
 * that type. A network failure, an empty body and unparsable JSON each end up as error text.
 */
package com.alvolor.boilerplate.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.alvolor.boilerplate.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Requests to the app's server, whose base address is the apiBaseUrl setting. Answers are JSON
 * objects; a failed one carries its text under "error".
 */
public class FbbApi {

    public interface ApiRequestListener {
        void onApiRequestSuccessful(JSONObject response);
        void onApiRequestError(String errorMessage);
    }

    /** Starts one request in the background; the listener hears on the main thread. */
    public static ExecuteApiRequestAsyncTask executeApiRequest(Context context, String method, String pathAndQuery, ApiRequestListener listener) {
        ExecuteApiRequestAsyncTask task = new ExecuteApiRequestAsyncTask(context.getString(R.string.apiBaseUrl) + pathAndQuery, method, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public static class ExecuteApiRequestAsyncTask extends AsyncTask<Void, Void, Object> {
        private final String address;
        private final String method;
        private final ApiRequestListener listener;

        ExecuteApiRequestAsyncTask(String address, String method, ApiRequestListener listener) {
            this.address = address;
            this.method = method;
            this.listener = listener;
        }

        /** Returns the parsed answer, or the error text. */
        @Override
        protected Object doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setRequestMethod(method);
                int code = connection.getResponseCode();
                // Codes of 400 and up put their body on the error stream, so that is where the
                // server's error text is read from.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                // The delimiter \A matches only at the start of input, so next() returns the whole
                // body as one token.
                JSONObject response = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                connection.disconnect();
                // Only 200 counts as success. For 404 with the body {} the result is the text
                // "HTTP 404"; if the body has an "error" field, the result is that field.
                return code == HttpURLConnection.HTTP_OK ? response : response.optString("error", "HTTP " + code);
            } catch (Exception e) {
                // Any exception here becomes error text for the listener.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof JSONObject) {
                listener.onApiRequestSuccessful((JSONObject) result);
            } else {
                listener.onApiRequestError((String) result);
            }
        }
    }
}
