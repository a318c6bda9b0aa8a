package com.quaveza.performance;

import java.util.HashMap;

/**
 * Where TimeCalc sends a computed report.
 */
interface IReportService {

    /**
     * Like report, but also carries abAddition.
     */
    void reportWithAction(int cmd, int abAddition, HashMap<String, Object> params);

    void report(int cmd, HashMap<String, Object> params);
}
