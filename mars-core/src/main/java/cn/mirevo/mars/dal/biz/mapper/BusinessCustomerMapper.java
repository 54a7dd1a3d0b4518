/*
 * Reads and changes merchant rows in business_customer through annotation SQL, on top of the
 * generic tk.mybatis CRUD methods. The page query and the count query share one dynamic filter, so
 * a page and its total agree for the same name, type and status. Every SELECT skips soft-deleted
 * rows.
 */
package cn.mirevo.mars.dal.biz.mapper;

import cn.mirevo.mars.dal.biz.entity.BusinessCustomer;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface BusinessCustomerMapper extends Mapper<BusinessCustomer> {

    /**
     * Each condition is added only when its parameter is set; a null or empty name skips the fuzzy
     * match, so passing all three as null matches every live row.
     */
    String LIST_FILTER = "<if test='name != null and name != \"\"'> AND name LIKE CONCAT('%', #{name}, '%')</if>"
            + "<if test='type != null'> AND type = #{type}</if>"
            + "<if test='status != null'> AND status = #{status}</if>";

    @Select("SELECT * FROM business_customer WHERE name = #{name} AND is_deleted = 0 LIMIT 1")
    BusinessCustomer queryByName(@Param("name") String name);

    @Select("SELECT * FROM business_customer WHERE id = #{id} AND is_deleted = 0")
    BusinessCustomer queryById(@Param("id") Long id);

    /**
     * Newest first: with offset 20 and pageSize 10 it returns the 21st to 30th matching rows in
     * descending id order.
     */
    @Select("<script>SELECT * FROM business_customer WHERE is_deleted = 0" + LIST_FILTER
            + " ORDER BY id DESC LIMIT #{offset}, #{pageSize}</script>")
    List<BusinessCustomer> queryBizList(@Param("name") String name, @Param("type") Integer type,
                                        @Param("status") Integer status, @Param("offset") Integer offset,
                                        @Param("pageSize") Integer pageSize);

    @Select("<script>SELECT COUNT(*) FROM business_customer WHERE is_deleted = 0" + LIST_FILTER + "</script>")
    Integer queryBizCount(@Param("name") String name, @Param("type") Integer type, @Param("status") Integer status);

    @Update("UPDATE business_customer SET status = #{status}, update_time = NOW() WHERE id = #{id}")
    int updateStatus(@Param("id") Long id, @Param("status") Integer status);

    @Select("SELECT status FROM business_customer WHERE id = #{bizId} AND is_deleted = 0")
    Integer getBusinessCustomerStatus(@Param("bizId") Long bizId);

    @Select("SELECT id FROM business_customer WHERE is_deleted = 0")
    Set<Long> getAllBizId();
}
