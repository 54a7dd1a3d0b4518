/*
 * Helpers around Spring's StopWatch that let timing code stay in place and be switched off: every
 * start, stop and print becomes a no-op when the watch is null or logTime is false. The get*
 * methods capture the watch and flag in callbacks; start and stop act at once. Starts and stops
 * must alternate, since StopWatch rejects starting while a task runs or stopping when none does.
 */
package cn.mirevo.mars.utils;

import cn.mirevo.mars.functions.PrintFunction;
import cn.mirevo.mars.functions.StartFunction;
import cn.mirevo.mars.functions.StopFunction;

import org.slf4j.Logger;
import org.springframework.util.StopWatch;
import org.springframework.util.StringUtils;

public class StopWatchUtils {

    public static StartFunction<String> getStartConsumer(StopWatch watch, boolean logTime) {
        return name -> {
            if (watch == null) {
                return;
            }
            if (!logTime) {
                return;
            }
            // A null or empty name starts an unnamed task.
            if (StringUtils.isEmpty(name)) {
                watch.start();
            } else {
                watch.start(name);
            }
        };
    }

    public static StopFunction getStopFunction(StopWatch watch, boolean logTime) {
        return () -> {
            if (watch == null) {
                return;
            }
            if (!logTime) {
                return;
            }
            watch.stop();
        };
    }

    public static PrintFunction getPrintFunction(StopWatch watch, boolean logTime, Logger log) {
        return () -> {
            if (watch == null) {
                return;
            }
            if (!logTime) {
                return;
            }
            // Without a logger the report goes to standard output.
            if (log == null) {
                System.out.println(watch.prettyPrint());
            } else {
                log.info(watch.prettyPrint());
            }
        };
    }

    /**
     * Same rules as the callback from getStartConsumer, applied immediately.
     */
    public static void start(StopWatch stopWatch, String name, final boolean logTime) {
        if (stopWatch == null) {
            return;
        }
        if (!logTime) {
            return;
        }
        if (StringUtils.isEmpty(name)) {
            stopWatch.start();
        } else {
            stopWatch.start(name);
        }
    }

    public static void stop(StopWatch stopWatch, final boolean logTime) {
        if (stopWatch == null) {
            return;
        }
        if (!logTime) {
            return;
        }
        stopWatch.stop();
    }


}
