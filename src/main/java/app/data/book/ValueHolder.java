/*
 * Pairs an integer code with any value; the one-argument constructor stores a boxed Integer 0 as
 * the value, not null.
 */
package app.data.book;

public class ValueHolder {
    public final int code;
    public final Object value;

    public ValueHolder(int code) {
        this.code = code;
        this.value = 0;
    }

    public int getCode() {
        return code;
    }

    public Object getValue() {
        return value;
    }

    public ValueHolder(int code, Object value) {

        this.code = code;
        this.value = value;
    }

}
