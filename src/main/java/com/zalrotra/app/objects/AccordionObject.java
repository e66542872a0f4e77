/*
 * Plain data holder for one accordion entry with an image, name, order, reference id and type.
 * Each value can be reached both as a public field and through a getter/setter pair.
 */
package com.zalrotra.app.objects;

public class AccordionObject {

    public String image;
    public String name;
    /**
     * A plain int, so it reads as 0 until set and never holds null.
     */
    public int order;
    public String refid;
    public String type;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getRefid() {
        return refid;
    }

    public String getType() {
        return type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
