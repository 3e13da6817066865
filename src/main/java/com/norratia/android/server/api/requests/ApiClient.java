/*
 * Turns one SDK call into an HTTP POST. The body starts as the JSON tree of a fresh
 * BaseDeviceRequestEntityModel, then takes the stored auth token and the caller's pairs. The reply
 * is read as GenericResponseModel of the given type. Network, status and parse failures all end as
 * null, and the connection is released on every path.
 */
package com.norratia.android.server.api.requests;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norratia.android.Norratia;
import com.norratia.android.server.model.data.BaseDeviceRequestEntityModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.session.SessionManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import sdk.ui.support.util.ResourceHelper;

/**
 * Posts one call to the SDK's server as JSON: the device fields, the stored auth token and the
 * call's own parameters, given as name and value pairs.
 */
public final class ApiClient {
    private ApiClient() {}

    /**
     * Returns null when the server can't be reached or doesn't answer with a status.
     */
    public static <T> GenericResponseModel<T> post(String path, Type responseType, Object... params) {
        Gson gson = new Gson();
        JsonObject body = gson.toJsonTree(new BaseDeviceRequestEntityModel()).getAsJsonObject();
        body.addProperty("auth_token", SessionManager.getInstance().getAuthToken());
        // Pairs are read as name then value; a trailing name without a value is dropped, and a
        // name that is not a String throws ClassCastException, which is not caught.
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.add((String) params[i], gson.toJsonTree(params[i + 1]));
        }

        HttpURLConnection connection = null;
        try {
            // The configured base is joined to the path with no separator, so it must end where
            // the paths begin, e.g. base ".../api/" plus "users/get".
            connection = (HttpURLConnection) new URL(ResourceHelper.getString("norratiaServerUrl") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting may take 10 s and each read 20 s before an IOException ends the call.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(gson.toJson(body).getBytes("UTF-8"));
            out.close();
            // Any status but 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                // The parameterized type makes Gson build response as the caller's class, e.g.
                // GenericResponseModel<UserModel>.
                return gson.fromJson(reader, TypeToken.getParameterized(GenericResponseModel.class, responseType).getType());
            } finally {
                reader.close();
            }
        } catch (IOException | JsonParseException e) {
            Norratia.Logger.warn("Request " + path + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
