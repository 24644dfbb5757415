/*
 * Holds one category's id, title and picture as strings, set and read through plain getters and
 * setters. A field left unset reads back as null.
 */
package ir.pelvolix.tavanparand;

/**
 * One category of the category grid.
 */
public class ItemKalaCat {
    private String id, title, img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
