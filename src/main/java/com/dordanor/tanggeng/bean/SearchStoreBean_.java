/*
 * Gives ObjectBox the metadata for SearchStoreBean: entity id 3, three properties, and id as the
 * long key. MyObjectBox registers __INSTANCE, after which the store asks it for the cursor factory
 * and id getter. The ids set here are the same values SearchStoreBeanCursor copies into its
 * constants. They also match the entity and property ids MyObjectBox declares for this entity,
 * which it lists first and with the highest entity id.
 */
package com.dordanor.tanggeng.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class SearchStoreBean_ implements EntityInfo<SearchStoreBean> {
  public static final String __DB_NAME = "SearchStoreBean";

  public static final int __ENTITY_ID = 3;

  public static final String __ENTITY_NAME = "SearchStoreBean";

  public static final Class<SearchStoreBean> __ENTITY_CLASS = SearchStoreBean.class;

  public static final CursorFactory<SearchStoreBean> __CURSOR_FACTORY = new SearchStoreBeanCursor.Factory();
  @Internal
  static final SearchStoreBeanIdGetter __ID_GETTER = new SearchStoreBeanIdGetter();

  /**
   * Keep this above the Property fields, because statics start up in textual order and each
   * Property needs __INSTANCE to be non-null.
   */
  public final static SearchStoreBean_ __INSTANCE = new SearchStoreBean_();
  /**
   * Index 0 and property id 1; SearchStoreBeanCursor writes searchContent under this id.
   */
  public final static Property<SearchStoreBean> searchContent = new Property<>(__INSTANCE, 0, 1, String.class, "searchContent");
  public final static Property<SearchStoreBean> date = new Property<>(__INSTANCE, 1, 2, Date.class, "date");
  /**
   * The extra true and name mark id as the key, the same one __ID_PROPERTY names.
   */
  public final static Property<SearchStoreBean> id = new Property<>(__INSTANCE, 2, 3, long.class, "id", true, "id");

  /**
   * The entries follow property index order: 0, 1, 2.
   */
  public final static Property[] __ALL_PROPERTIES = new Property[]{
      searchContent,
      date,
      id
  };

  public final static Property<SearchStoreBean> __ID_PROPERTY = id;


  @Override
  public Class<SearchStoreBean> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public IdGetter<SearchStoreBean> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<SearchStoreBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class SearchStoreBeanIdGetter implements IdGetter<SearchStoreBean> {
    @Override
    public long getId(SearchStoreBean object) {
      // Returns the long id, the value the cursor uses as the key when it puts.
      return object.getId();
    }
  }
}
