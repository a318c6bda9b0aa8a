/*
 * Sends performance data to DataTracker as a command event: the params map becomes one JSON
 * string, sent under fixed app and topic names with the configured client name.
 */
package com.quaveza.performance;

import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportServiceImpl implements IReportService {

    private static final String TOPIC = "log_perf_trace_events";
    private static final String APP_NAME = "perf_trace_event";
    private final PerfConfig config;

    /**
     * A null config is replaced by a disabled, non-debug one, so config.getClientName() always has
     * an object to read.
     */
    ReportServiceImpl(PerfConfig config) {
        if (config == null) {
            config = new PerfConfig("unknow");
            config.setDebug(false);
            config.setEnabled(false);
        }
        this.config = config;
    }

    @Override
    public void reportWithAction(int cmd, int abAddition, HashMap<String, Object> params) {
        JSONObject jsonObject = new JSONObject(params);
        HashMap map = new HashMap<>(1);
        map.put("cost_data", jsonObject.toString());
        map.put("client_name", config.getClientName());
        DataTracker.newCmdEvent()
                .cmd(cmd)
                .action(abAddition == 0 ? "" : String.valueOf(abAddition))
                .app(APP_NAME)
                .topic(TOPIC)
                .map(map)
                .track();
    }

    @Override
    public void report(int cmd, HashMap<String, Object> params) {
        reportWithAction(cmd, 0, params);
    }
}
