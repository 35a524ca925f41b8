/*
 * Builds the ObjectBox store setup. builder() makes a BoxStoreBuilder from the binary model that
 * getModel returns, then registers the EntityInfo of all three entities. The model gives each
 * entity and property an id and a type code. These ids match the ones in the *_ classes, which the
 * cursors write values under. The caller gets the builder back and finishes building the store
 * from it.
 */
package com.dordanor.tanggeng.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(SearchStoreBean_.__INSTANCE);
        builder.entity(CityBean_.__INSTANCE);
        builder.entity(SearchGoodsBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 3 and uses the same pair as SearchStoreBean's entity line below.
        modelBuilder.lastEntityId(3, 1055426530443141304L);
        // No indexes or relations are declared, so both of these are zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // SearchStoreBean
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchStoreBean");
        // lastPropertyId repeats the pair of this entity's highest property, id, with id 3.
        entityBuilder.id(3, 1055426530443141304L).lastPropertyId(3, 4325350811068198588L);
        // The type codes line up with the *_ classes: 9 is used for String fields, 10 for Date and
        // 6 for long.
        entityBuilder.property("searchContent", 9).id(1, 8933331957578279225L);
        entityBuilder.property("date", 10).id(2, 6811611820097086488L);
        // flags(1) sits only on the property each *_ class names as __ID_PROPERTY.
        entityBuilder.property("id", 6).id(3, 4325350811068198588L)
                .flags(1);
        entityBuilder.entityDone();

        // CityBean
        entityBuilder = modelBuilder.entity("CityBean");
        entityBuilder.id(1, 2419000443461383568L).lastPropertyId(4, 5467627573743166276L);
        entityBuilder.property("name", 9).id(1, 5524435846849793237L);
        entityBuilder.property("date", 10).id(2, 5037816716851277291L);
        // CityBean's id is a String (code 9) with no flags; its key is cityId below, matching
        // CityBean_.
        entityBuilder.property("id", 9).id(3, 8498753826522486754L);
        entityBuilder.property("cityId", 6).id(4, 5467627573743166276L)
                .flags(1);
        entityBuilder.entityDone();

        // SearchGoodsBean
        entityBuilder = modelBuilder.entity("SearchGoodsBean");
        // Entity id 2, the same as SearchGoodsBean_.__ENTITY_ID.
        entityBuilder.id(2, 8858875143428238291L).lastPropertyId(3, 4223373244712933050L);
        entityBuilder.property("searchContent", 9).id(1, 6559138963222767591L);
        entityBuilder.property("date", 10).id(2, 4409298867202551237L);
        entityBuilder.property("id", 6).id(3, 4223373244712933050L)
                .flags(1);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
