/*
 * Builds request payloads for the chat socket protocol and hands each one to the ChatManager
 * singleton with an integer command code. Most payloads are request objects serialized with Gson;
 * deleteThreadRequest builds its JSON with org.json instead. Calls that pass a TCallback go
 * through sendWithCallback, so the reply reaches the caller; the rest are fire-and-forget. Fields
 * naming the current user (uid, app, device, token) are read from static ITMessageClient state, so
 * that state must be set before these methods run.
 */
package com.brinotia.innotechchat.service;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.AppInfo;
import com.brinotia.innotechchat.data.DeleteThreadRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetRequest;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.LoginRequest;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.OfflineThreadsRequest;
import com.brinotia.innotechchat.data.SendRequest;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgsRequest;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.utils.LogUtils;

import org.json.JSONObject;

public class SocketCmdService {

    /**
     * Login service
     */
    public static void login() {
        LoginRequest request = new LoginRequest();
        request.setApp(ITMessageClient.getApp());
        request.setUid(ITMessageClient.getUid());
        request.setDevice(ITMessageClient.getDevice());
        // A registered token provider takes precedence over the stored token.
        request.setToken(ITMessageClient.getTokenProvider() != null ? ITMessageClient.getTokenProvider().getToken() : ITMessageClient.getToken());
        AppInfo appInfo = new AppInfo(ITMessageClient.appContext);
        // The app info is embedded as a JSON string inside the login JSON, not as a nested object.
        request.setApp_info(new Gson().toJson(appInfo));
        ChatManager.getInstance().send(0, new Gson().toJson(request));
    }

    public static void requestStatus(TCallback<String> callback) {
        // Sends an empty payload; the reply is delivered to the callback as a String.
        ChatManager.getInstance().sendWithCallback(35, "", callback);
    }

    /**
     * Send message to another user
     */
    public static void sendMessage(Msg msg) {
        // Sets status 2 on the caller's own Msg before serializing, so the sent JSON carries it
        // and anyone holding the same Msg sees the change.
        msg.setStatus(2);
        SendRequest request = new SendRequest(msg);
        ChatManager.getInstance().send(4, new Gson().toJson(request));
    }

    /**
     * delete thread
     */
    public static void deleteThread(Session session) {
        DeleteThreadRequest request = new DeleteThreadRequest(session);
        ChatManager.getInstance().send(37, new Gson().toJson(request));
    }

    /**
     * Update thread progress, posted through a Handler
     */
    public static void updateThreadOffset(final UpdateThreadOffsetRequest request) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the send then runs later from that thread's queue, not immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ChatManager.getInstance().send(15, new Gson().toJson(request));
            }
        });

    }

    /**
     * Send a prebuilt payload as command 13
     */
    public static void sendRawCommand(String tMsgContent) {
        // Shares command code 13 with getThreadOffset; the string is sent as-is, with no
        // serialization.
        ChatManager.getInstance().send(13, tMsgContent);
    }

    /**
     * fetchThreadMsgs
     */
    public static void fetchThreadMsgs(String peerUid, String peerCsid, long from_msg_id, long to_msg_id, int max) {
        Session session = new Session(ITMessageClient.getUid(), peerUid, peerCsid);
        ThreadMsgsRequest request = new ThreadMsgsRequest(session);
        request.setFrom_msg_id(from_msg_id);
        request.setTo_msg_id(to_msg_id);
        request.setMax(max);
        // Both fetch variants set fetch_hist to false; they differ only in whether a callback
        // receives the ThreadMsgsResponse.
        request.setFetch_hist(false);
        ChatManager.getInstance().send(8, new Gson().toJson(request));
    }

    /**
     * fetchThreadMsgs
     */
    public static void fetchThreadMsgsWithCallback(String peerUid, String peerCsid, long from_msg_id, long to_msg_id, int max, TCallback<ThreadMsgsResponse> callback) {
        Session session = new Session(ITMessageClient.getUid(), peerUid, peerCsid);
        ThreadMsgsRequest request = new ThreadMsgsRequest(session);
        request.setFrom_msg_id(from_msg_id);
        request.setTo_msg_id(to_msg_id);
        request.setMax(max);
        request.setFetch_hist(false);
        ChatManager.getInstance().sendWithCallback(8, new Gson().toJson(request), callback);
    }

    /**
     * delete_thread
     */
    public static void deleteThreadRequest(String uid, String csid, String peerUid, String peerCsid) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject session = new JSONObject();

            // uid and csid are left out of the session when null or empty, while both peer fields
            // are always put.
            if (!TextUtils.isEmpty(uid)) {
                session.put("uid", uid);
            }
            if (!TextUtils.isEmpty(csid)) {
                session.put("csid", csid);
            }
            session.put("peer_uid", peerUid);
            session.put("peer_csid", peerCsid);
            jsonObject.put("session", session);
            // Uses the same code 37 as deleteThread, but the caller supplies both sides of the
            // session instead of passing a Session object.
            ChatManager.getInstance().sendJson(37, jsonObject);
        } catch (Exception e) {
            // JSON errors are logged and swallowed; in that case nothing is sent.
            LogUtils.log("SocketCmdService deleteThreadRequest method,exception:" + e.getMessage());
        }
    }

    /**
     * get_thread_offset
     */
    public static void getThreadOffset(String peerUid, boolean isGroup, TCallback<GetThreadOffsetResponse> callback) {
        // Uses the two-argument Session, so no peer csid is given here.
        Session session = new Session(ITMessageClient.getUid(), peerUid);
        GetThreadOffsetRequest request = new GetThreadOffsetRequest(session, isGroup);
        ChatManager.getInstance().sendWithCallback(13, new Gson().toJson(request), callback);
    }

    /**
     * fetch off-line thread list
     */
    public static void fetchOfflineThreads() {
        // Parameters come from the static ITMessageClient.offlineThreadsParam.
        OfflineThreadsRequest request = new OfflineThreadsRequest(ITMessageClient.offlineThreadsParam);
        ChatManager.getInstance().send(6, new Gson().toJson(request));
    }

    /**
     * Send ping to the server for heartbeat detection
     */
    public static void ping() {
        // Heartbeat with an empty payload and no callback.
        ChatManager.getInstance().send(19, "");
    }

}
