/*
 * Gson factory base that gives the base type and each of its subtypes one adapter built by the
 * subclass. create checks whether the requested raw type is assignable to the base class and
 * otherwise returns null, which makes Gson try its next factory.
 */
package com.evrovan.gson.heterogeneouslist.typeadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public abstract class BaseTypeAdapterFactory<BaseTypeT> implements TypeAdapterFactory {

	private final Class<BaseTypeT> mBaseTypeClass;

	protected BaseTypeAdapterFactory(Class<BaseTypeT> baseTypeClass) {
		mBaseTypeClass = baseTypeClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		if(mBaseTypeClass.isAssignableFrom(type.getRawType())) {
			return (TypeAdapter<T>) createTypeAdapter(gson);
		}
		else {
			return null;
		}
	}
	
	public abstract TypeAdapter<BaseTypeT> createTypeAdapter(Gson gson);
}
