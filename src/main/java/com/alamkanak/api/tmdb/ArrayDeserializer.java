/*
 * Gson deserializer that turns any JSON value into a String, so one field can accept either a
 * single value or an array.
 */
package com.alamkanak.api.tmdb;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class ArrayDeserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // An array comes back as its compact JSON text, so ["a","b"] becomes the string ["a","b"];
        // a primitive such as 42 becomes "42"; objects and JSON null fall through to null.
        if (json instanceof JsonArray) {
            return json.getAsJsonArray().toString();
        } else if (json instanceof JsonPrimitive) {
            return json.getAsString();
        }
        return null;
    }
}
