/*
 * Runs the chat REST client under Robolectric against the TestServer chat API. Each test first
 * logs in a fresh mobile number through TestServer and puts that login's access token into
 * MoChatSessionFactory, then uses MoChatFactory's client. Every client call goes through call(),
 * so it runs on a worker thread while the test thread waits on TestServer.waitFor. One test posts
 * a text message and expects to read it back as the first listed message. The other swaps in a
 * token that has no session and expects the failure to surface as a RemoteAPIException.
 */
package im.momo.mochat.interfaces.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nd.hairdressing.customer.TestServer;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat REST client against the replacement server's chat API.
 */
@RunWith(RobolectricTestRunner.class)
public class MoChatFactoryTest {

    /** Volley answers on the main looper, so calls run on another thread while the looper turns. */
    private static <T> T call(Callable<T> call) throws Exception {
        Future<T> future = Executors.newSingleThreadExecutor().submit(call);
        TestServer.waitFor(future::isDone);
        // future.get() rethrows any failure of the call wrapped in an ExecutionException, which is
        // why metaErrorThrows inspects getCause().
        return future.get();
    }

    private static MoChat logIn() throws Exception {
        // The format gives "136" plus eight zero-padded random digits (for example 12345 gives
        // 13600012345), so each run most likely registers a new user.
        JSLogin login = TestServer.login(String.format("136%08d", new Random().nextInt(100000000)));
        MoChatSessionFactory.getSingleton().setToken(login.getAccessToken());
        return MoChatFactory.getSingleton();
    }

    @Test
    public void postedMessageIsListed() throws Exception {
        MoChat chat = logIn();
        Group<User> to = new Group<User>();
        to.add(new User().setId(9001));
        Message posted = call(() -> chat.postMessage(new Message().text("by rest").setSender(new User()).setReceivers(to)));
        assertTrue(posted.getId().length() > 0);
        Group<Message> listed = call(() -> chat.getMessages(0, 0, 10));
        assertEquals(posted.getId(), listed.get(0).getId());
        assertEquals("by rest", ((MessageContent.Text) listed.get(0).getContent()).getText());
        assertEquals(posted.getSender().getId(), listed.get(0).getSender().getId());
    }

    /** An answer whose meta code is not 10000 is an error. */
    @Test
    public void metaErrorThrows() throws Exception {
        MoChat chat = logIn();
        // The client was set up by logIn, and only its token changes here, so the same request now
        // carries a token with no session.
        MoChatSessionFactory.getSingleton().setToken("not-a-session");
        try {
            call(() -> chat.getMessages(0, 0, 10));
            fail();
        } catch (ExecutionException e) {
            assertEquals(10401, ((RemoteAPIException) e.getCause()).getStatusCode());
        }
    }
}
