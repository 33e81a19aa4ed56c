/*
 * Callback receiving the chosen-image count when the full-screen viewer closes.
 */
package module;

public interface ImageCountInterface {
    void onImageCountChanged(int count);
}
