/*
 * One more-apps entry as four plain strings: title, description, image and link. Each starts as
 * "", so a getter returns "" until its setter is called; setters store whatever they are given,
 * null included, with no checks.
 */
package personal.medication.diary.android.parsers;

/**
 * One product of the more-apps feed.
 */
public class MoreAppData {

    private String mTitle = "";
    private String mDescription = "";
    private String mImage = "";
    private String mUrl = "";

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
