/*
 * Describes the AdInfo entity to ObjectBox: its names and entity id, one Property per stored
 * field, the to-many link to AdImg, and the factory and id getter the store uses to create cursors
 * and read ids. Every member is static, and the EntityInfo methods only return those constants.
 * Queries such as equal(AdInfo_.code, ...) and the store therefore share one description of the
 * class.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class AdInfo_ implements EntityInfo<AdInfo> {

    public static final String __DB_NAME = "AdInfo";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "AdInfo";

    public static final Class<AdInfo> __ENTITY_CLASS = AdInfo.class;

    public static final CursorFactory<AdInfo> __CURSOR_FACTORY = new AdInfoCursor.Factory();

    @Internal
    static final AdInfoIdGetter __ID_GETTER = new AdInfoIdGetter();

    /**
     * Declared before the Property fields because static fields initialise top to bottom and each
     * Property takes this instance; moved below them, they would receive null.
     */
    public final static AdInfo_ __INSTANCE = new AdInfo_();

    /**
     * Arguments are this entity, the ordinal in __ALL_PROPERTIES, the property id, the Java type
     * and the name; the two extra arguments mark id as the id property and give its stored name.
     */
    public final static Property<AdInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<AdInfo> code = new Property<>(__INSTANCE, 1, 2, String.class, "code");
    public final static Property<AdInfo> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");
    public final static Property<AdInfo> owner = new Property<>(__INSTANCE, 3, 4, String.class, "owner");
    public final static Property<AdInfo> position = new Property<>(__INSTANCE, 4, 5, int.class, "position");
    public final static Property<AdInfo> cts = new Property<>(__INSTANCE, 5, 6, long.class, "cts");
    public final static Property<AdInfo> sts = new Property<>(__INSTANCE, 6, 7, long.class, "sts");
    public final static Property<AdInfo> ets = new Property<>(__INSTANCE, 7, 8, long.class, "ets");

    /**
     * The order must match each Property's ordinal (id is 0, ets is 7), and the array has to come
     * after the property fields or it would hold nulls.
     */
    public final static Property<AdInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            code,
            title,
            owner,
            position,
            cts,
            sts,
            ets
    };

    public final static Property<AdInfo> __ID_PROPERTY = id;

    /**
     * Links one AdInfo to many AdImg rows through AdImg_.adInfoId. The first getter reads the list
     * side from an AdInfo and the second reads the ToOne back-link from an AdImg, so the relation
     * can reach both ends.
     */
    public final static RelationInfo<AdInfo, AdImg> imgs = new RelationInfo<>(__INSTANCE,
            AdImg_.__INSTANCE,
            new ToManyGetter<AdInfo>() {
                @Override
                public List<AdImg> getToMany(AdInfo entity) {
                    return entity.getImgs();
                }

            },
            AdImg_.adInfoId,
            new ToOneGetter<AdImg>() {
                @Override
                public ToOne<AdInfo> getToOne(AdImg entity) {
                    return entity.adInfo;
                }

            }
    );

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AdInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AdInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AdInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AdInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AdInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    @Internal
    static final class AdInfoIdGetter implements IdGetter<AdInfo> {
        @Override
        public long getId(AdInfo object) {
            // Reads the field directly; 0 means the object has not been stored yet.
            return object.id;
        }
    }

}
