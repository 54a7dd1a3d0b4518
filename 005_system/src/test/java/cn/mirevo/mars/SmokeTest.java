package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SmokeTest extends ApiTestSupport {
    @Test
    void merchantAdminSeesItself() throws Exception {
        Merchant m = newMerchant();
        assertEquals(m.userName, ok(get(m.session, "/login/userInfo")).get("loginName").asText());
    }
}
