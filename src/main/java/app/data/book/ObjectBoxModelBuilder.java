/*
 * Builds the binary ObjectBox schema for three entities and a store builder that uses it.
 * buildModelBytes records the last entity, index and relation id pairs, then each add method
 * declares one entity with its properties, flags and index ids before calling entityDone().
 * createBuilder passes those bytes to a BoxStoreBuilder and registers the matching entity info
 * objects. Each id() call takes a small id and a long uid, and both must stay with their property
 * for existing stores to map data to the right property.
 */
package app.data.book;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.ModelBuilder.PropertyBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Builds the ObjectBox model.
 */
public class ObjectBoxModelBuilder {

  public static byte[] buildModelBytes() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // This pair is the one given to BookStorageDevice, the highest entity id here (6); Book is 1
    // and BookParamsForObjectBox is 5.
    modelBuilder.lastEntityId(6, 8656925565593430577L);
    // This pair matches the lastReadTick index, the highest of the three index ids (path is 5,
    // bookToOneId is 4).
    modelBuilder.lastIndexId(6, 2046457680121769786L);
    // The pair is zero because no standalone relation is declared; the link from
    // BookParamsForObjectBox to Book is a property of type Relation, which takes an index id
    // instead.
    modelBuilder.lastRelationId(0, 0L);
    addBookEntity(modelBuilder);
    addBookParamsEntity(modelBuilder);
    addBookStorageDeviceEntity(modelBuilder);
    return modelBuilder.build();
  }

  public static BoxStoreBuilder createBuilder() {
    // Each entity() call registers the info object for one entity declared in buildModelBytes, so
    // an entity added to one list must be added to the other.
    BoxStoreBuilder mb = new BoxStoreBuilder(buildModelBytes());
    mb.entity(BookEntityInfo.__INSTANCE);
    mb.entity(BookParamsEntityInfo.__INSTANCE);
    mb.entity(BookStorageDeviceEntityInfo.__INSTANCE);
    return mb;
  }

  public static void addBookEntity(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("Book");
    entityBuilder.id(1, 6858601028390963338L);
    // The last property pair is 35, while the highest id listed is 33 (virtualParentPath), so a
    // new property takes an id above 35 and a fresh uid.
    entityBuilder.lastPropertyId(35, 2305177224821255373L);
    // The store creates Book objects with the no-argument constructor and then sets each property.
    entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

    PropertyBuilder propertyBuilder;
    // The first numbers in the id() pairs do not follow declaration order (pageProgress is 31,
    // virtualParentPath is 33). When reordering, move each property's id() pair with its name.
    propertyBuilder = entityBuilder.property("id", PropertyType.Long);
    propertyBuilder.id(1, 3684098368258384035L);
    propertyBuilder.flags(PropertyFlags.ID);
    propertyBuilder = entityBuilder.property("title", PropertyType.String);
    propertyBuilder.id(2, 6280703600924202691L);
    propertyBuilder = entityBuilder.property("pageIndex", PropertyType.Int);
    propertyBuilder.id(3, 4686856313171451979L);
    // NOT_NULL on numeric properties means a value is always stored; properties without it, such
    // as title, may hold null.
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("pageProgress", PropertyType.Int);
    propertyBuilder.id(31, 7072373672696307548L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("pageRefreshCount", PropertyType.Int);
    propertyBuilder.id(11, 4008770502281074190L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("path", PropertyType.String);
    propertyBuilder.id(12, 412732548895819618L);
    // INDEX_HASH indexes a hash of the string rather than the string itself, which speeds
    // exact-match lookups by path but not prefix or range queries.
    propertyBuilder.flags(PropertyFlags.INDEX_HASH);
    // This index id (5) must stay unique across all entities; the other two indexes use 4 and 6.
    propertyBuilder.indexId(5, 3629862095598066824L);
    propertyBuilder = entityBuilder.property("virtualParentPath", PropertyType.String);
    propertyBuilder.id(33, 5299470232555918440L);
    propertyBuilder = entityBuilder.property("createTick", PropertyType.Long);
    propertyBuilder.id(27, 6479528329990579631L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("fitPolicy", PropertyType.Int);
    propertyBuilder.id(14, 8260254820334841597L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("orientation", PropertyType.Int);
    propertyBuilder.id(19, 8166512236795460672L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    // The cover is stored as raw bytes with no NOT_NULL flag, so it may be null.
    propertyBuilder = entityBuilder.property("cover", PropertyType.ByteVector);
    propertyBuilder.id(21, 6680060120086020011L);
    // A plain Long holding a params id; it is not typed Relation like bookToOneId, so the store
    // keeps no index or link for it.
    propertyBuilder = entityBuilder.property("bookParamsId", PropertyType.Long);
    propertyBuilder.id(30, 3064889878959042428L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    entityBuilder.entityDone();

  }

  public static void addBookParamsEntity(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("BookParamsForObjectBox");
    entityBuilder.id(5, 1382748930945025074L);
    // This pair equals colorDither's, the highest property id in this entity (24), so a new
    // property takes 25.
    entityBuilder.lastPropertyId(24, 8166761393724367146L);
    entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

    PropertyBuilder propertyBuilder;
    propertyBuilder = entityBuilder.property("id", PropertyType.Long);
    propertyBuilder.id(1, 621264140149397121L);
    propertyBuilder.flags(PropertyFlags.ID);
    propertyBuilder = entityBuilder.property("pageIndex", PropertyType.Int);
    propertyBuilder.id(2, 8475948568136346371L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("leftPersent", PropertyType.Float);
    propertyBuilder.id(3, 2387023146312524506L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("rightPersent", PropertyType.Float);
    propertyBuilder.id(4, 2330736315175047227L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("topPersent", PropertyType.Float);
    propertyBuilder.id(5, 5811065483806422002L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("bottomPersent", PropertyType.Float);
    propertyBuilder.id(6, 8429844522043855276L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("oddAndEvenPageSwitch", PropertyType.Bool);
    propertyBuilder.id(7, 2108612863430083065L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("hideFromBookSlef", PropertyType.Bool);
    propertyBuilder.id(8, 5747089264276425083L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("lastReadTick", PropertyType.Long);
    propertyBuilder.id(9, 6878258909796857355L);
    // INDEXED builds a value index on lastReadTick, which supports ordering and range queries by
    // read time.
    propertyBuilder.flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED);
    propertyBuilder.indexId(6, 2046457680121769786L);
    // Ids 11 to 15 are not used in this entity; keep each id with its property when editing.
    propertyBuilder = entityBuilder.property("alpha", PropertyType.Int);
    propertyBuilder.id(16, 9095338602402436980L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("red", PropertyType.Int);
    propertyBuilder.id(17, 150703746867562448L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("green", PropertyType.Int);
    propertyBuilder.id(18, 665947645650556204L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("blue", PropertyType.Int);
    propertyBuilder.id(19, 1830128504621278216L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("backgroundColor", PropertyType.Int);
    propertyBuilder.id(20, 7384699004229687501L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("colorBrightness", PropertyType.Int);
    propertyBuilder.id(21, 5016908010514788275L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("colorSharpe", PropertyType.Int);
    propertyBuilder.id(22, 8234842074484761516L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("colorBold", PropertyType.Int);
    propertyBuilder.id(23, 6257923624406351622L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("colorDither", PropertyType.Bool);
    propertyBuilder.id(24, 8166761393724367146L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    // Unlike the other properties, this one is added through the four-argument property(), which
    // also names the "Book" target and bookToOne.
    propertyBuilder = entityBuilder.property("bookToOneId", "Book", "bookToOne", PropertyType.Relation);
    propertyBuilder.id(10, 4553025399074706972L);
    // VIRTUAL means the entity class has no bookToOneId field, because the value lives in the
    // bookToOne to-one. INDEX_PARTIAL_SKIP_ZERO leaves rows whose target id is 0, meaning no book,
    // out of the index.
    propertyBuilder.flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED
        | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO | PropertyFlags.VIRTUAL);
    // Index id 4 is lower than path's 5; index ids need not follow declaration order.
    propertyBuilder.indexId(4, 5050332417970194899L);
    entityBuilder.entityDone();

  }

  public static void addBookStorageDeviceEntity(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("BookStorageDevice");
    entityBuilder.id(6, 8656925565593430577L);
    // This pair equals booksRootPath's, the highest id here (8), even though booksRootPath is
    // declared before virtualPath (7).
    entityBuilder.lastPropertyId(8, 3147181970089096379L);
    entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);

    PropertyBuilder propertyBuilder;
    propertyBuilder = entityBuilder.property("id", PropertyType.Long);
    propertyBuilder.id(1, 4270049223291221448L);
    propertyBuilder.flags(PropertyFlags.ID);
    // Ids run 1, 6, 3, 2, 8, 7 in declaration order, with 4 and 5 unused; each id must stay with
    // its property.
    propertyBuilder = entityBuilder.property("index", PropertyType.Long);
    propertyBuilder.id(6, 4453633649905900365L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    propertyBuilder = entityBuilder.property("storageType", PropertyType.Int);
    propertyBuilder.id(3, 785281158148934215L);
    propertyBuilder.flags(PropertyFlags.NOT_NULL);
    // The three String paths carry no NOT_NULL flag and may be stored as null.
    propertyBuilder = entityBuilder.property("rootPath", PropertyType.String);
    propertyBuilder.id(2, 423147507202727392L);
    propertyBuilder = entityBuilder.property("booksRootPath", PropertyType.String);
    propertyBuilder.id(8, 3147181970089096379L);
    propertyBuilder = entityBuilder.property("virtualPath", PropertyType.String);
    propertyBuilder.id(7, 5310458100044338810L);
    entityBuilder.entityDone();

  }
}
