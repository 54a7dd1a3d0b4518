/*
 * Lookups of users by id, organization node and name.
 */
package cn.mirevo.mars.service;

import cn.mirevo.mars.dal.user.entity.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface UserCommonService {
    /**
     * 根据用户id列表查询
     * @param userIds
     * @return
     */
    List<User> queryUserByIds(Set<Long> userIds);

    /**
     * 根据用户id查询
     * @param userId
     * @return
     */
    User queryUserById(Long userId);

    /**
     * 根据用户名称和组织节点列表查询
     *
     * @param userName
     * @param nodeIds
     * @return
     */
    List<User> queryUserByNameAndNodeIds(String userName, Set<Long> nodeIds);

    /**
     * Returns the users under any of the given organization nodes; empty input gives an empty
     * list.
     */
    List<User> queryUserByNodeIds(Set<Long> nodeIds);

    Map<Long, User> getUserByUids(Set<Long> uids);

    /**
     * Like getUserByUids, but deleted users are included.
     */
    Map<Long, User> queryUserByIdsIncludeDeleted(Set<Long> uids);

    /**
     * Returns the ids of users under the given nodes.
     */
    List<Long> queryUserIdsByNodeIds(Collection<Long> nodeIds);


}
