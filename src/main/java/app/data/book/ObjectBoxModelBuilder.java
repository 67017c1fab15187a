package app.data.book;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.ModelBuilder.PropertyBuilder;

/**
 * Builds the ObjectBox model.
 */
public class ObjectBoxModelBuilder {

  /**
   * Entities are added in the same order that createBuilder registers their info objects: Book,
   * then BookParamsForObjectBox, then BookStorageDevice.
   */
  public static byte[] buildModelBytes() {
    ModelBuilder modelBuilder = new ModelBuilder();
    modelBuilder.lastEntityId(6, 8656925565593430577L);
    modelBuilder.lastIndexId(6, 2046457680121769786L);
    modelBuilder.lastRelationId(0, 0L);
    addBookEntity(modelBuilder);
    addBookParamsEntity(modelBuilder);
    addBookStorageDeviceEntity(modelBuilder);
    return modelBuilder.build();
  }

  public static BoxStoreBuilder createBuilder() {
    // Fresh model bytes are built on every call, so nothing is shared between builders.
    BoxStoreBuilder mb = new BoxStoreBuilder(buildModelBytes());
    mb.entity(BookEntityInfo.__INSTANCE);
    mb.entity(BookParamsEntityInfo.__INSTANCE);
    mb.entity(BookStorageDeviceEntityInfo.__INSTANCE);
    return mb;
  }

  public static void addBookEntity(ModelBuilder modelBuilder) {
    // The name "Book" is also the target that bookToOneId in BookParamsForObjectBox refers to by
    // string, so renaming it here breaks that link.
    EntityBuilder entityBuilder = modelBuilder.entity("Book");
    entityBuilder.id(1, 6858601028390963338L);
    entityBuilder.lastPropertyId(35, 2305177224821255373L);
    entityBuilder.flags(1);

    PropertyBuilder propertyBuilder;
    // The first numbers in the id() pairs do not follow declaration order (pageProgress is 31,
    // virtualParentPath is 33). When reordering, move each property's id() pair with its name.
    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 3684098368258384035L);
    propertyBuilder.flags(1);
    propertyBuilder = entityBuilder.property("title", 9);
    propertyBuilder.id(2, 6280703600924202691L);
    propertyBuilder = entityBuilder.property("pageIndex", 5);
    propertyBuilder.id(3, 4686856313171451979L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("pageProgress", 5);
    propertyBuilder.id(31, 7072373672696307548L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("pageRefreshCount", 5);
    propertyBuilder.id(11, 4008770502281074190L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("path", 9);
    propertyBuilder.id(12, 412732548895819618L);
    propertyBuilder.flags(2048);
    propertyBuilder.indexId(5, 3629862095598066824L);
    propertyBuilder = entityBuilder.property("virtualParentPath", 9);
    propertyBuilder.id(33, 5299470232555918440L);
    propertyBuilder = entityBuilder.property("createTick", 6);
    propertyBuilder.id(27, 6479528329990579631L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("fitPolicy", 5);
    propertyBuilder.id(14, 8260254820334841597L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("orientation", 5);
    propertyBuilder.id(19, 8166512236795460672L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("cover", 23);
    propertyBuilder.id(21, 6680060120086020011L);
    propertyBuilder = entityBuilder.property("bookParamsId", 6);
    propertyBuilder.id(30, 3064889878959042428L);
    propertyBuilder.flags(4);
    entityBuilder.entityDone();

  }

  public static void addBookParamsEntity(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("BookParamsForObjectBox");
    entityBuilder.id(5, 1382748930945025074L);
    entityBuilder.lastPropertyId(24, 8166761393724367146L);
    entityBuilder.flags(1);

    PropertyBuilder propertyBuilder;
    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 621264140149397121L);
    propertyBuilder.flags(1);
    propertyBuilder = entityBuilder.property("pageIndex", 5);
    propertyBuilder.id(2, 8475948568136346371L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("leftPersent", 7);
    propertyBuilder.id(3, 2387023146312524506L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("rightPersent", 7);
    propertyBuilder.id(4, 2330736315175047227L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("topPersent", 7);
    propertyBuilder.id(5, 5811065483806422002L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("bottomPersent", 7);
    propertyBuilder.id(6, 8429844522043855276L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("oddAndEvenPageSwitch", 1);
    propertyBuilder.id(7, 2108612863430083065L);
    propertyBuilder.flags(4);
    // Keep the property strings exactly as they are spelled, including hideFromBookSlef and the
    // Persent names.
    propertyBuilder = entityBuilder.property("hideFromBookSlef", 1);
    propertyBuilder.id(8, 5747089264276425083L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("lastReadTick", 6);
    propertyBuilder.id(9, 6878258909796857355L);
    propertyBuilder.flags(12);
    propertyBuilder.indexId(6, 2046457680121769786L);
    propertyBuilder = entityBuilder.property("alpha", 5);
    propertyBuilder.id(16, 9095338602402436980L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("red", 5);
    propertyBuilder.id(17, 150703746867562448L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("green", 5);
    propertyBuilder.id(18, 665947645650556204L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("blue", 5);
    propertyBuilder.id(19, 1830128504621278216L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("backgroundColor", 5);
    propertyBuilder.id(20, 7384699004229687501L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("colorBrightness", 5);
    propertyBuilder.id(21, 5016908010514788275L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("colorSharpe", 5);
    propertyBuilder.id(22, 8234842074484761516L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("colorBold", 5);
    propertyBuilder.id(23, 6257923624406351622L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("colorDither", 1);
    propertyBuilder.id(24, 8166761393724367146L);
    propertyBuilder.flags(4);
    // Unlike the other properties, this one is added through the four-argument property(), which also names the "Book"
    // target and bookToOne.
    propertyBuilder = entityBuilder.property("bookToOneId", "Book", "bookToOne", 11);
    propertyBuilder.id(10, 4553025399074706972L);
    propertyBuilder.flags(1548);
    propertyBuilder.indexId(4, 5050332417970194899L);
    entityBuilder.entityDone();

  }

  public static void addBookStorageDeviceEntity(ModelBuilder modelBuilder) {
    EntityBuilder entityBuilder = modelBuilder.entity("BookStorageDevice");
    entityBuilder.id(6, 8656925565593430577L);
    entityBuilder.lastPropertyId(8, 3147181970089096379L);
    entityBuilder.flags(1);

    PropertyBuilder propertyBuilder;
    propertyBuilder = entityBuilder.property("id", 6);
    propertyBuilder.id(1, 4270049223291221448L);
    propertyBuilder.flags(1);
    propertyBuilder = entityBuilder.property("index", 6);
    propertyBuilder.id(6, 4453633649905900365L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("storageType", 5);
    propertyBuilder.id(3, 785281158148934215L);
    propertyBuilder.flags(4);
    propertyBuilder = entityBuilder.property("rootPath", 9);
    propertyBuilder.id(2, 423147507202727392L);
    propertyBuilder = entityBuilder.property("booksRootPath", 9);
    propertyBuilder.id(8, 3147181970089096379L);
    propertyBuilder = entityBuilder.property("virtualPath", 9);
    propertyBuilder.id(7, 5310458100044338810L);
    entityBuilder.entityDone();

  }
}
