/*
 * Holds one page statistics event and renders it in toString as "&"-joined key=value pairs.
 */
package moe.telnefen.bulumanga.db.bean;

/**
 * JavaBean for page statistic events.
 *
 */
public class AnalyticsPage {
    private String type;
    private String link;
    private String reason;
    private String network;

    public AnalyticsPage(String type, String link, String reason, String network) {
        this.type = type;
        this.link = link;
        this.reason = reason;
        this.network = network;
    }

    /**
     * Values are appended as they are. For example, type "a", link "b", reason null and network
     * "wifi" give "type=a&link=b&reason=null&network=wifi".
     */
    @Override
    public String toString() {
        // formatted as query parameters
        return new StringBuilder()
                .append("type=").append(type).append("&")
                .append("link=").append(link).append("&")
                .append("reason=").append(reason).append("&")
                .append("network=").append(network)
                .toString();
    }
}
