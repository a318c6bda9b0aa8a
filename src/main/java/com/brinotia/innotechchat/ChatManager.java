/*
 * Keeps one socket to the chat server and frames commands on it. Each send is queued on a single
 * writer thread. That thread numbers the frame, stores any callback under the number, opens or
 * reopens the socket for the current host and port, and writes the frame. A reader thread per
 * socket decodes reply frames and dispatches each by sequence: a waiting callback gets the parsed
 * data or the error code, and any unclaimed reply goes to the listener. Losing the current socket
 * fails every waiting callback, and the next send connects again.
 */
package com.brinotia.innotechchat;

import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The long connection to the IM server at ITMessageClient's host and port.
 * Frame: 4-byte body length, 4-byte cmd, 4-byte sequence, UTF-8 JSON body; a reply carries the request's
 * cmd and sequence and the body {code, msg, data}.
 */
public class ChatManager {

    /** Gets the replies no callback waits for (login, offline threads, ping ...). */
    public interface Listener {
        void onReceive(int cmd, String json);
    }

    private static final ChatManager INSTANCE = new ChatManager();
    private static final Map<Integer, Type> REPLY_TYPES = new HashMap<>();

    static {
        REPLY_TYPES.put(8, ThreadMsgsResponse.class);
        REPLY_TYPES.put(13, GetThreadOffsetResponse.class);
        REPLY_TYPES.put(35, String.class);
    }

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Concurrent because the writer thread adds entries while the reader thread and drop remove
     * them.
     */
    private final Map<Integer, TCallback> callbacks = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private volatile Listener listener;
    private int sequence;
    private Socket socket;
    private DataOutputStream out;
    private String address;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void send(int cmd, String json) {
        post(cmd, json, null);
    }

    public void sendJson(int cmd, JSONObject json) {
        post(cmd, json.toString(), null);
    }

    public <T> void sendWithCallback(int cmd, String json, TCallback<T> callback) {
        post(cmd, json, callback);
    }

    private void post(final int cmd, final String json, final TCallback callback) {
        // One writer thread keeps frames in the order send was called and keeps socket work off
        // the caller's thread.
        writer.execute(new Runnable() {
            @Override
            public void run() {
                write(cmd, json, callback);
            }
        });
    }

    private synchronized void write(int cmd, String json, TCallback callback) {
        // Sequences start at 1 and rise by one per frame; the reply echoes the value, which is how
        // dispatch finds the callback.
        int seq = ++sequence;
        if (callback != null) {
            // Stored before connecting and writing so a fast reply still finds it; if either step
            // fails, drop reports the error to it.
            callbacks.put(seq, callback);
        }
        try {
            String target = ITMessageClient.getHost() + ":" + ITMessageClient.getPort();
            // A changed host or port closes the current socket, so the next step connects to the
            // new address.
            if (socket != null && !target.equals(address)) {
                drop(socket);
            }
            if (socket == null) {
                connect(target);
            }
            // A null body goes out as zero bytes. The length counts only the body: "{}" gives
            // length 2 and a 14-byte frame after the three 4-byte headers.
            byte[] body = (json == null ? "" : json).getBytes("UTF-8");
            out.writeInt(body.length);
            out.writeInt(cmd);
            out.writeInt(seq);
            out.write(body);
            out.flush();
        } catch (IOException e) {
            LogUtils.log("ChatManager send cmd " + cmd + " failed:" + e.getMessage());
            drop(socket);
        }
    }

    private void connect(String target) throws IOException {
        final Socket s = new Socket(ITMessageClient.getHost(), ITMessageClient.getPort());
        socket = s;
        address = target;
        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        // Each socket gets its own reader bound to it, so a reader left over from a replaced
        // socket can tell it no longer owns the connection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "chat-reader").start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            // Callbacks and the listener run on this thread, so a slow handler delays the next
            // frame.
            while (true) {
                int length = in.readInt();
                int cmd = in.readInt();
                int seq = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                dispatch(cmd, seq, new String(body, "UTF-8"));
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.log("ChatManager connection closed:" + e.getMessage());
        }
        // When the socket was already replaced, drop only closes it and leaves the newer
        // connection and its callbacks alone.
        drop(s);
    }

    /** Closes the socket; if it is the current one, fails the callbacks still waiting on it. */
    private synchronized void drop(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
        if (s != socket) {
            return;
        }
        socket = null;
        out = null;
        // Entries are removed one at a time; a null means dispatch took that callback first.
        for (Integer seq : callbacks.keySet()) {
            TCallback callback = callbacks.remove(seq);
            if (callback != null) {
                callback.onError(-1, "disconnected");
            }
        }
    }

    private void dispatch(int cmd, int seq, String json) {
        // Removing by sequence makes each callback fire at most once, even if a reply repeats.
        TCallback callback = callbacks.remove(seq);
        if (callback == null) {
            if (listener != null) {
                listener.onReceive(cmd, json);
            }
            return;
        }
        JsonObject reply = new JsonParser().parse(json).getAsJsonObject();
        int code = reply.get("code").getAsInt();
        if (code != 0) {
            callback.onError(code, reply.get("msg").getAsString());
            return;
        }
        JsonElement data = reply.get("data");
        Type type = REPLY_TYPES.containsKey(cmd) ? REPLY_TYPES.get(cmd) : String.class;
        // Example: cmd 8 data becomes a ThreadMsgsResponse; an unlisted cmd with data {"a":1}
        // reaches the callback as the text {"a":1}, while a string value arrives as the string
        // itself.
        callback.onSuccess(type == String.class && data != null && !data.isJsonPrimitive() ? data.toString() : gson.fromJson(data, type));
    }
}
