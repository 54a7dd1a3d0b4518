/*
 * Drives the login flow through MockMvc requests, using ApiTestSupport helpers to create
 * merchants, post JSON bodies and check each response. Session logins keep their state in a
 * MockHttpSession. The fail counter and the captcha text are session attributes, so each step has
 * to reuse the same session object. App logins send a req-source header set to app, and later
 * calls carry the returned token in req-token. One test calls LoginService directly, binding a
 * mock request to RequestContextHolder first and clearing it afterwards.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.mirevo.mars.system.service.LoginService;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class LoginTest extends ApiTestSupport {

    /**
     * Injected so the last test can call getUserCombinationInfo directly, outside MockMvc.
     */
    @Autowired
    private LoginService loginService;

    /**
     * Posts the three login fields as JSON through the given session. The tests pass a null
     * kaptcha to log in without a captcha.
     */
    private JsonNode loginWith(MockHttpSession session, String name, String password, String kaptcha)
            throws Exception {
        return post(session, "/login", body("name", name, "password", password, "kaptcha", kaptcha));
    }

    @Test
    void captchaIsRequiredAfterMoreThanThreeFailures() throws Exception {
        Merchant m = newMerchant();
        MockHttpSession session = new MockHttpSession();
        // Four wrong passwords, one more than the three in the test name. Each gets the plain
        // wrong-credentials message, so the captcha demand only shows on the next call.
        for (int i = 0; i < 4; i++) {
            refused(loginWith(session, m.userName, "wrong", null), "用户名或密码错误");
        }
        // Fetching /kaptcha in the same session returns a JPEG, and the final login reads that
        // captcha's text from the kaptchaText session attribute.
        MockHttpServletResponse image = perform(MockMvcRequestBuilders.get("/kaptcha"), session);
        assertEquals("image/jpeg", image.getContentType());
        assertTrue(image.getContentAsByteArray().length > 0);
        // Correct credentials are now refused, first with the empty-captcha message and then with
        // the wrong-captcha message.
        refused(loginWith(session, m.userName, m.password, null), "验证码为空");
        refused(loginWith(session, m.userName, m.password, "nope"), "验证码错误");
        // Takes the answer straight from the session, so the test never reads the image. A
        // successful login must also remove the user_login_fail_time attribute.
        ok(loginWith(session, m.userName, m.password, (String) session.getAttribute("kaptchaText")));
        assertNull(session.getAttribute("user_login_fail_time"));
        assertEquals(m.userName, ok(get(session, "/login/userInfo")).get("loginName").asText());
    }

    @Test
    void appTokenGuardsEndpoints() throws Exception {
        Merchant m = newMerchant();
        // Logs in with no session and req-source set to app. The response data is the token
        // itself, read as text.
        String token = ok(objectMapper.readTree(perform(MockMvcRequestBuilders.post("/login")
                .header("req-source", "app").contentType(MediaType.APPLICATION_JSON)
                .content(objectMapper.writeValueAsString(body("name", m.userName, "password", m.password))),
                null).getContentAsString())).asText();
        MockHttpServletResponse good = appUserInfo(token);
        assertEquals(200, good.getStatus());
        assertEquals(m.userName, ok(objectMapper.readTree(good.getContentAsString())).get("loginName").asText());

        // Swaps the first character of the third dot-separated segment between A and B, so only
        // that segment changes. For example, a segment starting with A becomes one starting with
        // B. The altered token must get HTTP 401.
        String[] parts = token.split("\\.");
        parts[2] = (parts[2].charAt(0) == 'A' ? "B" : "A") + parts[2].substring(1);
        assertEquals(401, appUserInfo(String.join(".", parts)).getStatus());

        // A fresh session with no login and no app headers also gets 401, with a nonzero code in
        // the JSON body.
        MockHttpServletResponse none = perform(MockMvcRequestBuilders.get("/login/userInfo"), new MockHttpSession());
        assertEquals(401, none.getStatus());
        assertNotEquals(0, objectMapper.readTree(none.getContentAsString()).get("code").asLong());
    }

    private MockHttpServletResponse appUserInfo(String token) throws Exception {
        return perform(MockMvcRequestBuilders.get("/login/userInfo").header("req-source", "app")
                .header("req-token", token), null);
    }

    /**
     * Collects menuCodes into a set. path returns a missing node when the field is absent, so the
     * set is then empty instead of the call failing.
     */
    private static Set<String> codes(JsonNode info) {
        Set<String> codes = new HashSet<>();
        info.path("menuCodes").forEach(c -> codes.add(c.asText()));
        return codes;
    }

    @Test
    void changeRoleOnlyToOwnRoles() throws Exception {
        Merchant m = newMerchant();
        JsonNode info = ok(get(m.session, "/login/userInfo"));
        // The role the new merchant's user starts on is used as the system role.
        long systemRoleId = info.get("curRole").get("roleId").asLong();
        String roleName = unique("角色");
        ok(post(m.session, "/role/add", body("name", roleName, "menuCodes", Collections.emptyList())));
        long roleId = jdbcTemplate.queryForObject("SELECT id FROM role WHERE biz_id = ? AND name = ?",
                Long.class, m.bizId, roleName);
        // Gives the user two roles: the system role managing the user's own node, and the new role
        // with no menus and no managed nodes.
        ok(post(m.session, "/user/setRoles", body("userId", info.get("id").asLong(), "roles", Arrays.asList(
                body("roleId", systemRoleId, "manageNodeIds", Arrays.asList(info.get("userNodeId").asLong())),
                body("roleId", roleId)))));

        // A fresh login sees both roles, and MENU_CODE comes from the system role.
        MockHttpSession session = login(m.userName, m.password);
        JsonNode before = ok(get(session, "/login/userInfo"));
        assertEquals(2, before.get("roles").size());
        assertTrue(codes(before).contains(MENU_CODE));

        // Switching to the menu-less role drops MENU_CODE, and the choice stays for later requests
        // in the same session.
        JsonNode changed = ok(post(session, "/login/changeRole", body("roleId", roleId)));
        assertEquals(roleId, changed.get("curRole").get("roleId").asLong());
        JsonNode after = ok(get(session, "/login/userInfo"));
        assertEquals(roleId, after.get("curRole").get("roleId").asLong());
        assertFalse(codes(after).contains(MENU_CODE));

        // A role belonging to another merchant's user must be refused, and the current role must
        // not change.
        Merchant other = newMerchant();
        long foreignRole = ok(get(other.session, "/login/userInfo")).get("curRole").get("roleId").asLong();
        refused(post(session, "/login/changeRole", body("roleId", foreignRole)), "用户没有该角色");
        assertEquals(roleId, ok(get(session, "/login/userInfo")).get("curRole").get("roleId").asLong());

        // Edits the merchant with no session and an empty menuCodes list. Switching back to the
        // system role then lacks MENU_CODE, yet nodeIds still holds the user's node.
        ok(post(null, "/biz/mod", body("id", m.bizId, "name", m.name, "type", 1, "status", 1, "numCount", 5,
                "expireDate", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), "menuCodes", Arrays.asList())));
        changed = ok(post(session, "/login/changeRole", body("roleId", systemRoleId)));
        assertFalse(codes(changed).contains(MENU_CODE));
        assertTrue(changed.get("nodeIds").toString().contains(info.get("userNodeId").asText()));
    }

    @Test
    void deletedUserWithCachedLoginGetsNothing() throws Exception {
        Merchant m = newMerchant();
        String name = unique("u");
        ok(post(m.session, "/user/add", body("userName", name, "nodeId", root(m.session))));
        MockHttpSession session = login(name, UserTest.DEFAULT_PASSWORD);
        ok(get(session, "/login/userInfo"));
        long id = jdbcTemplate.queryForObject("SELECT id FROM user WHERE name = ?", Long.class, name);
        ok(post(m.session, "/user/del", body("userId", id)));

        // Binds a mock request carrying the logged-in session so the service can read the current
        // request. The finally block unbinds it so later tests on this thread start clean.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            MockHttpServletResponse response = new MockHttpServletResponse();
            // With the user deleted, the cached session login yields null and the response status
            // becomes 401.
            assertNull(loginService.getUserCombinationInfo(request, response));
            assertEquals(401, response.getStatus());
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
