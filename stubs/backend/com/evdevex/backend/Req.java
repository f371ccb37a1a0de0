package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: its params (query, form or multipart alike), the files it sent, the signed-in user. */
public class Req {
    final Backend backend;
    final Map<String, String> params = new LinkedHashMap<>();
    /** field name -> address of the kept file */
    final Map<String, String> files = new LinkedHashMap<>();
    JsonObject user;

    Req(Backend backend) {
        this.backend = backend;
    }

    /** The param, or null when it was not sent. */
    String get(String key) {
        return params.get(key);
    }

    /** The param, or the refusal "<message>" when it is missing or blank. */
    String need(String key, String message) {
        String v = params.get(key);
        if (Store.blank(v)) {
            throw new Backend.Refused(400, message);
        }
        return v;
    }

    /** A list param: a JSON array sent as text, or values separated by commas. */
    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        String v = params.get(key);
        if (Store.blank(v)) {
            return out;
        }
        if (v.trim().startsWith("[")) {
            JsonArray a = JsonParser.parseString(v).getAsJsonArray();
            for (JsonElement e : a) {
                out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
        } else {
            for (String s : v.split(",")) {
                if (!Store.blank(s)) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** Addresses of the files sent as key[0], key[1], ... (or as key alone). */
    List<String> fileList(String key) {
        List<String> out = new ArrayList<>();
        if (files.containsKey(key)) {
            out.add(files.get(key));
        }
        for (int i = 0; files.containsKey(key + "[" + i + "]"); i++) {
            out.add(files.get(key + "[" + i + "]"));
        }
        return out;
    }

    /** The rows of the page asked for: page from 1, limit rows a page (1 and 10 when not sent). */
    <T> List<T> page(List<T> rows) {
        int page = number("page", 1), limit = number("limit", 10);
        int from = Math.min(rows.size(), (page - 1) * limit);
        return rows.subList(from, Math.min(rows.size(), from + limit));
    }

    private int number(String key, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(params.get(key).trim()));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    String uid() {
        return Store.s(user, "id");
    }

    String groupid() {
        return Store.s(user, "groupid");
    }
}
