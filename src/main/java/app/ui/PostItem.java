package app.ui;

import e.d.b.b_2;

public final class PostItem {
    public String categories;
    public String content;
    public String date;
    public String featuredImageUrl;
    public String link;
    public String mainCategory;
    public String title;

    // The id is checked but not stored.
    public PostItem(String link, String featuredImageUrl, String date, String id, String title, String mainCategory, String categories, String content) {
        b_2.e(link, "link");
        b_2.e(featuredImageUrl, "featured_image_url");
        b_2.e(date, "date");
        b_2.e(id, "id");
        b_2.e(title, "title");
        b_2.e(mainCategory, "main_category");
        b_2.e(categories, "categories");
        b_2.e(content, "content");
        this.link = "";
        this.featuredImageUrl = "";
        this.date = "";
        this.title = "";
        this.mainCategory = "";
        this.categories = "";
        this.content = "";
        this.link = link;
        this.featuredImageUrl = featuredImageUrl;
        this.date = date;
        this.title = title;
        this.mainCategory = mainCategory;
        this.categories = categories;
        this.content = content;
    }
}
