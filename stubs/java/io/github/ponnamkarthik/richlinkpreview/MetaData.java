// Stand-in for RichLinkPreview (io.github.ponnamkarthik:richlinkpreview), written from the app's callers.
package io.github.ponnamkarthik.richlinkpreview;

/** What a page says about itself: title, description and image URL (empty when absent). */
public class MetaData {
    private String title = "";
    private String description = "";
    private String imageurl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
