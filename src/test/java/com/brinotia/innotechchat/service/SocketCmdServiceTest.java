/*
 * Drives SocketCmdService end to end against a local ChatServer that knows a single user, alice
 * with token-a. Each test gets a fresh server, and ITMessageClient is pointed at that server's
 * port before any command is sent. Replies arrive in one of two ways: on a per-call Reply
 * callback, or, for commands sent without one, through the ChatManager listener into the pushed
 * queue, where pushed(cmd) picks them out by command number. Every test but the last logs in
 * first, because the last test shows status requests answered with error 401 until a login
 * succeeds.
 */
package com.brinotia.innotechchat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinotia.innotechchat.ChatManager;
import com.brinotia.innotechchat.ITMessageClient;
import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.data.GetThreadOffsetResponse;
import com.brinotia.innotechchat.data.Msg;
import com.brinotia.innotechchat.data.Session;
import com.brinotia.innotechchat.data.ThreadMsgsResponse;
import com.brinotia.innotechchat.data.UpdateThreadOffsetRequest;
import com.brinotia.innotechchat.server.ChatServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketCmdServiceTest {

    private ChatServer server;
    /**
     * Each listener push is stored as "cmd json" text, so a single queue holds the replies to all
     * commands in arrival order. It is never cleared, but JUnit builds a new test instance for
     * each test method.
     */
    private final BlockingQueue<String> pushed = new LinkedBlockingQueue<>();

    /** Collects one callback reply: the parsed value, or "error CODE". */
    private static class Reply<T> implements TCallback<T> {
        /**
         * The queue lets the test thread block on a reply that arrives on another thread. Errors
         * are stored as the string "error CODE", so one take() covers both outcomes; for example,
         * a 401 becomes "error 401".
         */
        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();

        public void onSuccess(T t) {
            result.add(t);
        }

        public void onError(int code, String msg) {
            result.add("error " + code);
        }

        Object take() throws InterruptedException {
            // If no reply arrives, poll returns null after 5 seconds, so the test fails on that
            // null instead of hanging.
            return result.poll(5, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ChatServer();
        server.addUser("alice", "token-a");
        ITMessageClient.init(RuntimeEnvironment.getApplication(), "qkd", "device-1", "127.0.0.1", server.getPort());
        ITMessageClient.setUser("alice", "token-a", null);
        ChatManager.getInstance().setListener((cmd, json) -> pushed.add(cmd + " " + json));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The next reply to cmd that no callback waited for. */
    private JSONObject pushed(int cmd) throws Exception {
        // Pushes for other commands are read and dropped. If nothing arrives within 5 seconds,
        // poll returns null and split throws, which ends the loop. The split limit of 2 keeps any
        // spaces inside the JSON, so "0 {...}" splits into "0" and the whole JSON text.
        while (true) {
            String[] reply = pushed.poll(5, TimeUnit.SECONDS).split(" ", 2);
            if (Integer.parseInt(reply[0]) == cmd) {
                return new JSONObject(reply[1]);
            }
        }
    }

    private void login() throws Exception {
        SocketCmdService.login();
        // The login reply has no callback, so it only comes back through the listener, as command
        // 0.
        assertEquals(0, pushed(0).getInt("code"));
    }

    @Test
    public void sentMessageIsFetchedBackInItsThread() throws Exception {
        login();
        SocketCmdService.sendMessage(new Msg("bob", "hello bob"));
        Reply<ThreadMsgsResponse> reply = new Reply<>();
        SocketCmdService.fetchThreadMsgsWithCallback("bob", "", 0, 0, 20, reply);

        ThreadMsgsResponse thread = (ThreadMsgsResponse) reply.take();
        assertEquals(1, thread.getMsgs().size());
        assertEquals("hello bob", thread.getMsgs().get(0).getContent());
    }

    @Test
    public void threadOffsetIsUpdatedAndReadBack() throws Exception {
        login();
        SocketCmdService.updateThreadOffset(new UpdateThreadOffsetRequest(new Session("alice", "bob"), 7));
        // Runs the tasks queued on the Robolectric main looper before the test waits on the reply,
        // so any work updateThreadOffset posted there gets done.
        ShadowLooper.idleMainLooper();
        assertEquals(0, pushed(15).getInt("code"));
        Reply<GetThreadOffsetResponse> reply = new Reply<>();
        SocketCmdService.getThreadOffset("bob", false, reply);

        // The offset 7 written for the alice–bob session is what the bob lookup must return.
        assertEquals(7, ((GetThreadOffsetResponse) reply.take()).getOffset());
    }

    @Test
    public void deletedThreadsAreGoneFromOfflineThreads() throws Exception {
        login();
        for (String peer : new String[]{"bob", "carol", "dave"}) {
            SocketCmdService.sendMessage(new Msg(peer, "hi " + peer));
        }
        // Three threads exist at this point, and each of the two deletion calls handles one peer.
        // Both must remove their thread for dave alone to remain.
        SocketCmdService.deleteThread(new Session("alice", "bob", ""));
        SocketCmdService.deleteThreadRequest("alice", null, "carol", "");
        SocketCmdService.fetchOfflineThreads();

        // The offline-thread reply also arrives through the listener, with its list under
        // data.threads.
        JSONArray threads = pushed(6).getJSONObject("data").getJSONArray("threads");
        assertEquals(1, threads.length());
        assertEquals("dave", threads.getJSONObject(0).getString("peer_uid"));
    }

    @Test
    public void pingAndStatusAreAnswered() throws Exception {
        login();
        SocketCmdService.ping();
        assertEquals(0, pushed(19).getInt("code"));
        Reply<String> reply = new Reply<>();
        SocketCmdService.requestStatus(reply);

        assertEquals("alice", new JSONObject((String) reply.take()).getString("uid"));
    }

    @Test
    public void commandsBeforeLoginOrWithABadTokenAreRefused() throws Exception {
        Reply<String> before = new Reply<>();
        SocketCmdService.requestStatus(before);
        assertEquals("error 401", before.take());

        // A wrong token for alice makes the login reply 401, and status requests stay refused
        // afterwards.
        ITMessageClient.setUser("alice", "stolen", null);
        SocketCmdService.login();
        assertEquals(401, pushed(0).getInt("code"));
        Reply<String> after = new Reply<>();
        SocketCmdService.requestStatus(after);
        assertEquals("error 401", after.take());
    }
}
