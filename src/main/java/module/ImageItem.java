/*
 * Pairs an image path with its chosen flag; having no setters, selection changes replace the item.
 */
package module;

public class ImageItem {
    private String file;
    private boolean choosen;

    public ImageItem(String file, boolean choosen) {
        this.file = file;
        this.choosen = choosen;
    }
    public boolean getChoosen() {
        return choosen;
    }
    public String getFile() {
        return file;
    }
}
