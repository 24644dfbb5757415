/*
 * Holds one product's values as plain strings, set one at a time through the setters. Nothing is
 * parsed or checked here.
 */
package ir.pelvolix.tavanparand;

/**
 * One product as the product lists receive it; every field is kept as the server's string.
 */
public class ItemKala {
    /**
     * A field that is never set reads back as null.
     */
    private String id, title, price, preprice, off, img, namojod;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPreprice() {
        return preprice;
    }

    public void setPreprice(String preprice) {
        this.preprice = preprice;
    }

    public String getOff() {
        return off;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNamojod() {
        return namojod;
    }

    public void setNamojod(String namojod) {
        this.namojod = namojod;
    }
}
