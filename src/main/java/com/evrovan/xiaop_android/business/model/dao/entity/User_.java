/*
 * Describes the User entity to the ObjectBox library: its database name, entity id, Java class,
 * the ordered list of stored properties, which property is the id, how to read that id from an
 * object and which factory supplies cursors. Each EntityInfo getter returns one of the static
 * constants, so every caller sees the same description. Query code uses the static Property
 * fields, such as uid or deptId, to name the column a condition applies to.
 */
package com.evrovan.xiaop_android.business.model.dao.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * User实体对象
 */
public final class User_ implements EntityInfo<User> {
	public static final String __DB_NAME = "User";
	public static final int __ENTITY_ID = 3;
	public static final String __ENTITY_NAME = "User";

	public static final Class<User> __ENTITY_CLASS = User.class;

	/**
	 * Returned by getCursorFactory; the store asks it for UserCursor instances when it reads or
	 * writes User objects.
	 */
	public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();

	@Internal
	static final UserIdGetter __ID_GETTER = new UserIdGetter();

	/**
	 * Static fields initialize in textual order, so this instance must be created before the
	 * Property constants below, which each receive it as their owning entity; moved further down,
	 * they would be given null.
	 */
	public final static User_ __INSTANCE = new User_();

	/**
	 * The arguments are the slot in __ALL_PROPERTIES (0), the property id (1), the Java type, the
	 * field name, true to mark the id property, and the database name. Only _id passes the id
	 * flag.
	 */
	public final static Property<User> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

	public final static Property<User> uid = new Property<>(__INSTANCE, 1, 2, String.class, "uid");

	public final static Property<User> uno = new Property<>(__INSTANCE, 2, 3, String.class, "uno");

	public final static Property<User> sex = new Property<>(__INSTANCE, 3, 4, String.class, "sex");

	public final static Property<User> realName = new Property<>(__INSTANCE, 4, 5, String.class, "realName");

	public final static Property<User> realPath = new Property<>(__INSTANCE, 5, 6, String.class, "realPath");

	public final static Property<User> descs = new Property<>(__INSTANCE, 6, 7, String.class, "descs");

	public final static Property<User> deptId = new Property<>(__INSTANCE, 7, 8, String.class, "deptId");

	public final static Property<User> deptIds = new Property<>(__INSTANCE, 8, 9, String.class, "deptIds");

	public final static Property<User> deptPath = new Property<>(__INSTANCE, 9, 10, String.class, "deptPath");

	public final static Property<User> wechat = new Property<>(__INSTANCE, 10, 11, String.class, "wechat");

	public final static Property<User> extphone = new Property<>(__INSTANCE, 11, 12, String.class, "extphone");

	public final static Property<User> mobphone = new Property<>(__INSTANCE, 12, 13, String.class, "mobphone");

	public final static Property<User> showmob = new Property<>(__INSTANCE, 13, 14, int.class, "showmob");

	public final static Property<User> masterId = new Property<>(__INSTANCE, 14, 15, String.class, "masterId");

	public final static Property<User> pinyinName = new Property<>(__INSTANCE, 15, 16, String.class, "pinyinName");

	public final static Property<User> jobdescr = new Property<>(__INSTANCE, 16, 17, String.class, "jobdescr");

	public final static Property<User> seatno = new Property<>(__INSTANCE, 17, 18, String.class, "seatno");

	public final static Property<User> seatdesc = new Property<>(__INSTANCE, 18, 19, String.class, "seatdesc");

	/**
	 * From here the slot and the property id differ: voipno sits at slot 19 but has id 22, while
	 * status (slot 22) keeps id 20. The slot must match the position in __ALL_PROPERTIES, while
	 * the id identifies the property itself, so reordering fields must not renumber ids.
	 */
	public final static Property<User> voipno = new Property<>(__INSTANCE, 19, 22, String.class, "voipno");

	public final static Property<User> extno = new Property<>(__INSTANCE, 20, 23, String.class, "extno");

	public final static Property<User> leadersDesc = new Property<>(__INSTANCE, 21, 25, String.class, "leadersDesc");

	public final static Property<User> status = new Property<>(__INSTANCE, 22, 20, int.class, "status");

	public final static Property<User> dismission = new Property<>(__INSTANCE, 23, 21, int.class, "dismission");

	public final static Property<User> buddyStatus = new Property<>(__INSTANCE, 24, 27, int.class, "buddyStatus");

	public final static Property<User> entrydate = new Property<>(__INSTANCE, 25, 28, long.class, "entrydate");

	public final static Property<User> leftdate = new Property<>(__INSTANCE, 26, 29, long.class, "leftdate");

	public final static Property<User> sid = new Property<>(__INSTANCE, 27, 26, String.class, "sid");

	/**
	 * Declared after every Property constant so that no entry is still null when the array is
	 * built; the order follows the first constructor argument, 0 through 27, for 28 entries.
	 */
	public final static Property<User>[] __ALL_PROPERTIES = new Property[]{
			_id,
			uid,
			uno,
			sex,
			realName,
			realPath,
			descs,
			deptId,
			deptIds,
			deptPath,
			wechat,
			extphone,
			mobphone,
			showmob,
			masterId,
			pinyinName,
			jobdescr,
			seatno,
			seatdesc,
			voipno,
			extno,
			leadersDesc,
			status,
			dismission,
			buddyStatus,
			entrydate,
			leftdate,
			sid
	};

	public final static Property<User> __ID_PROPERTY = _id;

	@Override
	public String getEntityName() {
		return __ENTITY_NAME;
	}

	@Override
	public int getEntityId() {
		return __ENTITY_ID;
	}

	@Override
	public Class<User> getEntityClass() {
		return __ENTITY_CLASS;
	}

	@Override
	public String getDbName() {
		return __DB_NAME;
	}

	@Override
	public Property<User>[] getAllProperties() {
		return __ALL_PROPERTIES;
	}

	@Override
	public Property<User> getIdProperty() {
		return __ID_PROPERTY;
	}

	@Override
	public IdGetter<User> getIdGetter() {
		return __ID_GETTER;
	}

	@Override
	public CursorFactory<User> getCursorFactory() {
		return __CURSOR_FACTORY;
	}

	/**
	 * Reads the _id field directly, so an object never stored reports whatever _id holds, and a
	 * null object throws NullPointerException.
	 */
	@Internal
	static final class UserIdGetter implements IdGetter<User> {
		@Override
		public long getId(User object) {
			return object._id;
		}
	}

}
