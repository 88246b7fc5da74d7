package com.velvonex.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvonex.base.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    /** A user saved through UserDao (DBManager, DBHelper) reads back as the latest login user. */
    @Test
    public void savedUserReadsBackAsLatestLoginUser() {
        Context context = RuntimeEnvironment.getApplication();
        UserDao dao = UserDao.getInstance(context);
        User user = new User();
        user.setUserId("dao-test-10001");
        user.setUserName("player01");
        user.setPassword("pw123456");

        assertNotEquals(-1, dao.saveUser(user));
        assertTrue(dao.hasUser("dao-test-10001"));
        User back = dao.getLatestLoginUser(0);
        assertEquals("dao-test-10001", back.getUserId());
        assertEquals("player01", back.getUserName());
        assertEquals("pw123456", back.getPassword());

        // The same uid is stored once (the old-user import runs on every init).
        assertEquals(-1, dao.saveUser(user));
        // An update without the password keeps the stored one.
        user.setPassword("");
        assertEquals(1, dao.updateUser(user));
        assertEquals("pw123456", dao.getLatestLoginUser(0).getPassword());
    }
}
