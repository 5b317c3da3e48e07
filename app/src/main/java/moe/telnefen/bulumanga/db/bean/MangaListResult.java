/*
 * Pairs a list of Manga with an Integer total; both stay null until set, so readers should check
 * before use.
 */
package moe.telnefen.bulumanga.db.bean;

import java.util.List;

public class MangaListResult {
    private List<Manga> result;
    private Integer total;

    public List<Manga> getResult() {
        return result;
    }

    public Integer getTotal() {
        return total;
    }

    public void setResult(List<Manga> result) {
        this.result = result;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
