package app.data.book;

/**
 * Builds the ObjectBox model.
 */
public class ObjectBoxModelBuilder {

  /**
   * Entities are added in the same order that createBuilder registers their info objects: Book,
   * then BookParamsForObjectBox, then BookStorageDevice.
   */
  public static byte[] buildModelBytes() {
    d.b.g modelBuilder = new d.b.g();
    modelBuilder.d(6, 8656925565593430577L);
    modelBuilder.e(6, 2046457680121769786L);
    modelBuilder.f(0, 0L);
    addBookEntity(modelBuilder);
    addBookParamsEntity(modelBuilder);
    addBookStorageDeviceEntity(modelBuilder);
    return modelBuilder.a();
  }

  public static d.b.c_2 createBuilder() {
    // Fresh model bytes are built on every call, so nothing is shared between builders.
    d.b.c_2 mb = new d.b.c_2(buildModelBytes());
    mb.f(BookEntityInfo.instance);
    mb.f(BookParamsEntityInfo.instance);
    mb.f(BookStorageDeviceEntityInfo.instance);
    return mb;
  }

  public static void addBookEntity(d.b.g modelBuilder) {
    // The name "Book" is also the target that bookToOneId in BookParamsForObjectBox refers to by
    // string, so renaming it here breaks that link.
    d.b.g.a_2 entityBuilder = modelBuilder.c("Book");
    entityBuilder.e(1, 6858601028390963338L);
    entityBuilder.f(35, 2305177224821255373L);
    entityBuilder.d(1);

    d.b.g.b_2 propertyBuilder;
    // The first numbers in the d() pairs do not follow declaration order (pageProgress is 31,
    // virtualParentPath is 33). When reordering, move each property's d() pair with its name.
    propertyBuilder = entityBuilder.g("id", 6);
    propertyBuilder.d(1, 3684098368258384035L);
    propertyBuilder.c(1);
    propertyBuilder = entityBuilder.g("title", 9);
    propertyBuilder.d(2, 6280703600924202691L);
    propertyBuilder = entityBuilder.g("pageIndex", 5);
    propertyBuilder.d(3, 4686856313171451979L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("pageProgress", 5);
    propertyBuilder.d(31, 7072373672696307548L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("pageRefreshCount", 5);
    propertyBuilder.d(11, 4008770502281074190L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("path", 9);
    propertyBuilder.d(12, 412732548895819618L);
    propertyBuilder.c(2048);
    propertyBuilder.e(5, 3629862095598066824L);
    propertyBuilder = entityBuilder.g("virtualParentPath", 9);
    propertyBuilder.d(33, 5299470232555918440L);
    propertyBuilder = entityBuilder.g("createTick", 6);
    propertyBuilder.d(27, 6479528329990579631L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("fitPolicy", 5);
    propertyBuilder.d(14, 8260254820334841597L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("orientation", 5);
    propertyBuilder.d(19, 8166512236795460672L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("cover", 23);
    propertyBuilder.d(21, 6680060120086020011L);
    propertyBuilder = entityBuilder.g("bookParamsId", 6);
    propertyBuilder.d(30, 3064889878959042428L);
    propertyBuilder.c(4);
    entityBuilder.c();

  }

  public static void addBookParamsEntity(d.b.g modelBuilder) {
    d.b.g.a_2 entityBuilder = modelBuilder.c("BookParamsForObjectBox");
    entityBuilder.e(5, 1382748930945025074L);
    entityBuilder.f(24, 8166761393724367146L);
    entityBuilder.d(1);

    d.b.g.b_2 propertyBuilder;
    propertyBuilder = entityBuilder.g("id", 6);
    propertyBuilder.d(1, 621264140149397121L);
    propertyBuilder.c(1);
    propertyBuilder = entityBuilder.g("pageIndex", 5);
    propertyBuilder.d(2, 8475948568136346371L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("leftPersent", 7);
    propertyBuilder.d(3, 2387023146312524506L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("rightPersent", 7);
    propertyBuilder.d(4, 2330736315175047227L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("topPersent", 7);
    propertyBuilder.d(5, 5811065483806422002L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("bottomPersent", 7);
    propertyBuilder.d(6, 8429844522043855276L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("oddAndEvenPageSwitch", 1);
    propertyBuilder.d(7, 2108612863430083065L);
    propertyBuilder.c(4);
    // Keep the property strings exactly as they are spelled, including hideFromBookSlef and the
    // Persent names.
    propertyBuilder = entityBuilder.g("hideFromBookSlef", 1);
    propertyBuilder.d(8, 5747089264276425083L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("lastReadTick", 6);
    propertyBuilder.d(9, 6878258909796857355L);
    propertyBuilder.c(12);
    propertyBuilder.e(6, 2046457680121769786L);
    propertyBuilder = entityBuilder.g("alpha", 5);
    propertyBuilder.d(16, 9095338602402436980L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("red", 5);
    propertyBuilder.d(17, 150703746867562448L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("green", 5);
    propertyBuilder.d(18, 665947645650556204L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("blue", 5);
    propertyBuilder.d(19, 1830128504621278216L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("backgroundColor", 5);
    propertyBuilder.d(20, 7384699004229687501L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("colorBrightness", 5);
    propertyBuilder.d(21, 5016908010514788275L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("colorSharpe", 5);
    propertyBuilder.d(22, 8234842074484761516L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("colorBold", 5);
    propertyBuilder.d(23, 6257923624406351622L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("colorDither", 1);
    propertyBuilder.d(24, 8166761393724367146L);
    propertyBuilder.c(4);
    // Unlike the other properties, this one is added through i(), which also names the "Book"
    // target and bookToOne.
    propertyBuilder = entityBuilder.i("bookToOneId", "Book", "bookToOne", 11);
    propertyBuilder.d(10, 4553025399074706972L);
    propertyBuilder.c(1548);
    propertyBuilder.e(4, 5050332417970194899L);
    entityBuilder.c();

  }

  public static void addBookStorageDeviceEntity(d.b.g modelBuilder) {
    d.b.g.a_2 entityBuilder = modelBuilder.c("BookStorageDevice");
    entityBuilder.e(6, 8656925565593430577L);
    entityBuilder.f(8, 3147181970089096379L);
    entityBuilder.d(1);

    d.b.g.b_2 propertyBuilder;
    propertyBuilder = entityBuilder.g("id", 6);
    propertyBuilder.d(1, 4270049223291221448L);
    propertyBuilder.c(1);
    propertyBuilder = entityBuilder.g("index", 6);
    propertyBuilder.d(6, 4453633649905900365L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("storageType", 5);
    propertyBuilder.d(3, 785281158148934215L);
    propertyBuilder.c(4);
    propertyBuilder = entityBuilder.g("rootPath", 9);
    propertyBuilder.d(2, 423147507202727392L);
    propertyBuilder = entityBuilder.g("booksRootPath", 9);
    propertyBuilder.d(8, 3147181970089096379L);
    propertyBuilder = entityBuilder.g("virtualPath", 9);
    propertyBuilder.d(7, 5310458100044338810L);
    entityBuilder.c();

  }
}
