/*
 * Describes the CityBean entity to ObjectBox: its name, entity id 1, four properties and which one
 * is the id. MyObjectBox registers __INSTANCE, and the store reaches the cursor factory and id
 * getter through the getters here. The property ids set here are the ones CityBeanCursor reads
 * into its __ID_ constants, and they match the ids that MyObjectBox gives each CityBean property.
 */
package com.dordanor.tanggeng.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class CityBean_ implements EntityInfo<CityBean> {
  public static final String __DB_NAME = "CityBean";

  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "CityBean";

  public static final Class<CityBean> __ENTITY_CLASS = CityBean.class;

  /**
   * Each put for this entity goes through the cursor that this factory creates.
   */
  public static final CursorFactory<CityBean> __CURSOR_FACTORY = new CityBeanCursor.Factory();
  @Internal
  static final CityBeanIdGetter __ID_GETTER = new CityBeanIdGetter();

  /**
   * __INSTANCE must stay above the Property fields, because static fields start up in textual
   * order; placed below them, each Property would be built with a null entity.
   */
  public final static CityBean_ __INSTANCE = new CityBean_();
  /**
   * Index 0 and property id 1; CityBeanCursor reads this id as __ID_name.
   */
  public final static Property<CityBean> name = new Property<>(__INSTANCE, 0, 1, String.class, "name");
  public final static Property<CityBean> date = new Property<>(__INSTANCE, 1, 2, Date.class, "date");
  public final static Property<CityBean> id = new Property<>(__INSTANCE, 2, 3, String.class, "id");
  /**
   * The extra true and name mark cityId as the id property, the same one __ID_PROPERTY names.
   */
  public final static Property<CityBean> cityId = new Property<>(__INSTANCE, 3, 4, long.class, "cityId", true, "cityId");

  public final static Property[] __ALL_PROPERTIES = new Property[]{
      name,
      date,
      id,
      cityId
  };

  public final static Property<CityBean> __ID_PROPERTY = cityId;


  @Override
  public Class<CityBean> getEntityClass() {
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
  public IdGetter<CityBean> getIdGetter() {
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
  public CursorFactory<CityBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class CityBeanIdGetter implements IdGetter<CityBean> {
    @Override
    public long getId(CityBean object) {
      // The key is the long cityId; the String id field is stored as an ordinary property.
      return object.getCityId();
    }
  }
}
