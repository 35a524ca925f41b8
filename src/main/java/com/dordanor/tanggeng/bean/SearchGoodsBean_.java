/*
 * Describes the SearchGoodsBean entity to ObjectBox: entity id 2, three properties, and id as the
 * long key. MyObjectBox registers __INSTANCE in its builder, and the store then asks it for the
 * cursor factory that makes SearchGoodsBeanCursor and for the id getter. Each property id set here
 * is the same one SearchGoodsBeanCursor copies into its constants and the same one MyObjectBox
 * lists for this entity's properties.
 */
package com.dordanor.tanggeng.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class SearchGoodsBean_ implements EntityInfo<SearchGoodsBean> {
  public static final String __DB_NAME = "SearchGoodsBean";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "SearchGoodsBean";

  public static final Class<SearchGoodsBean> __ENTITY_CLASS = SearchGoodsBean.class;

  public static final CursorFactory<SearchGoodsBean> __CURSOR_FACTORY = new SearchGoodsBeanCursor.Factory();
  @Internal
  static final SearchGoodsBeanIdGetter __ID_GETTER = new SearchGoodsBeanIdGetter();

  /**
   * Must precede the Property fields below, since statics start up in order and each Property
   * takes __INSTANCE; moved lower, it would still be null when they are built.
   */
  public final static SearchGoodsBean_ __INSTANCE = new SearchGoodsBean_();
  /**
   * Index 0 and property id 1; the cursor writes searchContent under this id.
   */
  public final static Property<SearchGoodsBean> searchContent = new Property<>(__INSTANCE, 0, 1, String.class, "searchContent");
  public final static Property<SearchGoodsBean> date = new Property<>(__INSTANCE, 1, 2, Date.class, "date");
  /**
   * The trailing true and name flag id as the key, which __ID_PROPERTY also points to.
   */
  public final static Property<SearchGoodsBean> id = new Property<>(__INSTANCE, 2, 3, long.class, "id", true, "id");

  /**
   * The array order follows each property's index: 0, 1, 2.
   */
  public final static Property[] __ALL_PROPERTIES = new Property[]{
      searchContent,
      date,
      id
  };

  public final static Property<SearchGoodsBean> __ID_PROPERTY = id;


  @Override
  public Class<SearchGoodsBean> getEntityClass() {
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
  public IdGetter<SearchGoodsBean> getIdGetter() {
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
  public CursorFactory<SearchGoodsBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class SearchGoodsBeanIdGetter implements IdGetter<SearchGoodsBean> {
    @Override
    public long getId(SearchGoodsBean object) {
      // Reads the long id, the same value the cursor passes as the key on put.
      return object.getId();
    }
  }
}
