/*
 * Data holder for one queued statistic event, read and written by StatisticDao. Every field may be
 * null: id stays null until the insert assigns the row id, and a null date is stored as SQL NULL
 * rather than a time.
 */
package moe.telnefen.bulumanga.db.bean;

import java.util.Date;

/**
 * A statistic event waiting to be sent, kept in the STATISTIC table. table names the report
 * table and content holds its query parameters.
 */
public class Statistic {
    private Long id;
    private String table;
    private String content;
    /**
     * Same class as the imported Date, so the full name and the short one are interchangeable
     * here.
     */
    private java.util.Date date;

    public Statistic() {
    }

    public Statistic(Long id, String table, String content, java.util.Date date) {
        this.id = id;
        this.table = table;
        this.content = content;
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
    }

    public Long getId() {
        return id;
    }

    public String getTable() {
        return table;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTable(String table) {
        this.table = table;
    }
}
