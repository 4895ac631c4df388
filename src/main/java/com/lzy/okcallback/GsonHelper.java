/*
 * Keeps one shared Gson whose Integer and int adapter reads blank, "null" and non-numeric JSON
 * values as 0 instead of failing. Every static fromJson and toJson overload delegates to that
 * instance. Only the overload that takes a Gson lets a caller substitute another one, and it falls
 * back to the shared instance when given null.
 */
package com.lzy.okcallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import imagekey.ImageKeyUtil;

import java.io.Reader;
import java.lang.reflect.Type;

public class GsonHelper {

	private static Gson getGson() {
		return GsonHolder.gson;
	}

	/**
	 * The JVM initializes this holder only when getGson first reads its field, so the Gson is
	 * built lazily and thread-safely without locking.
	 */
	private static class GsonHolder {
		private static Gson gson = new GsonBuilder()
				.registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
				.registerTypeAdapter(Integer.TYPE, new IntegerTypeAdapter())
				.create();
	}

	private static class IntegerTypeAdapter implements JsonSerializer<Integer>,
			JsonDeserializer<Integer> {

		@Override
		public Integer deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			return parseInteger(json, typeOfT, context);
		}

		@Override
		public JsonElement serialize(Integer src, Type typeOfSrc,
				JsonSerializationContext context) {
			return toJsonPrimitive(src, typeOfSrc, context);
		}

		// Empty, "null" and non-numeric values are read as 0
		public Integer parseInteger(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// getAsString can throw for non-primitive elements; that exception is swallowed, so
			// the element still reaches getAsInt below.
			try {
				String p = json.getAsString();
				if ("".equals(p) || "null".equals(p)
						|| !ImageKeyUtil.isNumeric(p)) {
					return 0;
				}
			} catch (Exception e) {
			}
			try {
				// A string that Integer.parseInt rejects raises NumberFormatException here, which
				// is rethrown as JsonSyntaxException so Gson reports it as a parse error.
				return json.getAsInt();
			} catch (NumberFormatException e) {
				throw new JsonSyntaxException(e);
			}
		}

		public JsonElement toJsonPrimitive(Integer src, Type typeOfSrc,
				JsonSerializationContext context) {
			return new JsonPrimitive(src);
		}

	}

	public static <T> T fromJson(Reader json, Class<T> classOfT)
			throws JsonSyntaxException, JsonIOException {
		return getGson().fromJson(json, classOfT);
	}

	public static <T> T fromJson(String json, Class<T> classOfT)
			throws JsonIOException, JsonSyntaxException {
		return getGson().fromJson(json, classOfT);
	}

	public static <T> T fromJson(String json, Type typeOfT) {
		return getGson().fromJson(json, typeOfT);
	}

	public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
		// A caller-supplied Gson is used as is, so it does not get the Integer adapter above
		// unless it was built with one.
		gson = gson != null ? gson : getGson();
		return gson.fromJson(json, typeOfT);
	}

	public static <T> T fromJson(JsonReader reader, Type typeOfT)
			throws JsonIOException, JsonSyntaxException {
		return getGson().fromJson(reader, typeOfT);
	}

	public static <T> T fromJson(Reader json, Type typeOfT)
			throws JsonIOException, JsonSyntaxException {
		return getGson().fromJson(json, typeOfT);
	}

	public static String toJson(Object src) {
		return getGson().toJson(src);
	}

	public static String toJson(Object src, Type typeOfSrc) {
		return getGson().toJson(src, typeOfSrc);
	}

}
