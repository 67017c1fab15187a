/*
 * Holds four crop fractions, one per page edge, as public mutable fields.
 */
package app.pdf;

/**
 * Fractions of the page cut from each edge, 0 for no crop.
 */
public class CropParams {
    public float left;
    public float right;
    public float top;
    public float bottom;
}
