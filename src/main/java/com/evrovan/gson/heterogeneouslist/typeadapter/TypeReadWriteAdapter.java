/*
 * Package-private contract for rebuilding a base-typed value from a parsed JSON tree, with the
 * reader passed alongside, and for writing such a value out.
 */
package com.evrovan.gson.heterogeneouslist.typeadapter;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

interface TypeReadWriteAdapter<BaseTypeT> {
	public BaseTypeT fromJsonTree(JsonElement json, JsonReader in);
	void write(JsonWriter out, BaseTypeT value) throws IOException;
}
