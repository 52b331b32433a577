/*
 * Key/value pair with a static parser that turns a JSON array of objects into a list of these
 * pairs through Gson.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class CustomHeaders {
    public static final Companion Companion = new Companion();
    private String key;
    private String value;

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Gson builds the list from the wildcard TypeToken and, for a List target, produces an
         * ArrayList, which the cast then exposes; a null JSON string gives null.
         */
        public final ArrayList<CustomHeaders> parseJson(String jsonString) {
            Object headers = (new Gson()).fromJson(jsonString, (new TypeToken<List<? extends CustomHeaders>>() {
            }).getType());
            return (ArrayList)headers;
        }
    }
}
