/*
 * Names time-partitioned Elasticsearch indices from a configured base name: dates after a
 * configured start instant get a daily or monthly suffix, earlier ones use the bare name.
 * afterPropertiesSet copies the start into a static field that the static naming methods read, so
 * those methods give correct names only after Spring has initialised the bean; before that the
 * field is 0.
 */
package cn.mirevo.mars.utils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AutoCreateEsIndexUtil implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(AutoCreateEsIndexUtil.class);


    private static final String delimiter = "_";

    private static long beginTime;

    @Value("${store.auto.create.index.begin.time:1644854400000}")
    private Long begin;

    @Value("${mars.elasticsearch.lineMessageIndex}")
    private String index;

    @Value("${store.auto.create.index.type:2}")
    private Integer type;

    public void afterPropertiesSet() {
        beginTime = begin;
        log.info("AutoCreateIndexUtil init, index:{},type:{},IndexAlias:{}, beginDate:{}",
                index, type, getIndexAlias(index), DateUtil.dateToDateString(new Date(beginTime), "yyyy-MM-dd HH:mm:ss"));
    }

    public static String getIndexAlias(String index) {
        return index + delimiter + "alias";
    }

    /**
     * Type 1 selects daily names; any other value, including the default 2, selects monthly.
     * Example: base "msg" with a date after the start gives msg_ plus yyyy-MM monthly, or msg_
     * plus yyyy-MM-dd daily.
     */
    public String getIndexName(Date date) {
        String indexName;
        if (isDay()) {
            indexName = getIndexNameByDay(index, date);
        } else {
            indexName = getIndexNameByMonth(index, date);
        }
        log.info("getIndexName indexName:{}", indexName);
        return indexName;
    }

    private boolean isDay() {
        return type == 1;
    }



    public static String getIndexNameByMonth(String template, Date date) {
        // A date equal to the start instant still counts as before it and gets the unsuffixed
        // name.
        if (date.getTime() <= beginTime) {
            return template;
        }
        String curMonthStr = DateUtil.dateToDateString(date, "yyyy-MM");
        return template + delimiter + curMonthStr;
    }

    public static String getIndexNameByDay(String template, Date date) {
        if (date.getTime() <= beginTime) {
            return template;
        }
        String curDayStr = DateUtil.dateToDateString(date, "yyyy-MM-dd");
        return template + delimiter + curDayStr;
    }
}
