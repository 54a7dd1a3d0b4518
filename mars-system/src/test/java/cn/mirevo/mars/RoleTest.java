/*
 * Tests role management for one merchant through the role endpoints. add creates a role holding
 * MENU_CODE and reads its id back by listing with the name as the query, so it relies on that name
 * coming first. Later checks cover duplicate names, the built-in system role and roles still held
 * by users.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class RoleTest extends ApiTestSupport {

    private JsonNode list(MockHttpSession s, String query) throws Exception {
        return ok(post(s, "/role/list", body("query", query, "pageDto", page())));
    }

    private long add(MockHttpSession s, String name) throws Exception {
        ok(post(s, "/role/add", body("name", name, "remark", "r", "menuCodes", Arrays.asList(MENU_CODE))));
        return list(s, name).get(0).get("id").asLong();
    }

    @Test
    void addListDetailModDel() throws Exception {
        Merchant m = newMerchant();
        String name = unique("角色");
        long id = add(m.session, name);
        JsonNode role = list(m.session, name).get(0);
        assertEquals(name, role.get("name").asText());
        // Roles made through /role/add have isSystem 0, and their creator is the merchant's login
        // user.
        assertEquals(0, role.get("isSystem").asInt());
        assertEquals(m.userName, role.get("creatorName").asText());

        JsonNode detail = ok(post(m.session, "/role/detail", body("roleId", id)));
        assertEquals("r", detail.get("remark").asText());
        assertEquals(MENU_CODE, detail.get("menuCodes").get(0).asText());

        // An empty menuCodes list clears the role's menus.
        ok(post(m.session, "/role/mod", body("id", id, "name", name + "x", "remark", "r2",
                "menuCodes", Collections.emptyList())));
        detail = ok(post(m.session, "/role/detail", body("roleId", id)));
        assertEquals(name + "x", detail.get("name").asText());
        assertEquals("r2", detail.get("remark").asText());
        assertEquals(0, detail.get("menuCodes").size());

        // After deletion the name query lists nothing.
        ok(post(m.session, "/role/del", body("roleId", id)));
        assertEquals(0, list(m.session, name).size());
    }

    @Test
    void duplicateSystemAndHeldRolesRefused() throws Exception {
        Merchant m = newMerchant();
        MockHttpSession s = m.session;
        String name = unique("角色");
        String other = unique("角色");
        long id = add(s, name);
        long otherId = add(s, other);
        // A taken name is refused both for a new role and for renaming another role. Keeping a
        // role's own name on mod is allowed.
        refused(post(s, "/role/add", body("name", name)), "重复");
        refused(post(s, "/role/mod", body("id", otherId, "name", name)), "重复");
        ok(post(s, "/role/mod", body("id", otherId, "name", other, "remark", "r")));

        // The merchant's built-in top administrator role has isSystem 1 and cannot be deleted.
        JsonNode system = list(s, "商户最高管理员").get(0);
        assertEquals(1, system.get("isSystem").asInt());
        refused(post(s, "/role/del", body("roleId", system.get("id").asLong())), "系统");

        String userName = unique("u");
        ok(post(s, "/user/add", body("userName", userName, "nodeId", ok(post(s, "/org/list", body())).get(0).get("id"))));
        long userId = jdbcTemplate.queryForObject("SELECT id FROM user WHERE name = ?", Long.class, userName);
        // A role held by a user counts in userNum and cannot be deleted until setRoles with an
        // empty list takes it off the user.
        ok(post(s, "/user/setRoles", body("userId", userId, "roles", Arrays.asList(body("roleId", id)))));
        assertEquals(1, list(s, name).get(0).get("userNum").asInt());
        refused(post(s, "/role/del", body("roleId", id)), "用户");
        ok(post(s, "/user/setRoles", body("userId", userId, "roles", Collections.emptyList())));
        ok(post(s, "/role/del", body("roleId", id)));
    }
}
