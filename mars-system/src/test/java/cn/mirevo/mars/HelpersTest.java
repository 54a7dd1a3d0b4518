/*
 * Checks shared utilities inside the running application: IdGen ordering and uniqueness, monthly
 * index naming, and refusal and release by the Redis lock. It also covers JWT signing, the on/off
 * switch and null handling of StopWatchUtils, and code lookups on several enums, including codes
 * with no constant.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.mirevo.mars.common.enums.CustomerErrorEnum;
import cn.mirevo.mars.common.enums.MsgAttachEnum;
import cn.mirevo.mars.common.enums.MsgChatType;
import cn.mirevo.mars.common.enums.MsgTypeEnum;
import cn.mirevo.mars.common.enums.ParamEnum;
import cn.mirevo.mars.common.enums.SystemRoleEnum;
import cn.mirevo.mars.utils.AppTokenUtil;
import cn.mirevo.mars.utils.AutoCreateEsIndexUtil;
import cn.mirevo.mars.utils.IdGen;
import cn.mirevo.mars.utils.RedisDistributedLock;
import cn.mirevo.mars.utils.StopWatchUtils;

import com.kuaike.common.exception.BusinessException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

class HelpersTest extends ApiTestSupport {

    @Autowired
    private IdGen idGen;

    @Autowired
    private AutoCreateEsIndexUtil indexUtil;

    @Autowired
    private RedisDistributedLock lock;

    @Test
    void idsAreDistinctAndIncreasing() {
        // Each id must exceed the previous one, and getNum after each call must give a distinct
        // value across all 5000 calls.
        long last = idGen.nextId();
        Set<String> nums = new HashSet<>();
        for (int i = 0; i < 5000; i++) {
            long id = idGen.nextId();
            assertTrue(id > last, id + " after " + last);
            last = id;
            nums.add(idGen.getNum());
        }
        assertEquals(5000, nums.size());
    }

    @Test
    void indexNameIsMonthlyAfterBeginTime() {
        // The calendar month argument is zero-based. The two raw instants below are expected to
        // give the bare name without a month suffix.
        assertEquals("line_message_2023-03", indexUtil.getIndexName(new GregorianCalendar(2023, 2, 10).getTime()));
        assertEquals("line_message", indexUtil.getIndexName(new Date(1644854400000L)));
        assertEquals("line_message", indexUtil.getIndexName(new Date(1600000000000L)));
    }

    @Test
    void lockRefusesSecondHolderUntilUnlocked() {
        String key = unique("lock");
        lock.lock(key, "", 0, 30, 10);
        try {
            // While the key is held, a second attempt throws BusinessException rather than
            // returning. Repeating it shows that a refusal does not release the lock.
            assertThrows(BusinessException.class, () -> lock.lock(key, "", 0, 30, 10));
            assertThrows(BusinessException.class, () -> lock.lock(key, "", 0, 30, 10));
            // The interrupt flag is set before the attempt with different arguments. That attempt
            // must still end in BusinessException, and the plain attempt after it is refused too,
            // so the key stays held until unlock.
            Thread.currentThread().interrupt();
            assertThrows(BusinessException.class, () -> lock.lock(key, "", 3, 30, 1000));
            assertThrows(BusinessException.class, () -> lock.lock(key, "", 0, 30, 10));
            lock.unlock(key);
            lock.lock(key, "", 0, 30, 10);
        } finally {
            // Clears any interrupt flag left on the test thread before the final unlock.
            Thread.interrupted();
            lock.unlock(key);
        }
    }

    @Test
    void jwtTokenVerifiesAndTamperedOneDoesNot() {
        String name = unique("app");
        String token = AppTokenUtil.initJwtToken(name);
        assertTrue(AppTokenUtil.verifyJwtToken(token));
        assertEquals(name, AppTokenUtil.drawJwtTokenUserName(token));
        String other = AppTokenUtil.initJwtToken(name + "x");
        // Keeps the header and payload of a token for another name but grafts on the first token's
        // signature, which must fail verification.
        String tampered = other.substring(0, other.lastIndexOf('.')) + token.substring(token.lastIndexOf('.'));
        assertFalse(AppTokenUtil.verifyJwtToken(tampered));
    }

    @Test
    void stopWatchHelpersTimeOnlyWhenOn() {
        StopWatch watch = new StopWatch();
        // With the flag on, the consumer, function and plain helpers start and stop two tasks, the
        // second named b.
        StopWatchUtils.getStartConsumer(watch, true).start("a");
        StopWatchUtils.getStopFunction(watch, true).stop();
        StopWatchUtils.start(watch, "b", true);
        StopWatchUtils.stop(watch, true);
        StopWatchUtils.getPrintFunction(watch, true, null).print();
        assertEquals(2, watch.getTaskCount());
        assertEquals("b", watch.getLastTaskName());

        // With the flag off nothing starts, and the stop calls do not throw. With a null watch
        // every helper does nothing even when on, so the count stays at two.
        StopWatchUtils.getStartConsumer(watch, false).start("c");
        StopWatchUtils.start(watch, "d", false);
        assertFalse(watch.isRunning());
        StopWatchUtils.getStopFunction(watch, false).stop();
        StopWatchUtils.stop(watch, false);
        StopWatchUtils.start(null, "e", true);
        StopWatchUtils.stop(null, true);
        StopWatchUtils.getStartConsumer(null, true).start("f");
        StopWatchUtils.getStopFunction(null, true).stop();
        StopWatchUtils.getPrintFunction(null, true, null).print();
        assertEquals(2, watch.getTaskCount());
    }

    @Test
    void enumsAreFoundByTheirCode() {
        for (MsgChatType e : MsgChatType.values()) {
            assertSame(e, MsgChatType.get(e.getValue()));
        }
        for (MsgAttachEnum e : MsgAttachEnum.values()) {
            assertSame(e, MsgAttachEnum.get(e.getValue()));
        }
        for (MsgTypeEnum e : MsgTypeEnum.values()) {
            assertSame(e, MsgTypeEnum.get(e.getValue()));
        }
        for (ParamEnum e : ParamEnum.values()) {
            assertSame(e, ParamEnum.get(e.getDesc()));
        }
        // Beyond round trips, fixed codes map to named constants and Integer.MIN_VALUE maps to
        // INVALID rather than null, while the other codes shown give null.
        assertSame(CustomerErrorEnum.CLOSURE, CustomerErrorEnum.get(100));
        assertSame(SystemRoleEnum.NORMAL, SystemRoleEnum.get(2));
        assertSame(MsgTypeEnum.INVALID, MsgTypeEnum.get(Integer.MIN_VALUE));
        assertNull(MsgChatType.get(4));
        assertNull(MsgAttachEnum.get(23));
        assertNull(MsgTypeEnum.get(14));
        assertNull(ParamEnum.get("NICKNAME"));
        assertNull(SystemRoleEnum.get(3));
        assertNull(CustomerErrorEnum.get(1));
    }
}
