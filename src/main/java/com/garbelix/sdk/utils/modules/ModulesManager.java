/*
 * Sends the SDK's HTTP requests. ServiceCall.call takes a GPCServiceRequest and, on a background
 * thread, puts its parameters into the URL query and posts its body as a form through send. It
 * then hands the body or an error code to the request's listener on the main thread. send blocks
 * and can also be called directly, as NetTool does. serviceFactory always returns the one
 * ServiceFactory, whose single ServiceCall is shared by every caller.
 */
package com.garbelix.sdk.utils.modules;

import android.net.Uri;
import android.os.AsyncTask;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Holds the SDK's service settings and the service call that sends its requests.
 */
public class ModulesManager {
    private static final String TAG = "ModulesManager";
    private static final ServiceFactory SERVICE_FACTORY = new ServiceFactory();
    /**
     * Null until setServerUrl is called; this class only stores and returns it.
     */
    private static String serverUrl;

    public static ServiceFactory serviceFactory() {
        return SERVICE_FACTORY;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Sends the form to url with the method and answers the body. Throws when the server can't be
     * reached or answers another status than 200.
     */
    public static String send(String url, String method, Map<String, String> heads, Map<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 15 seconds with an IOException, which call turns
            // into code -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            // heads and form must both be non-null, since both are iterated.
            for (Map.Entry<String, String> head : heads.entrySet()) {
                connection.setRequestProperty(head.getKey(), head.getValue());
            }
            // Set after the caller's heads, so it replaces any Content-Type those carried.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The form becomes key=value pairs joined by &, encoded by Uri.Builder in map order;
            // for example {a=1, b=x y} gives a=1&b=x%20y.
            out.write(encode(Uri.EMPTY.buildUpon(), form).build().getEncodedQuery().getBytes("UTF-8"));
            out.close();
            // Any status but 200, 201 and 204 included, counts as a failure, so the body of such
            // an answer is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to the end of the stream in 4096-byte chunks, so the whole body is held in
            // memory before it is decoded as UTF-8.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * encodedQuery("") first clears any query the builder already has, so a request URL's own
     * query is replaced by its parameters; null values are sent as empty strings.
     */
    private static Uri.Builder encode(Uri.Builder builder, Map<String, String> fields) {
        builder.encodedQuery("");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            builder.appendQueryParameter(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        return builder;
    }

    public static class ServiceFactory {
        private final ServiceCall serviceCall = new ServiceCall();

        public ServiceCall getServiceCall() {
            return serviceCall;
        }
    }

    public static class ServiceCall {

        /**
         * Sends the request off the main thread and answers its listener on the main thread: the
         * body, or an occurred exception with code -1 when the request failed on its way.
         */
        public void call(final GPCServiceRequest request) {
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... params) {
                    // Parameters go into the URL and the body goes out as the form: a path with
                    // parameters {platform=test} becomes path?platform=test.
                    String url = encode(Uri.parse(request.getUrl()).buildUpon(), request.getParameters()).build().toString();
                    try {
                        return send(url, request.getMethod().name(), request.getHeads(), request.getBody());
                    } catch (IOException e) {
                        LogUtils.e(TAG, "call " + url, e);
                        // Only IOException is caught here; the listener then sees an occurred
                        // exception with code -1 and a null body.
                        return GPCException.exception("-1");
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    GPCServiceRequest.GPCServiceRequestFinishListener listener = request.getRequestFinishListener();
                    // The background result is either this exception or the body String, so
                    // anything that is not a GPCException is taken as the body.
                    if (result instanceof GPCException) {
                        listener.onFinished((GPCException) result, null, new GPCServiceRequest.ResponseExtraData());
                    } else {
                        listener.onFinished(GPCException.noneException(), (String) result, new GPCServiceRequest.ResponseExtraData());
                    }
                }
            }.execute();
        }
    }
}
