/*
 * Callback receiving the new chosen-image count after each selection change.
 */
package module;

public interface ImageContentChoosenInterface {
    void onItemChoosenChanged(int count);
}
