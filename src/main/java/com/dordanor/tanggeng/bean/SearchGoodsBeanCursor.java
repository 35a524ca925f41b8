/*
 * Writes SearchGoodsBean objects into the ObjectBox store. put reads searchContent and date and
 * passes them to the inherited collect313311 with the property ids from SearchGoodsBean_. The long
 * id is passed as the key, and the id that comes back is written onto the object. SearchGoodsBean_
 * supplies both the id getter used by getId and the entity info given to the constructor, and the
 * nested Factory is how the store gets a cursor for a transaction.
 */
package com.dordanor.tanggeng.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class SearchGoodsBeanCursor extends Cursor<SearchGoodsBean> {
  private static final SearchGoodsBean_.SearchGoodsBeanIdGetter ID_GETTER = SearchGoodsBean_.__ID_GETTER;


  private static final int __ID_searchContent = SearchGoodsBean_.searchContent.id;
  private static final int __ID_date = SearchGoodsBean_.date.id;

  @Override
  public final long getId(SearchGoodsBean entity) {
    return ID_GETTER.getId(entity);
  }

  public SearchGoodsBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, SearchGoodsBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long put(SearchGoodsBean entity) {
    String searchContent = entity.getSearchContent();
    // A null searchContent is sent with property id 0 rather than its own id, so nothing is stored
    // for it; a null date is handled the same way.
    int __id1 = searchContent != null ? __ID_searchContent : 0;
    Date date = entity.getDate();
    int __id2 = date != null ? __ID_date : 0;

    // The id is the key, not a slot value. searchContent takes the first string slot and date goes
    // in as its millisecond time, while every other slot has id 0.
    long __assignedId = collect313311(cursor, entity.getId(), 3,
        __id1, searchContent, 0, null, 0, null, 0, null,
        __id2, date != null ? date.getTime() : 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Assigns the store's returned key back to the object.
    entity.setId(__assignedId);
    return __assignedId;
  }

  @Internal
  static final class Factory implements CursorFactory<SearchGoodsBean> {
    @Override
    public Cursor<SearchGoodsBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new SearchGoodsBeanCursor(tx, cursor, boxStore);
    }
  }
}
