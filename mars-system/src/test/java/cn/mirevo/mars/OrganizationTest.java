/*
 * Exercises one merchant's department tree: nesting departments under the merchant's root node,
 * moving and renaming them, counting their users, and refusing duplicate names, cycles and blocked
 * deletes. The /org/list tree has the root, named after the merchant, as its first element, with
 * departments in nested children arrays. Each test makes its own merchant, so the trees share no
 * nodes.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class OrganizationTest extends ApiTestSupport {

    @Test
    void addModDelShowInTree() throws Exception {
        Merchant m = newMerchant();
        long root = root(m.session);
        String a = unique("部门A");
        String b = unique("部门B");
        // B sits under A, giving three levels: root, A, B.
        long idA = addDepartment(m.session, root, a);
        long idB = addDepartment(m.session, idA, b);

        JsonNode tree = ok(post(m.session, "/org/list", body()));
        assertEquals(m.name, tree.get(0).get("name").asText());
        assertFalse(tree.get(0).get("disableSelect").asBoolean());
        JsonNode nodeA = tree.get(0).get("children").get(0);
        assertEquals(a, nodeA.get("name").asText());
        assertFalse(nodeA.get("disableSelect").asBoolean());
        assertEquals(b, nodeA.get("children").get(0).get("name").asText());

        // Moves B up to the root and renames it. The root then has two children, A first and B
        // second, and A has none.
        ok(post(m.session, "/org/mod", body("nodeId", idB, "pid", root, "name", b + "x")));
        tree = ok(post(m.session, "/org/list", body())).get(0).get("children");
        assertEquals(2, tree.size());
        assertEquals(b + "x", tree.get(1).get("name").asText());
        // path gives size 0 whether A's children field is empty or absent.
        assertEquals(0, tree.get(0).path("children").size());

        ok(post(m.session, "/org/del", body("id", idB)));
        assertEquals(1, ok(post(m.session, "/org/list", body())).get(0).get("children").size());
    }

    @Test
    void namesCyclesDeletesAndUserCounts() throws Exception {
        Merchant m = newMerchant();
        MockHttpSession s = m.session;
        long root = root(s);
        String a = unique("部门A");
        String b = unique("部门B");
        long idA = addDepartment(s, root, a);
        long idB = addDepartment(s, idA, b);
        String u1 = unique("u");
        String u2 = unique("u");
        ok(post(s, "/user/add", body("userName", u1, "nodeId", idA)));
        ok(post(s, "/user/add", body("userName", u2, "nodeId", idB)));

        // infoWithChild on A returns A and its child B. userNum counts a node's own users and
        // userNumIncludeChild adds those below, so A has 1 and 2 while B has 1 and 1.
        JsonNode rows = ok(post(s, "/org/infoWithChild", body("nodeId", idA, "pageDto", page())));
        assertEquals(2, rows.size());
        Map<Long, JsonNode> byId = new HashMap<>();
        rows.forEach(r -> byId.put(r.get("nodeId").asLong(), r));
        assertEquals(1, byId.get(idA).get("userNum").asInt());
        assertEquals(2, byId.get(idA).get("userNumIncludeChild").asInt());
        assertEquals(1, byId.get(idB).get("userNum").asInt());
        assertEquals(1, byId.get(idB).get("userNumIncludeChild").asInt());
        assertEquals(a, byId.get(idB).get("pname").asText());
        assertEquals(m.userName, byId.get(idB).get("creatorName").asText());
        // Filtering by B's name under the root finds only B, one level below.
        rows = ok(post(s, "/org/infoWithChild", body("nodeId", root, "orgName", b, "pageDto", page())));
        assertEquals(1, rows.size());
        assertEquals(idB, rows.get(0).get("nodeId").asLong());

        // Names clash only among siblings. A's name is refused for B under the root, yet allowed
        // once B is under A, where A is its parent.
        refused(post(s, "/org/add", body("pid", root, "name", a)), "已存在");
        refused(post(s, "/org/mod", body("nodeId", idB, "pid", root, "name", a)), "已存在");
        ok(post(s, "/org/mod", body("nodeId", idB, "pid", idA, "name", b)));
        ok(post(s, "/org/mod", body("nodeId", idB, "pid", idA, "name", a)));
        // Moving A under its own child B, or under itself, is refused.
        refused(post(s, "/org/mod", body("nodeId", idA, "pid", idB, "name", a)), "子部门");
        refused(post(s, "/org/mod", body("nodeId", idA, "pid", idA, "name", a + "y")), "子部门");

        // Deletes are refused for the root, for a node with children and for a node with users.
        // Moving B's user to the root frees B, but A still holds its own user.
        refused(post(s, "/org/del", body("id", root)), "根结点");
        refused(post(s, "/org/del", body("id", idA)), "子部门");
        refused(post(s, "/org/del", body("id", idB)), "用户");
        long user2 = jdbcTemplate.queryForObject("SELECT id FROM user WHERE name = ?", Long.class, u2);
        ok(post(s, "/user/mod", body("userId", user2, "nodeId", root)));
        ok(post(s, "/org/del", body("id", idB)));
        refused(post(s, "/org/del", body("id", idA)), "用户");
    }
}
