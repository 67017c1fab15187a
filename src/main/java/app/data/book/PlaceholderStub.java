/*
 * compute throws on every call and never returns an int.
 */
package app.data.book;

public class PlaceholderStub {
    // 总是抛出 NullPointerException
    public int compute() { 
        throw null;
    }
}
