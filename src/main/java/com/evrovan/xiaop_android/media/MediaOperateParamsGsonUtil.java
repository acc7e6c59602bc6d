/*
 * Converts lists of MediaOperateParams to and from JSON through one shared Gson, built once in the
 * static block before any call can use it. That Gson writes null fields and has a factory
 * registered for MediaOperateParams. The factory hands out a type adapter built with the key name
 * "mediaOperateType" and four pairs, each matching a MediaOperateType value to a concrete params
 * class, so one list can carry the different subclasses.
 */
package com.evrovan.xiaop_android.media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gson.heterogeneouslist.typeadapter.BaseGenericTypeAdapter;
import com.evrovan.gson.heterogeneouslist.typeadapter.BaseTypeAdapterFactory;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaDiskFileOperateParams;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;

import java.util.List;

public final class MediaOperateParamsGsonUtil {
    private static Gson mGson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written out as JSON null instead of being dropped from the output.
        builder.serializeNulls();
        builder.registerTypeAdapterFactory(new MediaOperateParamsAdapterFactory());
        mGson = builder.create();
    }

    public static String toJson(List<MediaOperateParams> mediaOperateParamsList) {
        return mGson.toJson(mediaOperateParamsList);
    }

    public static List<MediaOperateParams> fromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic type List<MediaOperateParams>, so
        // Gson routes each element through the registered factory.
        return mGson.fromJson(json, new TypeToken<List<MediaOperateParams>>() {
        }.getType());
    }

    public static class MediaOperateParamsAdapterFactory extends BaseTypeAdapterFactory<MediaOperateParams> {

        public MediaOperateParamsAdapterFactory() {
            super(MediaOperateParams.class);
        }

        @Override
        public TypeAdapter<MediaOperateParams> createTypeAdapter(Gson gson) {
            return new MediaOperateParamsTypeAdapter(gson, this);
        }

        private static class MediaOperateParamsTypeAdapter extends BaseGenericTypeAdapter<MediaOperateParams> {

            public MediaOperateParamsTypeAdapter(Gson gson, TypeAdapterFactory factory) {
                // The string passed here is the property name paired with the subtype keys
                // registered below; renaming it breaks reading of JSON already stored.
                super(gson, "mediaOperateType");
                // Each MediaOperateType value must map to exactly one subclass for round-tripping
                // to work.
                registerSubtypeAdapter(factory, gson, MediaOperateType.MESSAGE, MediaMessageOperateParams.class);
                registerSubtypeAdapter(factory, gson, MediaOperateType.DISK_FILE, MediaDiskFileOperateParams.class);
                registerSubtypeAdapter(factory, gson, MediaOperateType.CUSTOM, MediaCustomOperateParams.class);
                registerSubtypeAdapter(factory, gson, MediaOperateType.CODE, MediaCodeOperateParams.class);
            }
        }
    }
}
