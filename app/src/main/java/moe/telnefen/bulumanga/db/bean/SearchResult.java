/*
 * Read-only view of one results page. No constructor or setter assigns the fields, so they are
 * filled from outside the class. Until then total stays 0 and sid and result stay null.
 */
package moe.telnefen.bulumanga.db.bean;

import java.util.List;

/**
 * One page of search or ranking results. total counts all matches, not this page; sid identifies
 * the search and is absent from ranking responses.
 */
public class SearchResult {
    private int total;
    private String sid;
    private List<SearchDetail> result;

    public List<SearchDetail> getResult() {
        return result;
    }

    public String getSid() {
        return sid;
    }

    public int getTotal() {
        return total;
    }
}
