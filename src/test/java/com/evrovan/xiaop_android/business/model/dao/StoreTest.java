package com.evrovan.xiaop_android.business.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.xiaop_android.business.message.MessagingSupport;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.config.XiaopVersions;

import io.objectbox.BoxStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4, local store: one ObjectBox store per user (MyObjectBox's model), messages kept by
 * conversation and server id, and the store's version recorded on first open.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void eachUserHasHisOwnStore() {
        MessagingSupport.assumeObjectBox();
        MessagingSupport.logIn("zhangwei");
        BoxStore zhangwei = StoreManager.getBoxStore();
        assertTrue("version recorded", XiaopVersions.getDBVersion() > 0);
        Message draft = new Message(1, "明天见");
        draft.setSid("t-20001");
        draft.setServerId(7);
        assertTrue(MessageDBOperator.addOrUpdateMsg(draft) > 0);
        assertEquals("明天见", MessageDBOperator.getMsgWithServiceID("t-20001", 7).getM());

        // switching users closes the store, as logging out does
        settleAndClose();
        MessagingSupport.logIn("lina");
        BoxStore lina = StoreManager.getBoxStore();
        assertNotSame(zhangwei, lina);
        assertNull(MessageDBOperator.getMsgWithServiceID("t-20001", 7));

        settleAndClose();
        MessagingSupport.logIn("zhangwei");
        assertEquals("明天见", MessageDBOperator.getMsgWithServiceID("t-20001", 7).getM());
    }

    /** Lets the work a sign-in starts finish before the store is closed. */
    private static void settleAndClose() {
        long end = System.currentTimeMillis() + 1500;
        MessagingSupport.await("settled", 5_000, () -> System.currentTimeMillis() > end);
        StoreManager.clearBoxStore();
    }
}
