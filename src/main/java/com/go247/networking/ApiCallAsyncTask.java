/*
 * Callers build the task, may turn on the progress dialog, and then pass the task to its own
 * execute, because doInBackground runs send on its first argument. send joins the path to
 * AbstractApiModel's base address and project name and sets the timeouts and the session cookie.
 * For a POST it also writes the request model as Gson JSON. Any IOException becomes a null result,
 * which onPostExecute turns into the NETWORK_ERROR toast.
 */
package com.go247.networking;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.Logger;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the app's server, sent with the stored session key. The reply's body goes to the
 * delegate on the main thread; when the server can't be reached a toast tells so instead.
 */
public class ApiCallAsyncTask extends AsyncTask<ApiCallAsyncTask, Void, String> implements AppConstants {
    private final Context context;
    private final String path;
    /**
     * Only POST_METHOD adds a body; any other value leaves HttpURLConnection's default GET, and
     * requestModel goes unused.
     */
    private final int method;
    private final Object requestModel;
    private final ApiCallAsyncTaskDelegate delegate;
    private boolean progressBarVisible;
    private ProgressDialog progressDialog;

    public ApiCallAsyncTask(Context context, String path, int method, Object requestModel, ApiCallAsyncTaskDelegate delegate) {
        this.context = context;
        this.path = path;
        this.method = method;
        this.requestModel = requestModel;
        this.delegate = delegate;
    }

    /**
     * Must be set before execute, because onPreExecute reads it.
     */
    public void setProgressBarVisible(boolean progressBarVisible) {
        this.progressBarVisible = progressBarVisible;
    }

    @Override
    protected void onPreExecute() {
        if (progressBarVisible) {
            // The dialog is indeterminate, and the user cannot cancel it.
            progressDialog = ProgressDialog.show(context, null, null, true, false);
        }
    }

    @Override
    protected String doInBackground(ApiCallAsyncTask... tasks) {
        try {
            return tasks[0].send();
        } catch (IOException e) {
            Logger.debug("Request " + path + " failed: " + e.getMessage());
            return null;
        }
    }

    private String send() throws IOException {
        // SERVER_BASE_PROJECT_NAME ends with a slash, so path is appended without a leading one.
        URL url = new URL(AbstractApiModel.SERVER_BASE_IP + AbstractApiModel.SERVER_BASE_PROJECT_NAME + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        // A timeout raises an IOException, so it ends up as the network toast.
        connection.setReadTimeout(30000);
        connection.setRequestProperty("Cookie", "session=" + new AppPreferenceManager(context).getSessionKey());
        if (method == POST_METHOD) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(requestModel).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and above read the error stream, so the delegate gets error bodies as text
        // too. If that stream is null, the body is empty and the delegate gets an empty string
        // rather than the toast.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
        }
        connection.disconnect();
        return body.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only a null from doInBackground takes this branch; an empty body still reaches the
        // delegate.
        if (response == null) {
            Toast.makeText(context, NETWORK_ERROR, Toast.LENGTH_SHORT).show();
        } else {
            delegate.apiCallResult(response);
        }
    }
}
