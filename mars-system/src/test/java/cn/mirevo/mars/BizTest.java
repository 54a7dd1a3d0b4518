/*
 * Checks merchants end to end over HTTP. A newly added merchant's admin sees one role, the
 * merchant-named root department and the test menu. Disabling or expiring the merchant through
 * /biz/enable or /biz/mod blocks fresh logins with exact messages.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class BizTest extends ApiTestSupport {

    /**
     * Logs in on a brand-new session so an earlier login cannot affect the outcome, and compares
     * the message exactly rather than by containment as refused does.
     */
    private void loginRefused(Merchant m, String msg) throws Exception {
        JsonNode result = post(new MockHttpSession(), "/login", body("name", m.userName, "password", m.password));
        assertNotEquals(0, result.get("code").asLong(), result.toString());
        assertEquals(msg, result.get("msg").asText());
    }

    @Test
    void addedMerchantHasAdminRootDepartmentSystemRoleAndMenus() throws Exception {
        Merchant m = newMerchant();
        JsonNode info = ok(get(m.session, "/login/userInfo"));
        assertEquals(m.bizId.longValue(), info.get("bizId").asLong());
        assertEquals(1, info.get("roles").size());
        assertEquals("商户最高管理员", info.get("curRole").get("roleName").asText());
        // The first node is the root department: pid 0, named after the merchant, and it is the
        // admin's own node.
        JsonNode root = info.get("nodes").get(0);
        assertEquals(m.name, root.get("name").asText());
        assertEquals(0, root.get("pid").asLong());
        assertEquals(root.get("id").asLong(), info.get("userNodeId").asLong());
        assertTrue(info.get("menuCodes").toString().contains("\"" + MENU_CODE + "\""));

        JsonNode detail = ok(post(null, "/biz/detail", body("id", m.bizId)));
        assertEquals(m.name, detail.get("name").asText());
        assertEquals(1, detail.get("status").asInt());
        assertTrue(detail.get("codes").toString().contains("\"" + MENU_CODE + "\""));

        // Filtering by the unique merchant name must give exactly one row, and the page count sits
        // beside data in the result rather than inside it.
        JsonNode list = post(null, "/biz/list", body("name", m.name, "pageDto", page()));
        assertEquals(1, ok(list).size());
        assertEquals(m.bizId.longValue(), ok(list).get(0).get("id").asLong());
        assertEquals(1, list.get("pageDto").get("count").asInt());
    }

    @Test
    void forbiddenMerchantCannotLogIn() throws Exception {
        Merchant m = newMerchant();
        ok(post(null, "/biz/enable", body("id", m.bizId, "status", 0)));
        loginRefused(m, "商户已被禁用");
        // The session opened before disabling is now refused too, since the interceptor rechecks
        // the merchant on each protected request.
        assertNotEquals(0, get(m.session, "/login/userInfo").get("code").asLong());

        // Re-enabling restores login; login() fails the test if it is refused.
        ok(post(null, "/biz/enable", body("id", m.bizId, "status", 1)));
        login(m.userName, m.password);
    }

    @Test
    void expiredMerchantCannotLogIn() throws Exception {
        Merchant m = newMerchant();
        long past = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);
        String name = unique("改名");
        ok(post(null, "/biz/mod", body("id", m.bizId, "name", name, "type", 1, "status", 1,
                "expireDate", past, "numCount", 5, "menuCodes", Arrays.asList(MENU_CODE))));
        JsonNode detail = ok(post(null, "/biz/detail", body("id", m.bizId)));
        assertEquals(name, detail.get("name").asText());
        // A 1000 ms tolerance lets the check pass if the stored time loses up to a second of
        // precision.
        assertEquals(past, objectMapper.convertValue(detail.get("expireDate"), Date.class).getTime(), 1000);
        loginRefused(m, "商户已过期");
    }
}
