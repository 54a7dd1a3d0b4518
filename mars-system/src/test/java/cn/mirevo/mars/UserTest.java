/*
 * Covers a merchant's user accounts: adding, listing, moving between departments and deletion
 * rules, plus the password and disabled-status flow for the logged-in user. addUser posts a user
 * and reads its id by name from the user table. find scans the listing for a name and returns null
 * when it is absent. New users log in with DEFAULT_PASSWORD. Wrong old passwords, from
 * verifyPassword or modPassword, raise an error counter, and the eighth one disables the account
 * until the merchant resets the password.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class UserTest extends ApiTestSupport {

    /** mars.user.defaultPassword in the tests' application.properties. */
    static final String DEFAULT_PASSWORD = "Init2468";

    /**
     * Also sets the nickname to the name plus n and the mobile to 0901, which the list checks
     * query and assert.
     */
    private long addUser(MockHttpSession s, String name, long nodeId) throws Exception {
        ok(post(s, "/user/add", body("userName", name, "nickname", name + "n", "mobile", "0901", "nodeId", nodeId)));
        return jdbcTemplate.queryForObject("SELECT id FROM user WHERE name = ?", Long.class, name);
    }

    private JsonNode find(MockHttpSession s, String name) throws Exception {
        for (JsonNode user : ok(post(s, "/user/list", body("pageDto", page())))) {
            if (user.get("name").asText().equals(name)) {
                return user;
            }
        }
        return null;
    }

    private JsonNode verify(MockHttpSession s, String password) throws Exception {
        return post(s, "/user/verifyPassword", body("oldPassword", password));
    }

    @Test
    void addListModDepartmentDel() throws Exception {
        Merchant m = newMerchant();
        MockHttpSession s = m.session;
        long root = root(s);
        String dept = unique("部门");
        long deptId = addDepartment(s, root, dept);
        String name = unique("u");
        long id = addUser(s, name, root);

        // The query matches the nickname. Listing the same name under the new department finds
        // nothing, since the user is still at the root.
        JsonNode user = ok(post(s, "/user/list", body("query", name + "n", "nodeId", root, "pageDto", page()))).get(0);
        assertEquals(id, user.get("id").asLong());
        assertEquals("0901", user.get("mobile").asText());
        assertEquals(m.name, user.get("nodeName").asText());
        assertEquals(0, ok(post(s, "/user/list", body("query", name, "nodeId", deptId, "pageDto", page()))).size());

        ok(post(s, "/user/modDepartment", body("userIds", Arrays.asList(id), "nodeId", deptId)));
        assertEquals(dept, find(s, name).get("nodeName").asText());
        // Another merchant's attempt to move this user is refused as if the user did not exist,
        // and the department stays unchanged.
        refused(post(newMerchant().session, "/user/modDepartment", body("userIds", Arrays.asList(id), "nodeId", root)),
                "用户不存在");
        assertEquals(dept, find(s, name).get("nodeName").asText());
        ok(post(s, "/user/mod", body("userId", id, "nodeId", root)));
        assertEquals(root, find(s, name).get("nodeId").asLong());

        ok(post(s, "/user/del", body("userId", id)));
        assertEquals(null, find(s, name));
    }

    @Test
    void listShowsDepartmentRolesAccountsOperatorsAndRoleDetail() throws Exception {
        Merchant m = newMerchant();
        MockHttpSession s = m.session;
        long root = root(s);
        String dept = unique("部门");
        long deptId = addDepartment(s, root, dept);
        String role = unique("角色");
        ok(post(s, "/role/add", body("name", role)));
        long roleId = jdbcTemplate.queryForObject("SELECT id FROM role WHERE name = ?", Long.class, role);
        String u1 = unique("u");
        String u2 = unique("u");
        long id1 = addUser(s, u1, root);
        addUser(s, u2, root);
        // Adding a user name that already exists is refused.
        refused(post(s, "/user/add", body("userName", u1, "nodeId", root)), "已存在");

        // The role's managed nodes come back both as ids in manageNodeIdSet and as node objects
        // with names in manageNodeList.
        ok(post(s, "/user/setRoles", body("userId", id1,
                "roles", Arrays.asList(body("roleId", roleId, "manageNodeIds", Arrays.asList(deptId))))));
        JsonNode roles = ok(post(s, "/user/roleDetail", body("userId", id1)));
        assertEquals(1, roles.size());
        assertEquals(role, roles.get(0).get("roleName").asText());
        assertEquals(deptId, roles.get(0).get("manageNodeIdSet").get(0).asLong());
        assertEquals(dept, roles.get(0).get("manageNodeList").get(0).get("name").asText());

        String lineId = unique("line");
        // Binds a line account to u1 directly in the database, which later blocks deleting u1.
        jdbcTemplate.update("INSERT INTO line_account (biz_id, line_id, name, user_id) VALUES (?, ?, ?, ?)",
                m.bizId, lineId, "机器人", id1);
        // u2 makes the edit from its own login, so u2's name and nickname become the updator
        // fields.
        ok(post(login(u2, DEFAULT_PASSWORD), "/user/mod", body("userId", id1, "nodeId", deptId)));

        JsonNode user = find(s, u1);
        assertEquals(dept, user.get("nodeName").asText());
        assertEquals(role, user.get("roles").get(0).get("name").asText());
        assertEquals(lineId, user.get("bindAccounts").get(0).get("lineId").asText());
        assertEquals(m.userName, user.get("creatorName").asText());
        assertEquals(u2, user.get("updatorName").asText());
        assertEquals(u2 + "n", user.get("updatorNickname").asText());
        // The new user has isCanDel 1, while the merchant's own login user has 0.
        assertEquals(1, user.get("isCanDel").asInt());
        assertEquals(0, find(s, m.userName).get("isCanDel").asInt());

        // The bound line account makes the delete fail with the message about that account.
        refused(post(s, "/user/del", body("userId", id1)), "机器人");
    }

    @Test
    void ownPasswordStatusAndReset() throws Exception {
        Merchant m = newMerchant();
        String name = unique("u");
        long id = addUser(m.session, name, root(m.session));
        MockHttpSession s = login(name, DEFAULT_PASSWORD);
        assertFalse(ok(get(s, "/user/status")).get("disabled").asBoolean());
        assertTrue(ok(verify(s, DEFAULT_PASSWORD)).get("correct").asBoolean());

        // After the change the new password logs in, and after the merchant's reset
        // DEFAULT_PASSWORD works again.
        ok(post(s, "/user/modPassword", body("oldPassword", DEFAULT_PASSWORD, "newPassword", "abc123")));
        login(name, "abc123");
        ok(post(m.session, "/user/resetPassword", body("userId", id)));
        login(name, DEFAULT_PASSWORD);
    }

    @Test
    void wrongPasswordsCountTheEighthDisablesAndResetFrees() throws Exception {
        Merchant m = newMerchant();
        String name = unique("u");
        long id = addUser(m.session, name, root(m.session));
        MockHttpSession s = login(name, DEFAULT_PASSWORD);

        // The first wrong check counts 1, and the failed modPassword also counts, so the next
        // wrong check shows 3. A correct check returns the count to 0.
        JsonNode wrong = ok(verify(s, "bad"));
        assertFalse(wrong.get("correct").asBoolean());
        assertEquals(1, wrong.get("errorTimes").asInt());
        refused(post(s, "/user/modPassword", body("oldPassword", "bad", "newPassword", "abc123")), "原始密码错误");
        assertEquals(3, ok(verify(s, "bad")).get("errorTimes").asInt());
        assertEquals(0, ok(verify(s, DEFAULT_PASSWORD)).get("errorTimes").asInt());
        // New passwords must be 6 to 16 characters long, so the 5- and 17-character ones are
        // refused.
        refused(post(s, "/user/modPassword", body("oldPassword", DEFAULT_PASSWORD, "newPassword", "12345")), "6-16");
        refused(post(s, "/user/modPassword", body("oldPassword", DEFAULT_PASSWORD, "newPassword", "12345678901234567")),
                "6-16");

        // Counts 1 to 7 leave the account enabled. The eighth wrong check returns 8 and sets
        // disabled, after which even the correct password is refused by both endpoints.
        for (int i = 1; i < 8; i++) {
            assertEquals(i, ok(verify(s, "bad")).get("errorTimes").asInt());
        }
        assertFalse(ok(get(s, "/user/status")).get("disabled").asBoolean());
        assertEquals(8, ok(verify(s, "bad")).get("errorTimes").asInt());
        assertTrue(ok(get(s, "/user/status")).get("disabled").asBoolean());
        refused(verify(s, DEFAULT_PASSWORD), "禁用");
        refused(post(s, "/user/modPassword", body("oldPassword", DEFAULT_PASSWORD, "newPassword", "abc123")), "禁用");

        // The merchant's reset clears disabled, so the same session can verify and change the
        // password again.
        ok(post(m.session, "/user/resetPassword", body("userId", id)));
        assertFalse(ok(get(s, "/user/status")).get("disabled").asBoolean());
        assertTrue(ok(verify(s, DEFAULT_PASSWORD)).get("correct").asBoolean());
        ok(post(s, "/user/modPassword", body("oldPassword", DEFAULT_PASSWORD, "newPassword", "abc123")));
    }
}
