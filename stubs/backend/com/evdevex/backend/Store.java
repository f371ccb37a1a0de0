/*
 * Keeps every table as a list of rows in insertion order, behind one lock. Lookups scan the list
 * and hand back the stored rows themselves, so callers change data by editing those rows, and
 * insert numbers new rows from 10000 unless they already carry an id.
 */
package com.evdevex.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's data, in memory: tables of JSON rows whose field names are the keys the
 * app reads. Ids are numeric strings. Loaded from the seed file at start.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private int nextId = 10000;

    Store(File seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JsonObject byId(String table, String id) {
        return id == null ? null : first(table, "id", id);
    }

    public synchronized JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value.equals(s(row, field))) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(s(row, field))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row, giving it a new id unless it has one. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", newId());
        }
        table(table).add(row);
        return row;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Whether the text is missing or blank. */
    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A field as text, or null. */
    public static String s(JsonObject row, String field) {
        if (row == null || !row.has(field) || row.get(field).isJsonNull()) {
            return null;
        }
        JsonElement e = row.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
