/*
 * Exercises UserCommonService and OrganizationCommonService directly against data made through the
 * HTTP API. It checks lookups by id, department and name, their empty and null cases, and how
 * deletion affects each lookup. It also checks node ordering, merchant scoping, root renaming and
 * refusal of a parentless node.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.mirevo.mars.dal.organization.entity.Organization;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.service.OrganizationCommonService;
import cn.mirevo.mars.service.UserCommonService;
import cn.mirevo.mars.utils.LoginUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class CommonServiceTest extends ApiTestSupport {

    @Autowired
    private UserCommonService userCommonService;

    @Autowired
    private OrganizationCommonService organizationCommonService;

    private static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static Set<Long> ids(List<User> users) {
        return users.stream().map(User::getId).collect(Collectors.toSet());
    }

    /**
     * The table name is concatenated into the SQL, so callers pass only the literal user or
     * organization names. The name must match exactly one row in the merchant, or queryForObject
     * throws.
     */
    private Long id(String table, Merchant m, String name) {
        return jdbcTemplate.queryForObject("SELECT id FROM " + table + " WHERE biz_id = ? AND name = ?", Long.class,
                m.bizId, name);
    }

    /**
     * queryUserByNameAndNodeIds takes no merchant id, so this helper varies the merchant only
     * through the current user. A mock request is bound to the thread for the call, and finally
     * clears the binding so later code on the thread starts without it.
     */
    private List<User> byNameAndNodes(Long bizId, String name, Set<Long> nodeIds) {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            CurrentUserInfo user = new CurrentUserInfo();
            user.setBizId(bizId);
            LoginUtils.setCurrentUser(user);
            return userCommonService.queryUserByNameAndNodeIds(name, nodeIds);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void usersAreFoundByIdsNodesAndName() throws Exception {
        Merchant m = newMerchant();
        Long admin = id("user", m, m.userName);
        // The test expects exactly one is_system user in the new merchant; queryForObject throws
        // otherwise.
        Long system = jdbcTemplate.queryForObject("SELECT id FROM user WHERE biz_id = ? AND is_system = 1",
                Long.class, m.bizId);
        Long root = jdbcTemplate.queryForObject("SELECT id FROM organization WHERE biz_id = ? AND pid = 0",
                Long.class, m.bizId);
        String dept = unique("部门");
        ok(post(m.session, "/org/add", body("pid", root, "name", dept)));
        Long deptId = id("organization", m, dept);
        String name = unique("u");
        ok(post(m.session, "/user/add", body("userName", name, "nickname", "小王", "nodeId", deptId)));
        Long user = id("user", m, name);

        assertEquals(set(admin, user), ids(userCommonService.queryUserByIds(set(admin, user))));
        assertTrue(userCommonService.queryUserByIds(Collections.emptySet()).isEmpty());
        assertEquals(name, userCommonService.queryUserById(user).getName());
        assertNull(userCommonService.queryUserById(null));
        assertEquals(set(user), ids(userCommonService.queryUserByNodeIds(set(deptId))));
        assertTrue(userCommonService.queryUserByNodeIds(null).isEmpty());
        // The root holds the admin and the system user; adding the department's id brings in the
        // new user as well.
        assertEquals(set(admin, system), new HashSet<>(userCommonService.queryUserIdsByNodeIds(set(root))));
        assertEquals(set(admin, system, user), new HashSet<>(userCommonService.queryUserIdsByNodeIds(set(root, deptId))));

        assertEquals(set(user), ids(byNameAndNodes(m.bizId, name, set(root, deptId))));
        // Searching this text returns the admin but not the system user, even though both sit in
        // the root node.
        assertEquals(set(admin), ids(byNameAndNodes(m.bizId, "系统管理员", set(root, deptId))));
        // The new user sits only in the new department, so limiting the nodes to the root finds
        // nothing.
        assertTrue(byNameAndNodes(m.bizId, name, set(root)).isEmpty());
        // A current user with another merchant id finds nothing, so the search is scoped by the
        // current user's merchant.
        assertTrue(byNameAndNodes(-1L, name, set(deptId)).isEmpty());
        // An empty node set gives an empty list rather than matching every node.
        assertTrue(byNameAndNodes(m.bizId, name, Collections.emptySet()).isEmpty());

        assertEquals(set(admin, user), userCommonService.getUserByUids(set(admin, user)).keySet());
        // After /user/del the user drops out of getUserByUids and the node lookup, yet
        // queryUserByIdsIncludeDeleted still returns it keyed by id.
        ok(post(m.session, "/user/del", body("userId", user)));
        assertTrue(userCommonService.getUserByUids(set(user)).isEmpty());
        assertEquals(name, userCommonService.queryUserByIdsIncludeDeleted(set(user)).get(user).getName());
        assertTrue(userCommonService.queryUserIdsByNodeIds(set(deptId)).isEmpty());
    }

    @Test
    void departmentsAreAddedAndReadPerMerchant() throws Exception {
        Merchant m = newMerchant();
        Long root = jdbcTemplate.queryForObject("SELECT id FROM organization WHERE biz_id = ? AND pid = 0",
                Long.class, m.bizId);
        Organization org = new Organization();
        org.setBizId(m.bizId);
        org.setName(unique("部门"));
        org.setPid(root);
        assertEquals(1, organizationCommonService.addNode(org));
        Long node = id("organization", m, org.getName());

        // The order is asserted, not just the contents: root first, then the new node.
        assertEquals(Arrays.asList(root, node), organizationCommonService.queryAllNode(m.bizId).stream()
                .map(Organization::getId).collect(Collectors.toList()));
        assertEquals(root, organizationCommonService.queryOrgById(m.bizId, node).getPid());
        // The two-argument lookup is scoped by merchant, so a wrong merchant id gives null for an
        // existing node.
        assertNull(organizationCommonService.queryOrgById(-1L, node));
        assertEquals(org.getName(), organizationCommonService.queryOrgById(node).getName());
        assertNull(organizationCommonService.queryOrgById(null));

        String newName = unique("根");
        // Renaming the root changes only the pid-0 node; the child keeps its name.
        organizationCommonService.updateRootNodeName(m.bizId, newName);
        assertEquals(newName, organizationCommonService.queryOrgById(root).getName());
        assertEquals(org.getName(), organizationCommonService.queryOrgById(node).getName());

        Organization orphan = new Organization();
        orphan.setBizId(m.bizId);
        orphan.setName(unique("部门"));
        // A node without a pid is refused with IllegalArgumentException, and the count check
        // confirms nothing was inserted.
        assertThrows(IllegalArgumentException.class, () -> organizationCommonService.addNode(orphan));
        assertEquals(2, organizationCommonService.queryAllNode(m.bizId).size());
    }
}
