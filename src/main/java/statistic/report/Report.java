package statistic.report;

import java.util.Map;

import statistic.StatisticsUtil;

/**
 * A raw analytics event with its own cmd (119 = bottom menu click).
 */
public class Report {

    public static void report(int cmd, Map<String, String> params) {
        // The topic comes from the cmd: for example, 119 gives "cmd_119".
        StatisticsUtil.track(cmd, "cmd_" + cmd, params);
    }
}
