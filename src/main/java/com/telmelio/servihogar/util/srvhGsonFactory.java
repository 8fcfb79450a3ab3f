package com.telmelio.servihogar.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.telmelio.android.core.comm.GsonFactory;

import java.io.IOException;

/**
 * The app's Gson: stock Gson, except that a Boolean or boolean also reads a JSON number (non-zero
 * is true), because create answers with the new id where the client expects a Boolean. A text
 * reads as Boolean.parseBoolean, as in stock Gson. Untyped numbers stay Double.
 */
public class srvhGsonFactory implements GsonFactory {

    private static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextDouble() != 0;
                case STRING:
                    return Boolean.parseBoolean(in.nextString());
                default:
                    return in.nextBoolean();
            }
        }
    };

    @Override
    public Gson newInstance() {
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, BOOLEAN)
                .registerTypeAdapter(boolean.class, BOOLEAN)
                .create();
    }
}
