/*
 * The server side of the realtime database stand-in (see FirebaseDatabase): what the REST
 * stand-in and the start use to read the tree at once and to load it from a JSON file.
 */
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DatabaseServer {

    private DatabaseServer() {
    }

    /**
     * The node at path as it is now, without waiting for the main looper.
     */
    public static DataSnapshot read(Context context, String path) {
        return FirebaseDatabase.getInstance(FirebaseApp.getInstance(context.getPackageName())).tree.read(path);
    }

    /**
     * Replaces the whole tree with the JSON file's content.
     */
    public static void load(Context context, File json) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8);
        FirebaseDatabase.getInstance(FirebaseApp.getInstance(context.getPackageName())).getReference().setValue(toValue(new JSONObject(text)));
    }

    private static Object toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toValue(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
