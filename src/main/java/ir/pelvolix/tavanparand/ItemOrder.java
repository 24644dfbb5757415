/*
 * Holds one order's id, title, price and status as plain strings with getters and setters. Nothing
 * is parsed here, so the status stays a code such as "0" rather than a label.
 */
package ir.pelvolix.tavanparand;

/**
 * One of the user's orders; status "0" means under review.
 */
public class ItemOrder {
    private String id, title, price, status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
