// Stands in for the app maker's IM long-connection server ("innotech chat"), which cannot be had.
// Speaks ChatManager's framing (4-byte length, cmd, sequence, UTF-8 JSON) on 127.0.0.1, checks the login token,
// refuses other commands before login and keeps each user's threads, messages and read offsets in memory.
package com.brinotia.innotechchat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatServer implements Closeable {

    private final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, List<JsonObject>>> threads = new HashMap<>(); // uid -> peer -> msgs
    private final Map<String, Long> offsets = new HashMap<>(); // "uid/peer" -> read msg id
    private long lastMsgId;

    public ChatServer() throws IOException {
        Thread acceptor = new Thread(this::acceptClients, "chat-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized void addUser(String uid, String token) {
        tokens.put(uid, token);
    }

    private void acceptClients() {
        try {
            while (true) {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread t = new Thread(() -> serve(client), "chat-client");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // server closed
        }
    }

    private void serve(Socket client) {
        String uid = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
            while (true) {
                int length = in.readInt();
                int cmd = in.readInt();
                int seq = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                JsonObject req = length == 0 ? new JsonObject()
                        : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject reply;
                if (cmd == 0) {
                    uid = login(req);
                    reply = uid != null ? reply(0, "ok", null) : reply(401, "login refused", null);
                } else if (uid == null) {
                    reply = reply(401, "not logged in", null);
                } else {
                    reply = handle(uid, cmd, req);
                }
                byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.writeInt(cmd);
                out.writeInt(seq);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException gone) {
            // client left
        }
    }

    private synchronized String login(JsonObject req) {
        String uid = req.has("uid") ? req.get("uid").getAsString() : null;
        boolean ok = uid != null && req.has("token") && req.get("token").getAsString().equals(tokens.get(uid));
        return ok ? uid : null;
    }

    private synchronized JsonObject handle(String uid, int cmd, JsonObject req) {
        Map<String, List<JsonObject>> mine = threads.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        String peer = req.has("session") ? req.getAsJsonObject("session").get("peer_uid").getAsString() : null;
        List<JsonObject> thread = peer != null && mine.containsKey(peer) ? mine.get(peer) : Collections.emptyList();
        JsonObject data = new JsonObject();
        switch (cmd) {
            case 4:
                JsonObject msg = req.getAsJsonObject("msg");
                String to = msg.get("to_uid").getAsString();
                msg.addProperty("msg_id", ++lastMsgId);
                msg.addProperty("from_uid", uid);
                mine.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
                threads.computeIfAbsent(to, k -> new LinkedHashMap<>()).computeIfAbsent(uid, k -> new ArrayList<>()).add(msg);
                data.addProperty("msg_id", lastMsgId);
                break;
            case 6:
                JsonArray list = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> e : mine.entrySet()) {
                    JsonObject last = e.getValue().get(e.getValue().size() - 1);
                    if (last.get("msg_id").getAsLong() > req.get("last_msg_id").getAsLong()) {
                        JsonObject item = new JsonObject();
                        item.addProperty("peer_uid", e.getKey());
                        item.add("last_msg", last);
                        list.add(item);
                    }
                }
                data.add("threads", list);
                break;
            case 8:
                long from = req.get("from_msg_id").getAsLong();
                long until = req.get("to_msg_id").getAsLong();
                int max = req.get("max").getAsInt();
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject m : thread) {
                    long id = m.get("msg_id").getAsLong();
                    if (id >= from && (until == 0 || id <= until)) {
                        hits.add(m);
                    }
                }
                if (hits.size() > max) {
                    hits = req.get("fetch_hist").getAsBoolean() ? hits.subList(hits.size() - max, hits.size()) : hits.subList(0, max);
                }
                JsonArray msgs = new JsonArray();
                hits.forEach(msgs::add);
                data.add("session", req.get("session"));
                data.add("msgs", msgs);
                break;
            case 13:
                data.add("session", req.get("session"));
                data.addProperty("offset", offsets.getOrDefault(uid + "/" + peer, 0L));
                break;
            case 15:
                offsets.put(uid + "/" + peer, req.get("offset").getAsLong());
                break;
            case 19:
                data.addProperty("time", System.currentTimeMillis());
                break;
            case 35:
                data.addProperty("uid", uid);
                data.addProperty("online", true);
                data.addProperty("threads", mine.size());
                break;
            case 37:
                mine.remove(peer);
                offsets.remove(uid + "/" + peer);
                break;
            default:
                return reply(400, "unknown cmd " + cmd, null);
        }
        return reply(0, "ok", data);
    }

    private static JsonObject reply(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
    }
}
