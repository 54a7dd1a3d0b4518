/*
 * Checks menu creation, menu permission codes and how new menus reach merchant users, calling the
 * menu endpoints with a null session. Menu trees come back as nested JSON arrays with code and
 * children fields. find searches them depth first, and texts turns a JSON array into a set of
 * strings. The permission tests call /permission/updateTable before sending codes such as 101, 201
 * and 301.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class MenuPermissionTest extends ApiTestSupport {

    /**
     * Each node matches on its code, and otherwise its children are searched. path gives an empty
     * missing node for absent children, so recursion stops at leaves. The result is null when
     * nothing matches.
     */
    private static JsonNode find(JsonNode tree, String code) {
        for (JsonNode menu : tree) {
            JsonNode found = code.equals(menu.path("code").asText()) ? menu : find(menu.path("children"), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Set<String> texts(JsonNode array) {
        Set<String> set = new HashSet<>();
        array.forEach(n -> set.add(n.asText()));
        return set;
    }

    @Test
    void newMenuReachesEveryMerchantAndItsTree() throws Exception {
        Merchant m = newMerchant();
        String code = unique("tm");
        // The new menu goes under MENU_CODE. Reusing its code is refused even with no parent
        // given, and an unknown parent code is refused.
        ok(post(null, "/menu/add", body("name", "子菜单", "menuCode", code, "parentCode", MENU_CODE)));
        refused(post(null, "/menu/add", body("name", "子菜单", "menuCode", code)), "菜单已存在");
        refused(post(null, "/menu/add", body("name", "x", "menuCode", unique("tm"), "parentCode", unique("no"))),
                "父菜单不存在");
        // The system menu tree must list the new code among MENU_CODE's children.
        assertNotNull(find(find(ok(get(null, "/menu/systemMenus")), MENU_CODE).path("children"), code));

        // The merchant was created before the menu existed, yet its user still gets the code in
        // userInfo and in the tree.
        MockHttpSession session = login(m.userName, m.password);
        assertTrue(texts(ok(get(session, "/login/userInfo")).get("menuCodes")).contains(code));
        JsonNode tree = ok(get(session, "/menu/treeList"));
        assertNotNull(find(find(tree, MENU_CODE).path("children"), code));

        // Limiting the merchant to only the new code removes MENU_CODE from its tree, while the
        // new menu is still found in it.
        ok(post(null, "/biz/mod", body("id", m.bizId, "name", m.name, "type", 1, "status", 1, "numCount", 5,
                "expireDate", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), "menuCodes", Arrays.asList(code))));
        tree = ok(get(session, "/menu/treeList"));
        assertNull(find(tree, MENU_CODE));
        assertNotNull(find(tree, code));
    }

    @Test
    void menuPermissionsRefuseUnknownCodes() throws Exception {
        ok(post(null, "/permission/updateTable", body()));
        String code = unique("tp");
        // A list with one unknown code, 9999, is refused as a whole. The retry under the same menu
        // code then succeeds, so the refused call did not create the menu.
        refused(post(null, "/menu/add", body("name", "权限菜单", "menuCode", code, "permissionCodes",
                Arrays.asList("101", "9999"))), "权限编码不对");
        ok(post(null, "/menu/add", body("name", "权限菜单", "menuCode", code, "permissionCodes", Arrays.asList("101"))));
        assertEquals(new HashSet<>(Arrays.asList("101")), permissions(code));

        // setPermissions replaces the whole set instead of adding to it, and a refused update
        // leaves 201 and 301 in place.
        ok(post(null, "/menu/setPermissions", body("name", "权限菜单", "menuCode", code,
                "permissionCodes", Arrays.asList("201", "301"))));
        assertEquals(new HashSet<>(Arrays.asList("201", "301")), permissions(code));
        refused(post(null, "/menu/setPermissions", body("name", "权限菜单", "menuCode", code,
                "permissionCodes", Arrays.asList("101", "9999"))), "权限编码不对");
        assertEquals(new HashSet<>(Arrays.asList("201", "301")), permissions(code));
    }

    private Set<String> permissions(String menuCode) throws Exception {
        return texts(ok(post(null, "/menu/getPermissions", body("menuCode", menuCode))).get("permissionCodes"));
    }

    @Test
    void permissionListGroupsAnnotatedEndpointsByModule() throws Exception {
        // Rebuilds the permission table, then maps each module name to its code-to-path pairs. The
        // asserts pin some known codes to their paths and require every user-management code to
        // start with 3.
        ok(post(null, "/permission/updateTable", body()));
        Map<String, Map<String, String>> groups = new HashMap<>();
        for (JsonNode group : ok(get(null, "/permission/list"))) {
            Map<String, String> paths = new HashMap<>();
            group.get("permissions").forEach(p -> paths.put(p.get("code").asText(), p.get("path").asText()));
            groups.put(group.get("moduleName").asText(), paths);
        }
        assertEquals("/org/list", groups.get("部门管理").get("101"));
        assertEquals("/org/del", groups.get("部门管理").get("105"));
        assertEquals("/role/list", groups.get("角色管理").get("201"));
        assertEquals("/user/list", groups.get("用户管理").get("301"));
        assertEquals("/user/status", groups.get("用户管理").get("311"));
        assertTrue(groups.get("用户管理").keySet().stream().allMatch(c -> c.startsWith("3")));
    }
}
