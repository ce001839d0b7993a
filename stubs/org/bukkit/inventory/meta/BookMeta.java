// Stand-in for the Bukkit API: a book's author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String author;
    private List<String> pages = new ArrayList<>();

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Pages are added here with no limit on count or length, unlike the Bukkit server, which caps
     * both.
     */
    public void addPage(String... add) {
        pages.addAll(Arrays.asList(add));
    }

    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = getPages();
        return copy;
    }
}
