package com.fenriza.jingchang.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.fenriza.jingchang.BackendRunner;

/** Every answer of the backend is read through RespondInitial.getInstanceFromJson. */
@RunWith(BackendRunner.class)
public class RespondInitialTest {

    @Test
    public void readsEveryFieldOfAnAnswer() {
        RespondInitial r = RespondInitial.getInstanceFromJson("{\"res\":true,\"func\":\"user_login\",\"code\":200,"
                + "\"msg\":\"ok\",\"errorMsg\":\"\",\"tag\":\"{\\\"user_id\\\":\\\"7\\\"}\",\"time\":\"1450000000\"}");
        assertTrue(r.isRes());
        assertEquals(200, r.getCode());
        assertEquals("user_login", r.getFunc());
        assertEquals("{\"user_id\":\"7\"}", r.getTag());
        assertEquals("1450000000", r.getTime());
    }

    @Test
    public void rejectsAnswersWithoutACode() {
        assertNull(RespondInitial.getInstanceFromJson("{\"msg\":\"no code\"}"));
        assertNull(RespondInitial.getInstanceFromJson("{\"code\":-1000}"));
        assertNull(RespondInitial.getInstanceFromJson("<html>502</html>"));
        // a wrongly typed value before the code stops the parse there
        assertNull(RespondInitial.getInstanceFromJson("{\"res\":\"maybe\",\"code\":200}"));
    }

    @Test
    public void keepsWhatWasReadBeforeAWronglyTypedValue() {
        RespondInitial r = RespondInitial.getInstanceFromJson("{\"code\":304,\"msg\":\"已注册\",\"tag\":{\"x\":1}}");
        assertEquals(304, r.getCode());
        assertEquals("已注册", r.getMsg());
    }
}
