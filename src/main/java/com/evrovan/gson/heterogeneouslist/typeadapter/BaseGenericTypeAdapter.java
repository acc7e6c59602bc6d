package com.evrovan.gson.heterogeneouslist.typeadapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TypeAdapter for a base type whose JSON objects carry a type tag field: reading picks the subtype
 * registered for the tag, writing uses the adapter of the value's own class. Subtypes are read and
 * written with Gson's delegate adapters (the factory is skipped, so there is no recursion).
 */
public abstract class BaseGenericTypeAdapter<BaseTypeT> extends TypeAdapter<BaseTypeT> {

	private final Gson mGson;
	private final String mTypeFieldName;
	private final Map<String, TypeReadWriteAdapter<BaseTypeT>> mTagAdapters = new LinkedHashMap<>();
	private final Map<Class<?>, TypeReadWriteAdapter<BaseTypeT>> mClassAdapters = new LinkedHashMap<>();

	protected BaseGenericTypeAdapter(Gson gson, String typeFieldName) {
		mGson = gson;
		mTypeFieldName = typeFieldName;
	}

	/**
	 * @param typeTag value of the type field that selects subtypeClass
	 */
	protected <SubTypeT extends BaseTypeT> void registerSubtypeAdapter(TypeAdapterFactory factory, Gson gson,
			Object typeTag, Class<SubTypeT> subtypeClass) {
		final TypeAdapter<SubTypeT> delegate = gson.getDelegateAdapter(factory, TypeToken.get(subtypeClass));
		TypeReadWriteAdapter<BaseTypeT> adapter = new TypeReadWriteAdapter<BaseTypeT>() {
			@Override
			public BaseTypeT fromJsonTree(JsonElement json, JsonReader in) {
				return delegate.fromJsonTree(json);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void write(JsonWriter out, BaseTypeT value) throws IOException {
				delegate.write(out, (SubTypeT) value);
			}
		};
		mTagAdapters.put(tagKey(gson.toJsonTree(typeTag)), adapter);
		mClassAdapters.put(subtypeClass, adapter);
	}

	private static String tagKey(JsonElement tag) {
		return tag == null || tag.isJsonNull() ? null : (tag.isJsonPrimitive() ? tag.getAsString() : tag.toString());
	}

	@Override
	public void write(JsonWriter out, BaseTypeT value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		TypeReadWriteAdapter<BaseTypeT> adapter = mClassAdapters.get(value.getClass());
		if (adapter == null) {
			throw new JsonParseException("no adapter registered for " + value.getClass().getName());
		}
		adapter.write(out, value);
	}

	@Override
	public BaseTypeT read(JsonReader in) throws IOException {
		JsonElement json = Streams.parse(in);
		if (json.isJsonNull()) {
			return null;
		}
		if (!json.isJsonObject()) {
			throw new JsonParseException("expected an object with field " + mTypeFieldName + ": " + json);
		}
		JsonObject object = json.getAsJsonObject();
		String tag = tagKey(object.get(mTypeFieldName));
		TypeReadWriteAdapter<BaseTypeT> adapter = mTagAdapters.get(tag);
		if (adapter == null) {
			throw new JsonParseException("unknown " + mTypeFieldName + ": " + tag);
		}
		return adapter.fromJsonTree(object, in);
	}
}
