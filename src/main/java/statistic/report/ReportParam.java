/*
 * create starts a map with one key–value pair, and build returns a fresh HashMap copy, so changes
 * to the result never reach this builder.
 */
package statistic.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of a raw {@link Report}.
 */
public class ReportParam {

    private final Map<String, String> params = new HashMap<>();

    public static ReportParam create(String key, String value) {
        ReportParam param = new ReportParam();
        param.params.put(key, value);
        return param;
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
