/*
 * Reads and updates a merchant's department tree in organization. Roots are rows with pid 0, which
 * queryRootNode, selectRoot and updateRootNodeName work on, and child rows hang off their parent's
 * id. The list and count queries share QUERY_FILTER over an OrgQueryParams, so a page and its
 * total use the same conditions. selectIdAndNameByIds reuses the list query for id-to-name
 * lookups. Deletes are soft, setting is_deleted to 1.
 */
package cn.mirevo.mars.dal.organization.mapper;

import cn.mirevo.mars.dal.organization.dto.OrgModParams;
import cn.mirevo.mars.dal.organization.dto.OrgQueryParams;
import cn.mirevo.mars.dal.organization.entity.Organization;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface OrganizationMapper extends Mapper<Organization> {

    /**
     * Unlike the fixed queries, bizId is optional here, so a null bizId searches every merchant. A
     * null ids skips the id filter, but an empty collection leaves IN (NULL) and matches nothing.
     */
    String QUERY_FILTER = "<if test='bizId != null'> AND biz_id = #{bizId}</if>"
            + "<if test='orgName != null and orgName != \"\"'> AND name LIKE CONCAT('%', #{orgName}, '%')</if>"
            + "<if test='ids != null'> AND id IN (NULL<foreach collection='ids' item='id'>, #{id}</foreach>)</if>";

    @Select("SELECT * FROM organization WHERE biz_id = #{bizId} AND is_deleted = 0 ORDER BY id")
    List<Organization> selectByBizId(@Param("bizId") Long bizId);

    default List<Organization> findAll(Long bizId) {
        return selectByBizId(bizId);
    }

    @Select("SELECT * FROM organization WHERE id = #{id} AND biz_id = #{bizId} AND is_deleted = 0")
    Organization queryOrgById(@Param("bizId") Long bizId, @Param("id") Long id);

    /**
     * If a merchant has more than one live root, the one with the lowest id is returned.
     */
    @Select("SELECT * FROM organization WHERE biz_id = #{bizId} AND pid = 0 AND is_deleted = 0 ORDER BY id LIMIT 1")
    Organization queryRootNode(@Param("bizId") Long bizId);

    @Select("SELECT * FROM organization WHERE biz_id = #{bizId} AND pid = 0 AND name = #{name} AND is_deleted = 0 LIMIT 1")
    Organization selectRoot(@Param("bizId") Long bizId, @Param("name") String name);

    /**
     * Renames every live root of the merchant, not just the first, and returns the number of rows
     * changed.
     */
    @Update("UPDATE organization SET name = #{name}, update_time = NOW() WHERE biz_id = #{bizId} AND pid = 0 AND is_deleted = 0")
    int updateRootNodeName(@Param("bizId") Long bizId, @Param("name") String name);

    @Select("<script>SELECT * FROM organization WHERE is_deleted = 0" + QUERY_FILTER + " ORDER BY id"
            + "<if test='pageDto != null'> LIMIT #{pageDto.offset}, #{pageDto.pageSize}</if></script>")
    List<Organization> queryOrgByQueryParams(OrgQueryParams params);

    @Select("<script>SELECT COUNT(*) FROM organization WHERE is_deleted = 0" + QUERY_FILTER + "</script>")
    Integer queryOrgCountByQueryParams(OrgQueryParams params);

    @Select("SELECT * FROM organization WHERE biz_id = #{bizId} AND pid = #{pid} AND name = #{name} AND is_deleted = 0")
    List<Organization> selectByPidAndOrgName(@Param("bizId") Long bizId, @Param("pid") Long pid, @Param("name") String name);

    @Update("UPDATE organization SET name = #{name}, pid = #{pid}, update_by = #{updateBy}, update_time = NOW()"
            + " WHERE id = #{id} AND biz_id = #{bizId} AND is_deleted = 0")
    int updateOrgNameAndPid(OrgModParams params);

    @Update("UPDATE organization SET is_deleted = 1, update_by = #{updateBy}, update_time = NOW()"
            + " WHERE id = #{id} AND biz_id = #{bizId}")
    int deleteById(@Param("bizId") Long bizId, @Param("id") Long id, @Param("updateBy") Long updateBy);

    /**
     * Leaves bizId and pageDto null, so it matches the ids across all merchants with no paging.
     * Keys are primary-key ids and cannot collide, but Collectors.toMap throws
     * NullPointerException if any name is null.
     */
    default Map<Long, String> selectIdAndNameByIds(Collection<Long> ids) {
        OrgQueryParams params = new OrgQueryParams();
        params.setIds(ids);
        return queryOrgByQueryParams(params).stream().collect(Collectors.toMap(Organization::getId, Organization::getName));
    }
}
