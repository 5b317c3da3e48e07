/*
 * Plain data holder for one saved search: a database id and the search text, both read and written
 * by SearchHistoryDao. The id stays null for a new entry, so the insert lets SQLite choose the
 * key.
 */
package moe.telnefen.bulumanga.db.bean;

/**
 * One search text in the SEARCH_HISTORY table. The text is unique, so saving it again replaces
 * the old row.
 */
public class SearchHistory {
    private Long id;
    private String searchText;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String searchText) {
        this.id = id;
        this.searchText = searchText;
    }

    public Long getId() {
        return id;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
