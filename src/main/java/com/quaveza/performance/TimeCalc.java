/*
 * Collects timestamped performance events into groups and computes launch, page and web durations
 * from them. The public entry points (onCode, onEvent) stamp each event with
 * SystemClock.elapsedRealtime() on the caller thread. They then queue the event onto a single
 * worker thread, which files it into a per-group map of nodes keyed by event key. When a
 * terminating key arrives (second render or splash finish for launch, the stop key for page,
 * request end or failure for web), the matching compute method turns the group's node timestamps
 * into durations, appends the root extras, and hands the map to the report service before clearing
 * the group.
 */
package com.quaveza.performance;

import android.os.SystemClock;

import com.quaveza.performance.util.PerfLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimeCalc implements ITimeCalc {

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile ITimeCalc instance;

    private TimeCalc(PerfConfig config) {
        reportService = new ReportServiceImpl(config);
    }

    /**
     * Only the config from the first successful call is used; later calls return the existing
     * instance and ignore their argument.
     */
    static ITimeCalc getInstance(PerfConfig config) {
        if (instance == null) {
            synchronized (TimeCalc.class) {
                if (instance == null) {
                    instance = new TimeCalc(config);
                }
            }
        }
        return instance;
    }

    /**
     * Report type identifiers passed to reportService.report, one per computed flow.
     */
    private static final int TYPE_LAUNCH = 70002;
    private static final int TYPE_PAGE = 10002;
    private static final int TYPE_WEB = 20002;
    private final IReportService reportService;
    /**
     * Group key (from resolveKey) to event key to node; group maps are created on the worker
     * thread in innerPut and removed or moved by remapKey.
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Node>>
            nodeMaps = new ConcurrentHashMap<>(4);

    /**
     * A single worker thread runs every innerPut and remapKey in submission order, so group maps
     * and node extras are only mutated from that thread (forward is the exception and runs on the
     * caller).
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * One recorded event: its elapsedRealtime timestamp, flag bits, description and string extras;
     * pause/resume nodes reuse extras as an index-to-timestamp list.
     */
    public static class Node {
        public long timeLine;
        /**
         * Bit 0x1 and bit 0x2 are tested by the two accessors below; other bits are not read here.
         */
        public int flags;
        public String desc;
        public Map<String, String> extras;

        public boolean isInstallFirst() {
            return (flags & 0x1) == 0x1;
        }

        public boolean isStartFromPush() {
            return (flags & 0x2) == 0x2;
        }

        @Override
        public String toString() {
            return "Node:[ timeLine:" + timeLine + ",desc:" + desc + ",extras:" + extras + " ]";
        }
    }


    @Override
    public void onCode(int key, Map<String, String> attach) {
        // When the SDK is disabled the event is dropped before any pause state is cleared or time
        // recorded.
        if (!PerfSdk.isEnabled()) {
            return;
        }
        // clear pause.
        StartupPagePause.clearOnCode(key);

        // 在提交到线程池之前记录事件时间
        long now = SystemClock.elapsedRealtime();
        // The time is captured before submit so queueing delay on the worker thread does not shift
        // the recorded timestamp.
        executor.submit(() -> putFromMap(attach, key, now));
    }

    private void putFromMap(Map attach, int key, long now) {
        // Wraps the raw attach map in an event with no group, so resolveKey falls back to the
        // key's high bits.
        innerPut(new PerfEvent.Builder().extras(attach).build(), key, now);
    }

    /**
     * 计算事件所属分组的Key：事件指定了分组则使用该分组，否则取Key的高5位
     */
    private int resolveKey(PerfEvent perfEvent, int key) {
        if (perfEvent == null) {
            // Example: key 1073742080 is 0x40000100, and masking with 0xF8000000 yields 0x40000000
            // (1073741824); keys sharing those five bits share one group.
            return (key & 0xF8000000);
        }
        int groupChore = perfEvent.getGroup();
        // A group of 0 means "not set", so 0 can never be used as an explicit group.
        return (groupChore == 0x0) ? (key & 0xF8000000) : groupChore;
    }


    /**
     * Runs on the worker thread when the web request-end or request-failed key arrives; every
     * delta stays 0 unless both of its endpoints were recorded with a positive time.
     */
    private void computeWeb(ConcurrentHashMap<Integer, Node> node) {
        Node webInit = node.get(536887296);
        if (null == webInit) {
            // init must be first !
            return;
        }
        Node root = node.get(268435456);
        Node webClick = node.get(1073741952);
        Node webAttach = node.get(1073742080);
        Node webViewInit = node.get(1073742208);
        Node webFirstRender = node.get(1073742336);
        Node webF = node.get(536903680);
        Node webReqEnd = node.get(536920064);
        Node pageReqFailed = node.get(536936448);

        // Missing nodes map to 0, which the guards below treat as "not recorded".
        long vClick = (null == webClick) ? 0 : webClick.timeLine;
        long vAttach = (null == webAttach) ? 0 : webAttach.timeLine;
        long vViewInit = (null == webViewInit) ? 0 : webViewInit.timeLine;
        long vFirstRender = (null == webFirstRender) ? 0 : webFirstRender.timeLine;
        long vInit = webInit.timeLine;
        long vReq = (null == webF) ? 0 : webF.timeLine;
        long vReqEnd = (null == webReqEnd) ? 0 : webReqEnd.timeLine;
        long vReqFailed = (null == pageReqFailed) ? 0 : pageReqFailed.timeLine;


        // web 从click到attach
        long dtClick2Attach = 0;
        // web 从attach到第一次绘制
        long dtAttach2first = 0;
        // web 从加载view到第一次绘制
        long dtView2first = 0;
        // web : attach到真正加载view的消耗
        long dtAttach2View = 0;

        // web 初始完成消耗
        long dtCompleteInit = 0;

        // 请求完成时间
        long dtReqEnd = 0;

        // 请求失败时间
        long dtReqFailed = 0;

        // 整个page消耗
        long dtPage = Math.max(vReqEnd, vReqFailed);

        if (vAttach > 0 && vClick > 0) {
            dtClick2Attach = vAttach - vClick;
        }

        if (vFirstRender > 0 && vViewInit > 0) {
            dtView2first = vFirstRender - vViewInit;
        }

        if (vFirstRender > 0 && vAttach > 0) {
            dtAttach2first = vFirstRender - vAttach;
        }
        if (vAttach > 0 && vViewInit > 0) {
            dtAttach2View = vViewInit - vAttach;
        }
        if (vReq > 0 && vInit > 0) {
            dtCompleteInit = vReq - vInit;
        }
        if (vReq > 0 && vReqEnd > 0) {
            dtReqEnd = vReqEnd - vReq;
        }
        if (vReq > 0 && vReqFailed > 0) {
            dtReqFailed = vReqFailed - vReq;
        }

        // 整个页面消耗
        if (dtPage > 0 && vClick > 0) {
            // The later of request end and request failure, minus the click time, gives the page
            // cost; without a click or either end time it falls back to click-to-attach.
            dtPage = dtPage - vClick;
        } else {
            dtPage = dtClick2Attach;
        }

        HashMap<String, Object> attach = new HashMap<>(8);
        attach.put("click2attach", dtClick2Attach);
        attach.put("attach2first_render", dtAttach2first);
        attach.put("view2first_render", dtView2first);
        attach.put("attach2view", dtAttach2View);
        attach.put("init2load", dtCompleteInit);
        attach.put("load2finish", dtReqEnd);
        attach.put("load2failed", dtReqFailed);
        attach.put("page_cost", dtPage);

        // merge!
        mergeExtras(root, attach);
        // Root extras are merged first, then the click node's, so on a shared key the click node's
        // value wins; both get an "oth_" prefix.
        mergeExtras(webClick, attach);
        PerfLogger.logDebug("web: " + attach.toString());
        reportService.report(TYPE_WEB, attach);
    }

    /**
     * Page durations subtract any paused spans found in the resume/pause nodes; each "_sub" value
     * is the raw span minus the paused-excluded span, i.e. the total paused time inside it.
     */
    private void computePage(Map<Integer, Node> node) {
        Node root = node.get(268435456);

        Node pageClick = node.get(1073741952);
        // Without a click node there is no start point, so nothing is reported and the caller
        // still clears the group.
        if (null == pageClick) {
            // click must be first !
            PerfLogger.logWarning("page click not add");
            return;
        }
        Node pageAttach = node.get(1073742080);
        Node pageViewInit = node.get(1073742208);
        Node pageFirstRender = node.get(1073742336);
        Node pageReqStart = node.get(1073742464);
        Node pageReqEnd = node.get(1073742592);
        Node pageStop = node.get(1073742720);
        Node pageResumes = node.get(1073742848);
        Node pagePauses = node.get(1073742976);

        long vClick = pageClick.timeLine;
        long vAttach = (null == pageAttach) ? 0 : pageAttach.timeLine;
        long vViewInit = (null == pageViewInit) ? 0 : pageViewInit.timeLine;
        long vFirstRender = (null == pageFirstRender) ? 0 : pageFirstRender.timeLine;
        long vReq = (null == pageReqStart) ? 0 : pageReqStart.timeLine;
        long vReqEnd = (null == pageReqEnd) ? 0 : pageReqEnd.timeLine;
        long vStop = (null == pageStop) ? 0 : pageStop.timeLine;
        long[] vResumes = null;
        long[] vPauses = null;
        // Resume and pause nodes store timestamps in extras under keys "0", "1", … (see
        // appendStepExtra), so the extras size is the number of recorded entries.
        if (pageResumes != null && !pageResumes.extras.isEmpty()) {
            vResumes = new long[pageResumes.extras.size()];
        }
        if (pagePauses != null && !pagePauses.extras.isEmpty()) {
            vPauses = new long[pagePauses.extras.size()];
        }
        // Resume i is paired with pause i, so both lists are used only when both exist and have
        // the same length; otherwise pauses are ignored entirely.
        if (vResumes != null && vPauses != null && vResumes.length == vPauses.length) {
            for (int i = 0; i < pageResumes.extras.size(); i++) {
                vResumes[i] = Long.parseLong(pageResumes.extras.get(String.valueOf(i)));
            }
            for (int i = 0; i < pagePauses.extras.size(); i++) {
                vPauses[i] = Long.parseLong(pagePauses.extras.get(String.valueOf(i)));
            }
        } else {
            vResumes = vPauses = null;
        }

        // page 从click到attach
        long dtClick2Attach = if0(vAttach, vClick);
        // page 从attach到第一次绘制
        long dtAttach2first = 0;
        // Paused time inside attach-to-first-render, e.g. a raw 900 ms span with a 300 ms pause
        // gives 600 and sub 300.
        long dtAttach2firstSub = 0;
        // page 从加载view到第一次绘制
        long dtView2first = 0;
        // page : attach到真正加载view的消耗
        long dtAttach2View = 0;
        // page 请求消耗
        long dtNet = 0;
        // page 第一次绘制到页面结束
        long dtFirst2Response = 0;
        long dtFirst2ResponseSub = 0;
        // 页面总消耗
        long dtPage = dtClick2Attach;

        long dtPageSub = 0;

        if (vFirstRender > 0 && vViewInit > 0) {
            dtView2first = durationExcludingPause(vFirstRender, vViewInit, vResumes, vPauses);
        }

        if (vFirstRender > 0 && vAttach > 0) {
            dtAttach2first = durationExcludingPause(vFirstRender, vAttach, vResumes, vPauses);
            // If durationExcludingPause returned -1 for a non-positive span, this sub value is the
            // raw span plus 1.
            dtAttach2firstSub = (vFirstRender - vAttach) - dtAttach2first;
        }
        if (vAttach > 0 && vViewInit > 0) {
            dtAttach2View = vViewInit - vAttach;
        }
        if (vStop > 0 && vFirstRender > 0) {
            dtFirst2Response = durationExcludingPause(vStop, vFirstRender, vResumes, vPauses);
            dtFirst2ResponseSub = (vStop - vFirstRender) - dtFirst2Response;
        }
        if (vReq > 0 && vReqEnd > 0) {
            dtNet = vReqEnd - vReq;
        }
        if (vStop > 0 && vClick > 0) {
            // Overrides the click-to-attach default once a stop time exists, so page_cost covers
            // click to stop minus pauses.
            dtPage = durationExcludingPause(vStop, vClick, vResumes, vPauses);
            dtPageSub = (vStop - vClick) - dtPage;
        }

        HashMap<String, Object> attach = new HashMap<>(8);
        attach.put("click2attach", dtClick2Attach);
        attach.put("attach2first_render", dtAttach2first);
        attach.put("attach2first_render_sub", dtAttach2firstSub);
        attach.put("view2first_render", dtView2first);

        attach.put("attach2view", dtAttach2View);
        attach.put("net_cost", dtNet);
        attach.put("render_cost", dtFirst2Response);
        attach.put("render_cost_sub", dtFirst2ResponseSub);
        attach.put("page_cost", dtPage);
        attach.put("page_cost_sub", dtPageSub);

        // merge!
        mergeExtras(root, attach);
        // Click extras hold the root extras carried over by extractClickNode and override
        // same-named root entries.
        mergeExtras(pageClick, attach);

        PerfLogger.logDebug("page: " + attach.toString());
        reportService.report(TYPE_PAGE, attach);
    }

    /**
     * Difference a − b, or 0 when either timestamp was not recorded.
     */
    private long if0(long a, long b) {
        return (a > 0 && b > 0) ? a - b : 0;
    }

    /**
     * 从{@code pauses}和{@code resumes}集合中找出落在[begin,end]范围内的暂停区间，
     * 并把这些区间的时长从duration中减去
     *
     * @param end     结束时间
     * @param begin   开始时间
     * @param resumes 继续时间
     * @param pauses  暂停时间
     * @return 剔除暂停时间后的耗时，end <= begin 时返回 -1
     */
    private long durationExcludingPause(long end, long begin, long[] resumes, long[] pauses) {
        // Example: begin 1000, end 5000, one pause at 2000 resumed at 2600 gives 4000 − 600 =
        // 3400.
        long duration = end - begin;
        if (duration <= 0) {
            PerfLogger.logWarning("err : end <= begin");
            return -1L;
        }
        // Callers pass either both arrays or neither; when both are non-null, pauses must be at
        // least as long as resumes.
        if (pauses != null && resumes != null) {
            for (int i = 0; i < resumes.length; i++) {
                long resume = resumes[i];
                long pause = pauses[i];
                // A pair whose pause is not before its resume is skipped rather than subtracted.
                if (pause >= resume) {
                    PerfLogger.logWarning("err : page pause >= resume");
                    continue;
                }
                // Only pause intervals lying wholly inside [begin, end] are subtracted; an
                // interval that straddles either edge is left in the duration.
                if (begin <= pause && end >= resume) {
                    long sub = resume - pause;
                    PerfLogger.logDebug("calculate sub page pause : %d", sub);
                    duration -= sub;
                }
            }
        }
        return duration;
    }

    /**
     * Computes cold or warm start timings from the launch group; startup pause intervals come from
     * StartupPagePause rather than from node extras.
     */
    private void computeLaunch(Map<Integer, Node> node) {
        Node root = node.get(268435456);
        Node appCreate = node.get(-2147483647);
        Node attach = node.get(-2147483646);
        // Needs at least an app-create or attach node; otherwise this group is not a launch flow
        // and nothing is reported.
        if (null == appCreate && null == attach) {
            PerfLogger.logWarning("is not launch width null node");
            return;
        }
        Node appCreateFinish = node.get(-2147483634);
        Node mainRdFinish = node.get(-2147483642);
        Node secondRdFinish = node.get(-2147483639);
        Node splashCreate = node.get(-2147483645);
        Node splashLoad = node.get(-2147483644);
        Node splashFinish = node.get(-2147483643);
        Node requestStart = node.get(-2147483641);
        Node requestResp = node.get(-2147483640);
        Node installFirst = node.get(-2147483638);
        Node startFromPush = node.get(-2147483637);

        long vAppCreate = null == appCreate ? 0 : appCreate.timeLine;
        long vAppCreateFinish = null == appCreateFinish ? 0 : appCreateFinish.timeLine;
        long vAttach = null == attach ? 0 : attach.timeLine;
        long vMainRdFinish = null == mainRdFinish ? 0 : mainRdFinish.timeLine;
        long vSecondRdFinish = null == secondRdFinish ? 0 : secondRdFinish.timeLine;
        long vSplashCreate = null == splashCreate ? 0 : splashCreate.timeLine;
        long vSplashLoad = null == splashLoad ? 0 : splashLoad.timeLine;
        long vSplashFinish = null == splashFinish ? 0 : splashFinish.timeLine;
        long vReqStart = null == requestStart ? 0 : requestStart.timeLine;
        long vReqResp = null == requestResp ? 0 : requestResp.timeLine;

        boolean vInstallFirst = null != installFirst && installFirst.isInstallFirst();
        boolean vStartFromPush = null != startFromPush && startFromPush.isStartFromPush();

        long[] sresumes = null;
        long[] spauses = null;

        long[] pageAbortPause = StartupPagePause.collectDurations();
        // The collected array is read as resumes in its first half and pauses in its second; an
        // odd length is not split and no pauses are subtracted.
        if (pageAbortPause != null && pageAbortPause.length % 2 == 0) {
            sresumes = Arrays.copyOfRange(pageAbortPause, 0, pageAbortPause.length / 2);
            spauses = Arrays.copyOfRange(pageAbortPause, pageAbortPause.length / 2, pageAbortPause.length);
        }

        // APP_ROOT -> secondRD , 冷启动与温启动
        long appCreateDuration = 0L;
        long dtDataShow = 0L;
        long dtDataShowSub = 0L;
        long dtMainCreate = 0L;
        long dtPage = 0L;
        long dtPageSub = 0L;
        // data_show is main render to second render; it also seeds total_time for the case with
        // neither attach nor app-create.
        if (vMainRdFinish > 0) {
            dtDataShow = durationExcludingPause(vSecondRdFinish, vMainRdFinish, sresumes, spauses);
            dtDataShowSub = (vSecondRdFinish - vMainRdFinish) - dtDataShow;
            dtPage = dtDataShow;
            dtPageSub = dtDataShowSub;
            if (vAttach > 0) {
                dtMainCreate = durationExcludingPause(vMainRdFinish, vAttach, sresumes, spauses);
            }
        }
        // Later blocks overwrite dtPage, so the earliest available start wins: app-create, else
        // attach, else main render.
        if (vAttach > 0) {
            dtPage = durationExcludingPause(vSecondRdFinish, vAttach, sresumes, spauses);
        }
        if (vAppCreate > 0) {
            dtPage = durationExcludingPause(vSecondRdFinish, vAppCreate, sresumes, spauses);
            // app_create is raw attach minus app-create with no pause exclusion, and goes negative
            // if attach was not recorded.
            appCreateDuration = vAttach - vAppCreate;
            dtPageSub = (vSecondRdFinish - vAppCreate) - dtPage;
        }
        // startup page time
        long dtStartPage = 0L;
        long dtStartPageSub = 0L;
        // user time
        long dtUserTime = 0L;
        long dtUserTimeSub = 0L;
        // A splash that finished no later than the second render (including one never recorded,
        // time 0) does not extend the user-perceived time, so total time is reused.
        if (vSplashFinish <= vSecondRdFinish) {
            dtUserTime = dtPage;
            dtUserTimeSub = dtPageSub;
        } else {
            if (vAppCreate > 0) {
                dtUserTime = durationExcludingPause(vSplashFinish, vAppCreate, sresumes, spauses);
                dtUserTimeSub = (vSplashFinish - vAppCreate) - dtUserTime;
            } else {
                dtUserTime = durationExcludingPause(vSplashFinish, vAttach, sresumes, spauses);
                dtUserTimeSub = (vSplashFinish - vAttach) - dtUserTime;
            }
        }
        if (vSplashFinish > 0 && vSplashCreate > 0) {
            dtStartPage = durationExcludingPause(vSplashFinish, vSplashCreate, sresumes, spauses);
            dtStartPageSub = (vSplashFinish - vSplashCreate) - dtStartPage;
        }

        long dtRequest = if0(vReqResp, vReqStart);

        HashMap<String, Object> attach2 = new HashMap<>(8);
        // Cold versus warm is decided solely by whether an app-create timestamp exists.
        attach2.put("mode", vAppCreate > 0 ? "cold" : "warm");
        attach2.put("app_create", appCreateDuration);
        attach2.put("main_create", dtMainCreate);
        attach2.put("data_show", dtDataShow);
        attach2.put("data_show_sub", dtDataShowSub);
        attach2.put("total_time", dtPage);
        attach2.put("total_time_sub", dtPageSub);
        attach2.put("user_time", dtUserTime);
        attach2.put("user_time_sub", dtUserTimeSub);
        attach2.put("start_page_time", dtStartPage);
        attach2.put("start_page_time_sub", dtStartPageSub);
        attach2.put("request_time", dtRequest);
        attach2.put("install_first", vInstallFirst);
        attach2.put("start_from_push", vStartFromPush);
        attach2.put("app_create_step", vAppCreate);
        attach2.put("app_create_finish_step", vAppCreateFinish);
        attach2.put("launch_attach_step", vAttach);
        attach2.put("main_rd_step", vMainRdFinish);
        attach2.put("main_sec_rd_step", vSecondRdFinish);
        attach2.put("splash_create_step", vSplashCreate);
        attach2.put("splash_show_step", vSplashLoad);
        attach2.put("splash_finish_step", vSplashFinish);
        attach2.put("main_req_step", vReqStart);
        attach2.put("main_resp_step", vReqResp);

        // Only root extras are merged here; the raw step timestamps are reported alongside the
        // durations.
        mergeExtras(root, attach2);

        PerfLogger.logDebug("launch: " + attach2.toString());
        reportService.report(TYPE_LAUNCH, attach2);
    }


    @Override
    public void onEvent(PerfEvent event) {
        if (!PerfSdk.isEnabled()) {
            return;
        }
        // Null events are rejected before StartupPagePause is touched, since their key is needed.
        if (event == null) {
            PerfLogger.logWarning("perf event is null");
            return;
        }
        // clear pause.
        StartupPagePause.clearOnCode(event.getKey());
        // Stamped on the caller thread for the same reason as in onCode.
        long now = SystemClock.elapsedRealtime();
        executor.submit(() -> recordAt(event, now));
    }

    /**
     * 添加事件
     *
     * @param event 事件
     * @param dt    独立的时间
     */
    private void recordAt(PerfEvent event, long dt) {
        // Unlike onCode, the event may carry its own group, which resolveKey honours.
        innerPut(event, event.getKey(), dt);
    }

    /**
     * 重置分组事件的头部Key
     *
     * @param src  原先的Key
     * @param dst  需要修改上去的Key
     */
    @Override
    public void remapKey(int src, int dst) {
        // Queued on the worker so the move is ordered after any innerPut already submitted for
        // src.
        executor.submit(() -> {
            ConcurrentHashMap<Integer, Node> nodes = nodeMaps.remove(src);
            if (nodes == null) {
                return;
            }

            // If dst already has a group map, that map is kept and the one removed from src is
            // dropped.
            nodeMaps.putIfAbsent(dst, nodes);
        });
    }

    /**
     * 内部实现方法
     *
     * @param perfEvent 事件
     * @param key       事件Key
     * @param dt        独立的时间
     */
    private void innerPut(PerfEvent perfEvent, int key, long dt) {
        // 当前时间线
        long currentTimeLine = dt;
        // 检测是不是page
        Node clickNode = extractClickNode(perfEvent, key);

        // extractClickNode runs first because it may remove the click and root nodes from the
        // default click group before this group's map is fetched.
        int chore = resolveKey(perfEvent, key);
        PerfLogger.logDebug("innerPut: " + Integer.toBinaryString(chore) +
                (perfEvent == null ? "" : perfEvent.getDesc()));
        // A new group map stays local until the putIfAbsent at the end, so it is visible in
        // nodeMaps only after this event is fully processed.
        ConcurrentHashMap<Integer, Node> nodes = nodeMaps.get(chore);
        if (nodes == null) {
            nodes = new ConcurrentHashMap<>(8);
        }

        // extra 的附加
        if (perfEvent != null && perfEvent.getExtras() != null) {
            // Event extras accumulate on the group's root node and later appear in reports with an
            // "oth_" prefix.
            Node node = getOrCreateRoot(nodes);
            node.extras.putAll(perfEvent.getExtras());
        }

        // 构建初始化节点
        Node node = nodes.get(key);
        // A repeated key keeps its first timestamp; later occurrences only feed
        // appendExtra/appendStepExtra.
        if (null == node) {
            node = new Node();
            node.timeLine = currentTimeLine;
            if (perfEvent != null) {
                node.desc = perfEvent.getDesc();
                node.flags = perfEvent.getFlags();
            }
            // The carried-over click node is inserted only when this attach node is new, and never
            // replaces a click already in this group.
            if (clickNode != null) {
                nodes.putIfAbsent(1073741952, clickNode);
            }
            nodes.putIfAbsent(key, node);
        }

        // app阶段的compute触发
        if (-2147483639 == key || -2147483643 == key) {
            // Launch is computed only once the second render exists and no splash is left open, so
            // whichever of the two keys arrives last triggers it.
            if (shouldComputeLaunch(nodes)) {
                computeLaunch(nodes);
                // 这里移除表示这段流程结束了~~
                nodes.clear();
            }
        }

        // page阶段的compute触发
        if (1073742720 == key) {
            // Page and web groups are computed and cleared unconditionally when their closing key
            // arrives.
            computePage(nodes);
            // 这里移除表示这段流程结束了~~
            nodes.clear();
        }

        // web阶段的compute触发
        if (536920064 == key) {
            computeWeb(nodes);
            // 这里移除表示这段流程结束了~~
            nodes.clear();
        }
        // Request failure closes the web flow the same way as request end.
        if (536936448 == key) {
            computeWeb(nodes);
            // 这里移除表示这段流程结束了~~
            nodes.clear();
        }

        // Appending runs after the compute step, so a pause or resume arriving here is recorded on
        // its node even if the group was just cleared.
        appendStepExtra(key, node, currentTimeLine);
        appendExtra(key, node, currentTimeLine);
        // After a compute the now-empty map is still registered, so the next event for this group
        // starts from a fresh set of nodes.
        nodeMaps.putIfAbsent(chore, nodes);
    }

    /**
     * 判断启动流程是否可以计算：主页二次渲染已完成，
     * 且闪屏页不处于已创建但尚未结束的状态
     *
     * @param nodes 启动流程的节点
     * @return true-可以计算
     */
    private boolean shouldComputeLaunch(ConcurrentHashMap<Integer, Node> nodes) {
        // The splash-finish node counts as absent when its time is not positive, matching the
        // check below.
        Node splashCreate = nodes.get(-2147483645);
        Node splashFinish = nodes.get(-2147483643);
        Node secondRdFinish = nodes.get(-2147483639);

        // 闪屏页已创建但还没有结束
        boolean splashPending = splashCreate != null && splashCreate.timeLine > 0 &&
                (splashFinish == null || splashFinish.timeLine <= 0);

        boolean hasSecondRender = secondRdFinish != null;

        // Example: splash created at 500 and finish missing blocks computing even with a second
        // render present.
        return !splashPending && hasSecondRender;
    }

    /**
     * 添加流程额外的属性
     *
     * @param key  当前点位
     * @param node 需要修改的节点
     * @param dt   当前时间
     */
    private void appendExtra(int key, Node node, long dt) {
        // Only the two launch-flow keys are handled here; page pause keys go through
        // appendStepExtra.
        boolean matchPause = -2147483636 == key
                || -2147483635 == key;
        if (!matchPause) {
            return;
        }

        // When extras was null, the list is created and a first arrival of key -2147483635 is not
        // stored.
        if (node.extras == null) {
            node.extras = new HashMap<>(6);
            if (-2147483635 == key) {
                return;
            }
        }
        // Using the current size as the next key yields the sequence "0", "1", "2", …, which the
        // readers parse by index.
        int len = node.extras.size();
        node.extras.put(String.valueOf(len), String.valueOf(dt));
    }

    /**
     * 添加流程额外的属性
     *
     * @param key  当前点位
     * @param node 需要修改的节点
     * @param dt   当前时间
     */
    private void appendStepExtra(int key, Node node, long dt) {

        // Page resume (1073742848) and pause (1073742976) timestamps, later read by computePage.
        boolean matchPause = 1073742848 == key
                || 1073742976 == key;
        if (!matchPause) {
            return;
        }

        if (node.extras == null) {
            node.extras = new HashMap<>(6);
            // When extras was null, the list is created and a first resume is not stored.
            if (1073742848 == key) {
                return;
            }
        }
        // Each stored value is the event's elapsedRealtime as a decimal string.
        int len = node.extras.size();
        node.extras.put(String.valueOf(len), String.valueOf(dt));
    }

    /**
     * 获取流程根节点，不存在时创建
     *
     * @param nodes 节点
     * @return 根节点
     */
    private Node getOrCreateRoot(ConcurrentHashMap<Integer, Node> nodes) {
        // The root node holds only extras and has a zero timestamp.
        Node root = nodes.get(268435456);
        if (null == root) {
            root = new Node();
            root.extras = new HashMap<>(8);
            // putIfAbsent keeps an existing root on a race, but the returned reference is the
            // newly created node in that case.
            nodes.putIfAbsent(268435456, root);
        }
        return root;
    }

    /**
     * 提取Page节点构造顺序必须先添加Click再添加Attach；
     *
     * @param perfEvent 事件
     * @param key       事件Key
     * @return Node节点，来自于Page Click节点
     */
    private Node extractClickNode(PerfEvent perfEvent, int key) {
        // Only an attach event with a non-null event moves data; raw onCode attach calls always
        // get null here.
        Node clickNode = null;
        if (perfEvent != null && 1073742080 == key) {
            // Looks in the default group of the click key, masked as 0x40000000, regardless of
            // which group the attach event belongs to.
            ConcurrentHashMap<Integer, Node> pageNode = nodeMaps.get(resolveKey(null, 1073741952));
            if (pageNode != null) {
                Node clickNodeSrc = pageNode.remove(1073741952);
                if (clickNodeSrc != null) {
                    clickNode = new Node();
                    clickNode.timeLine = clickNodeSrc.timeLine;
                    clickNode.flags = clickNodeSrc.flags;
                    clickNode.desc = clickNodeSrc.desc;
                }

                // The old root is also removed, so those extras leave the source group and travel
                // only on the click copy.
                Node root = pageNode.remove(268435456);
                if (root != null) {
                    if (null == clickNode) {
                        clickNode = new Node();
                    }
                    // The copy shares the root's extras map rather than duplicating it; a click
                    // copy created only for this has a zero timestamp.
                    clickNode.extras = root.extras;
                }
            }
        }

        return clickNode;
    }

    @Override
    public void forward(int key) {
        // Always uses the masked default group, so a node filed under an explicit event group is
        // not found here.
        int chord = resolveKey(null, key);

        PerfLogger.logDebug("remove: " + Integer.toBinaryString(chord));
        ConcurrentHashMap<Integer, Node> nodes = nodeMaps.get(chord);
        if (nodes == null) {
            return;
        }
        // Runs on the caller thread, not the worker, and removes only the single node for this
        // key.
        Node remove = nodes.remove(key);
        PerfLogger.logDebug("remove: " + remove);
    }

    private void mergeExtras(Node node, HashMap<String, Object> attach) {
        if (node == null || node.extras == null) {
            return;
        }
        Set<Map.Entry<String, String>> entries = node.extras.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // The "oth_" prefix keeps extras from overwriting the computed duration keys in the
            // report.
            String keys = "oth_" + entry.getKey();
            attach.put(keys, entry.getValue());
        }

    }
}
