/*
 * Writes CityBean objects into the ObjectBox store through a native cursor handle. put reads each
 * field, pairs it with its property id from CityBean_, and hands them all to the inherited
 * collect313311, then stores the id that call returns in cityId, the property CityBean_ marks as
 * the id. The nested Factory is what CityBean_ exposes as its cursor factory, so the store can
 * build a cursor for a given transaction.
 */
package com.dordanor.tanggeng.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class CityBeanCursor extends Cursor<CityBean> {
  private static final CityBean_.CityBeanIdGetter ID_GETTER = CityBean_.__ID_GETTER;


  private static final int __ID_name = CityBean_.name.id;
  private static final int __ID_date = CityBean_.date.id;
  private static final int __ID_id = CityBean_.id.id;

  @Override
  public final long getId(CityBean entity) {
    return ID_GETTER.getId(entity);
  }

  public CityBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, CityBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long put(CityBean entity) {
    String name = entity.getName();
    // A null name is sent under property id 0 rather than __ID_name, so no value is written for
    // that field; id and date below follow the same rule.
    int __id1 = name != null ? __ID_name : 0;
    String id = entity.getId();
    int __id2 = id != null ? __ID_id : 0;
    Date date = entity.getDate();
    int __id3 = date != null ? __ID_date : 0;

    // cityId goes in as the key. name and the String id take string slots, and date goes in as its
    // millisecond time. Every other slot carries property id 0 and is left unused.
    long __assignedId = collect313311(cursor, entity.getCityId(), 3,
        __id1, name, __id2, id, 0, null, 0, null,
        __id3, date != null ? date.getTime() : 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Copies the key the store returned back onto the object, so it holds the id it was stored
    // under.
    entity.setCityId(__assignedId);
    return __assignedId;
  }

  @Internal
  static final class Factory implements CursorFactory<CityBean> {
    @Override
    public Cursor<CityBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new CityBeanCursor(tx, cursor, boxStore);
    }
  }
}
