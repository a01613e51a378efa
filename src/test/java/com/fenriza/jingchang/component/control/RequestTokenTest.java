package com.fenriza.jingchang.component.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.fenriza.jingchang.AppTestSupport;
import com.fenriza.jingchang.common.entity.RespondInitial;
import com.fenriza.jingchang.common.util.StringUtils;

import org.junit.Test;

/**
 * The device registers once (its token saved), and every request then carries that token,
 * AES-encrypted with the request's guid; the backend checks it.
 */
public class RequestTokenTest extends AppTestSupport {

    @Test
    public void requestsCarryTheRegisteredDeviceToken() {
        RespondInitial r = WebControl.getInstance().general_get_operation_explain();
        assertNotNull(r);
        assertEquals(200, r.getCode());
        assertFalse(StringUtils.isEmpty(DeviceRegisterControl.device_token));
    }
}
