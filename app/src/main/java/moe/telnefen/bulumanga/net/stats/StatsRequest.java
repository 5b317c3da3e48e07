/*
 * Turns one analytics record into a URL query string and passes it to StatisticsReporter as an
 * event for table "rs". reportStats wraps each field in a QueryParam in a fixed order, first
 * shortening source, network type and remark to codes. buildQuery then URL-encodes each value as
 * UTF-8 and joins the pairs with "&". The class is a lazily created singleton whose only field is
 * that instance.
 */
package moe.telnefen.bulumanga.net.stats;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计打点请求,参数编码后交给StatisticsReporter上报
 *
 * 参数列表:
 * mid
 * s                 来源
 * t                 时间
 * cide
 * chr
 * net               网络信息
 * scid
 * e
 * rm                备注
 * ep
 */
public class StatsRequest {

    private static StatsRequest instance;

    private StatsRequest() {
    }

    /**
     * 编码source为数字,减少字符串
     *
     * @param source 原漫画来源
     * @return String
     */
    private String encodeSource(String source) {
        String sourceInt;
        // For example, "mangatown" becomes "1", and any source not listed here becomes "unknown".
        switch (source) {
            case "mangareader":
                sourceInt = "0";
                break;
            case "mangatown":
                sourceInt = "1";
                break;
            case "pecintakomik":
                sourceInt = "2";
                break;
            default:
                sourceInt = "unknown";
                break;
        }
        return sourceInt;
    }

    /**
     * remarkType为"0"时输出"3",否则输出remark
     *
     * @param remark     备注
     * @param remarkType 备注的类型
     * @return String
     */
    private String encodeRemark(String remark, String remarkType) {
        // A remark type of "0" replaces the remark with "3"; any other type passes the remark
        // through unchanged.
        if (remarkType.equals("0")) {
            return "3";
        }
        return remark;
    }

    private String buildQuery(List<QueryParam> queries) {
        String requestContent = "";
        for (QueryParam query : queries) {
            // A separator goes before every pair except the first, so two params give "mid=5&s=1".
            if (!requestContent.equals("")) {
                requestContent += "&";
            }
            String value = null;
            try {
                // Only the value is encoded, with a space becoming "+"; the name is written as it
                // is.
                value = query.name == null ? "" : URLEncoder.encode(query.value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            requestContent += String.format("%s=%s", query.name, value);
        }
        return requestContent;
    }

    /**
     * 一个简单的单例
     *
     * @return StatsRequest
     */
    public static StatsRequest getInstance() {
        // Double-checked creation, so the lock is only taken while no instance exists.
        if (instance == null) {
            synchronized (StatsRequest.class) {
                if (instance == null) {
                    instance = new StatsRequest();
                }
            }
        }
        return instance;
    }

    /**
     * 0:wifi
     * 1:2G
     * 2:3G
     * 3:4G
     * 4:有线
     * 5:未定义
     *
     * @param networkType 网络状态
     * @return String
     */
    private String encodeNetwork(String networkType) {
        String network;
        // For example, "4G" becomes "3", and any type not listed here becomes "5".
        switch (networkType) {
            case "wifi":
                network = "0";
                break;
            case "2G":
                network = "1";
                break;
            case "3G":
                network = "2";
                break;
            case "4G":
                network = "3";
                break;
            case "ethernet":
                network = "4";
                break;
            default:
                network = "5";
                break;
        }
        return network;
    }

    /**
     * 上传分析用的数据
     *
     * @param mid         漫画id
     * @param source      原漫画来源
     * @param timestamp   时间
     * @param cide        当前章节
     * @param chr         章节数
     * @param networkType 网络状态
     * @param scid        scid参数
     * @param e           e参数
     * @param remark      备注
     * @param remarkType  备注的类型
     * @param ep          ep参数
     */
    public void reportStats(int mid, String source, long timestamp,
                            int cide, int chr, String networkType,
                            int scid, String e, String remark,
                            String remarkType, int ep) {
        List<QueryParam> queries = new ArrayList<>();
        queries.add(new QueryParam("mid", "" + mid));
        queries.add(new QueryParam("s", "" + encodeSource(source)));
        queries.add(new QueryParam("t", "" + timestamp));
        queries.add(new QueryParam("cide", "" + cide));
        queries.add(new QueryParam("chr", "" + chr));
        queries.add(new QueryParam("net", "" + encodeNetwork(networkType)));
        queries.add(new QueryParam("scid", "" + scid));
        // String concatenation turns a null e into the text "null".
        queries.add(new QueryParam("e", "" + e));
        queries.add(new QueryParam("rm", "" + encodeRemark(remark,remarkType)));
        queries.add(new QueryParam("ep", "" + ep));
        // Pairs keep the order added above, so the content always starts with "mid=".
        String content = buildQuery(queries);
        // The reporter keeps this string as the event content, and ReportThread places it in the
        // report URL after tb=rs.
        StatisticsReporter.getInstance().reportEvent("rs", content);
    }
}
