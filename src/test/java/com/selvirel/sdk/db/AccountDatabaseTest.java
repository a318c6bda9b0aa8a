/*
 * Checks the Room databases kept for the signed-in account and for chat authors, on a Robolectric
 * application with main-thread queries allowed. The account test writes a user, closes the
 * database and opens the same file again, so the values come back from storage and not from an
 * open connection; it then empties the table. The chat test uses a second database to show that
 * inserting an existing chat id replaces its row, and that deletion works by chat id.
 */
package com.selvirel.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.selvirel.sdk.social.db.ChatInfoDao;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.UserModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDatabaseTest {

    /**
     * Each call builds a new Room database over the same file name, account.db.
     * allowMainThreadQueries lets the test call the DAO directly on its own thread.
     */
    private static AccountDatabase openAccounts() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AccountDatabase.class, "account.db")
                .allowMainThreadQueries().build();
    }

    /**
     * Every author gets lastModify 42, so the chat test can check that this field is stored too.
     */
    private static Author author(String chatId, String nickname) {
        Author author = new Author();
        author.setChatId(chatId);
        author.setNickname(nickname);
        author.setLastModify(42L);
        return author;
    }

    @Test
    public void savedAccountIsReadBackAfterTheDatabaseIsReopened() {
        AccountDatabase db = openAccounts();
        // An empty table answers null from getUser.
        assertNull(db.userInfoDao().getUser());
        UserModel user = new UserModel();
        user.memberId = "m100";
        user.token = "tk";
        user.nickname = "小明";
        user.isFirst = 1;
        user.amount = 2.5;
        // The login user name is read back through getMemberName, as the assert below shows.
        user.setLoginUserName("13800000000");
        db.userInfoDao().insertUser(user);
        db.close();

        db = openAccounts();
        UserModel read = db.userInfoDao().getUser();
        assertEquals("m100", read.getMemberId());
        assertEquals("tk", read.token);
        assertEquals("小明", read.getNickname());
        assertEquals(1, read.getIsFirst());
        assertEquals(2.5, read.amount, 0);
        assertEquals("13800000000", read.getMemberName());
        db.userInfoDao().deleteAllUsers();
        assertNull(db.userInfoDao().getUser());
        db.close();
    }

    @Test
    public void chatAuthorsAreReplacedAndDeletedByChatId() {
        UserSimpleDataDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(),
                UserSimpleDataDatabase.class, "chat.db").allowMainThreadQueries().build();
        ChatInfoDao dao = db.getChatInfoDao();
        dao.insertAuthors(Arrays.asList(author("c1", "a"), author("c2", "b")));
        // Chat id c1 is inserted again with nickname a2. The asserts show that this second insert
        // replaced the first row instead of adding one.
        dao.insertAuthor(author("c1", "a2"));
        dao.deleteByChatId("c2");

        List<Author> authors = dao.getAuthors();
        assertEquals(1, authors.size());
        assertEquals("c1", authors.get(0).getChatId());
        assertEquals("a2", authors.get(0).getNickname());
        assertEquals(42L, authors.get(0).getLastModify());
        db.close();
    }
}
