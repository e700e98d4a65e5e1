package com.ralvilin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class Util {

    /**
     * The server's error body {"errors":["a","b"]} gives "a\nb"; any other body is returned as it
     * is. Without a response body, the error's own message (or a generic text) is returned.
     */
    public static String parseErrorMessages(RetrofitError error) {
        String body = null;
        try {
            body = IOUtils.toString(error.getResponse().getBody().in(), "UTF-8");
        } catch (Exception e) {
            // no response or no body
        }
        if (TextUtils.isEmpty(body)) {
            return error.getMessage() != null ? error.getMessage() : "Could not reach the server";
        }
        try {
            JSONArray errors = new JSONObject(body).getJSONArray("errors");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < errors.length(); i++) {
                if (i > 0) {
                    sb.append("\n");
                }
                sb.append(errors.getString(i));
            }
            return sb.toString();
        } catch (JSONException e) {
            return body;
        }
    }

    /**
     * Writes the bitmap as png into the cache dir; null for a null bitmap.
     */
    public static TypedFile createTypedFileFromBitmap(Context context, Bitmap bitmap) {
        return createTypedFileFromBitmap(context, "png", bitmap);
    }

    /**
     * Writes the bitmap into a new file of the cache dir, as png for "png" and as jpeg otherwise.
     * Returns null for a null bitmap or when the file cannot be written.
     */
    public static TypedFile createTypedFileFromBitmap(Context context, String extension, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        boolean png = "png".equalsIgnoreCase(extension);
        try {
            File file = File.createTempFile("image", "." + extension, context.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return new TypedFile(png ? "image/png" : "image/jpeg", file);
        } catch (IOException e) {
            return null;
        }
    }
}
