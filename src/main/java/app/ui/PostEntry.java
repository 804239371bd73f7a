/*
 * Mutable holder for one post's fields as strings. The constructor demands eight non-null
 * arguments, throwing on the first null, and copies seven of them into the public fields. Callers
 * may later overwrite those fields with anything, null included.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class PostEntry {
    public String categories;
    public String content;
    public String date;
    public String featuredImageUrl;
    public String link;
    public String mainCategory;
    public String title;

    // The id is checked but not stored.
    public PostEntry(String link, String featuredImageUrl, String date, String id, String title, String mainCategory, String categories, String content) {
        // Checks run in argument order, so a null is reported under its JSON-style name, for
        // example featured_image_url.
        Intrinsics.checkNotNullParameter(link, "link");
        Intrinsics.checkNotNullParameter(featuredImageUrl, "featured_image_url");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(mainCategory, "main_category");
        Intrinsics.checkNotNullParameter(categories, "categories");
        Intrinsics.checkNotNullParameter(content, "content");
        this.link = link;
        this.featuredImageUrl = featuredImageUrl;
        this.date = date;
        this.title = title;
        this.mainCategory = mainCategory;
        this.categories = categories;
        this.content = content;
    }
}
