/*
 * Manages business customers: creating one together with its default organization, accounts, menus
 * and role, editing its name, menus and status, listing and reading it, and checking whether it
 * may still be used. addBiz inserts the customer and then hands its generated id and number to
 * createBizDefaultData. That method chains the root organization, two generated accounts, the menu
 * rows, one top role, the user-role links and the role-menu links, each step using ids that
 * earlier inserts filled in. Audit fields are set to -1 on every row written here, and the only
 * state shared between calls is one static Random.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.biz.entity.BusinessCustomer;
import cn.mirevo.mars.dal.biz.mapper.BusinessCustomerMapper;
import cn.mirevo.mars.dal.menu.entity.BizMenu;
import cn.mirevo.mars.dal.menu.entity.Menu;
import cn.mirevo.mars.dal.menu.mapper.BizMenuMapper;
import cn.mirevo.mars.dal.menu.mapper.MenuMapper;
import cn.mirevo.mars.dal.organization.entity.Organization;
import cn.mirevo.mars.dal.organization.mapper.OrganizationMapper;
import cn.mirevo.mars.dal.role.entity.Role;
import cn.mirevo.mars.dal.role.entity.RoleMenu;
import cn.mirevo.mars.dal.role.mapper.RoleMapper;
import cn.mirevo.mars.dal.role.mapper.RoleMenuMapper;
import cn.mirevo.mars.dal.user.entity.User;
import cn.mirevo.mars.dal.user.entity.UserRole;
import cn.mirevo.mars.dal.user.mapper.UserMapper;
import cn.mirevo.mars.dal.user.mapper.UserRoleMapper;
import cn.mirevo.mars.enums.BusinessCustomerStatusEnum;
import cn.mirevo.mars.system.dto.req.BizAddReqDto;
import cn.mirevo.mars.system.dto.req.BizBaseReqDto;
import cn.mirevo.mars.system.dto.req.BizEnableReqDto;
import cn.mirevo.mars.system.dto.req.BizListReqDto;
import cn.mirevo.mars.system.dto.req.BizModReqDto;
import cn.mirevo.mars.system.dto.resp.BizAddRespDto;
import cn.mirevo.mars.system.dto.resp.BizRespDto;
import cn.mirevo.mars.system.service.BizService;
import cn.mirevo.mars.utils.IdGen;
import cn.mirevo.mars.utils.PasswordSaltUtil;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds no per-request state; all persistence goes through the injected mappers, and every write
 * marks creator and updater as -1 (system).
 */
@Service
public class BizServiceImpl implements BizService {

    private static final Logger log = LoggerFactory.getLogger(BizServiceImpl.class);

    @Resource
    private BusinessCustomerMapper businessCustomerMapper;

    @Resource
    private OrganizationMapper organizationMapper;

    @Resource
    private UserMapper userMapper;

    @Resource
    private MenuMapper menuMapper;

    @Resource
    private BizMenuMapper bizMenuMapper;

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private UserRoleMapper userRoleMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    @Resource
    private IdGen idGen;

    /**
     * Runs in one transaction rolled back on any Exception, so a failure while creating the
     * organization, accounts or role also removes the customer row. Returns the admin login name
     * and its plaintext password.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public BizAddRespDto addBiz(BizAddReqDto reqDto) {
        log.info("addBiz reqDto: {}", reqDto);
        reqDto.validateAddParams();
        BusinessCustomer customer = businessCustomerMapper.queryByName(reqDto.getName());
        // Throws IllegalArgumentException with this message when a customer with the same name
        // already exists.
        Preconditions.checkArgument(customer == null, "该商户已存在，不能重复创建");

        customer = new BusinessCustomer();
        customer.setExpireDate(reqDto.getExpireDate());
        customer.setStatus(reqDto.getStatus());
        customer.setType(reqDto.getType());
        // 创建者更新者都为系统
        customer.setCreateBy(NumberUtils.LONG_MINUS_ONE);
        customer.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
        customer.setCreateTime(new Date());
        customer.setUpdateTime(new Date());
        customer.setIsDeleted(0);
        // This number becomes the prefix of both generated login names in createBizDefaultData.
        customer.setNum(idGen.getNum());
        customer.setName(reqDto.getName());
        customer.setNumCount(reqDto.getNumCount());
        businessCustomerMapper.insertSelective(customer);

        // 创建默认的商户机构，默认的商户角色
        BizAddRespDto bizAddRespDto = new BizAddRespDto();
        // customer.getId() is read after insertSelective and stored as bizId on every default row,
        // so the insert must have filled the generated key.
        createBizDefaultData(reqDto.getName(), reqDto.getMenuCodes(), customer.getNum(), customer.getId(), bizAddRespDto);
        return bizAddRespDto;
    }

    /**
     * Transactional like addBiz: the rename, organization sync, menu diff and final update commit
     * or roll back together.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void modBiz(BizModReqDto reqDto) {
        log.info("modBiz reqDto: {}", reqDto);
        reqDto.validateParam();
        BusinessCustomer customer = businessCustomerMapper.queryById(reqDto.getId());
        Preconditions.checkArgument(customer != null, "该商户不存在，不能编辑");
        // 机构同步
        Organization organization = organizationMapper.selectRoot(reqDto.getId(), customer.getName());
        Long orgId;
        if (Objects.isNull(organization)) {
            // 新建
            orgId = createRootOrgNode(reqDto.getName(), reqDto.getId());
        } else {
            orgId = organization.getId();
        }

        // 商户名称修改
        if (!reqDto.getName().equals(customer.getName())) {
            customer.setName(reqDto.getName());
            customer.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
            customer.setUpdateTime(new Date());
            businessCustomerMapper.updateByPrimaryKeySelective(customer);

            // 修改机构名称
            if (Objects.nonNull(organization)) {
                Organization org1 = new Organization();
                org1.setId(orgId);
                org1.setName(reqDto.getName());
                org1.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
                org1.setUpdateTime(new Date());
                organizationMapper.updateByPrimaryKeySelective(org1);
            }
        }

        // 商户菜单同步
        List<String> existMenuCodes = bizMenuMapper.selectCodesByBizId(customer.getId());
        if (CollectionUtils.isEmpty(reqDto.getMenuCodes())) {
            // 如果没有传入任何可用的菜单
            if (CollectionUtils.isNotEmpty(existMenuCodes)) {
                // 删除之前的设置
                bizMenuMapper.delByBizId(customer.getId());
            }
        } else {
            // 传递进来的有菜单
            List<String> needAddMenuCodes = Lists.newArrayList();
            List<String> needDelMenuCodes = Lists.newArrayList();
            if (CollectionUtils.isEmpty(existMenuCodes)) {
                // 如果之前没有数据，那么都是新增
                needAddMenuCodes.addAll(reqDto.getMenuCodes());
            } else {
                // 如果之前有数据
                // 新增记录：reqDto.getMenuCodes()中有&&existMenuCodes中没有
                needAddMenuCodes.addAll(CollectionUtils.removeAll(reqDto.getMenuCodes(), existMenuCodes));
                // 需要删除的记录：existMenuCodes中有&&reqDto.getMenuCodes()没有
                needDelMenuCodes.addAll(CollectionUtils.removeAll(existMenuCodes, reqDto.getMenuCodes()));
            }
            if (CollectionUtils.isNotEmpty(needDelMenuCodes)) {
                // 需要删除的
                bizMenuMapper.delByBizIdAndMenuCodes(customer.getId(), needDelMenuCodes);
            }
            // 需要新增的模块
            if (CollectionUtils.isNotEmpty(needAddMenuCodes)) {
                // 查询出数据
                List<Menu> needAddMenus = menuMapper.selectByCodes(needAddMenuCodes);
                List<BizMenu> bizMenus = convert2BizMenus(needAddMenus, customer.getId());
                bizMenuMapper.batchInsert(bizMenus);
            }
        }

        // 修改到期时间，状态
        customer.setExpireDate(reqDto.getExpireDate());
        customer.setStatus(reqDto.getStatus());
        customer.setType(reqDto.getType());
        customer.setName(reqDto.getName());
        customer.setNumCount(reqDto.getNumCount());
        businessCustomerMapper.updateByPrimaryKeySelective(customer);
    }

    /**
     * Runs the page query and a count query with the same name, type and status filters, and
     * stores the total on the request's page object. Each returned customer costs one extra query
     * for its menu codes.
     */
    @Override
    public List<BizRespDto> bizList(BizListReqDto reqDto) {
        log.info("bizList reqDto: {}", reqDto);
        // 查询列表
        List<BusinessCustomer> customers = businessCustomerMapper.queryBizList(reqDto.getName(),
                reqDto.getType(), reqDto.getStatus(), reqDto.getPageDto().getOffset(), reqDto.getPageDto().getPageSize());
        // 查询总数
        Integer count = businessCustomerMapper.queryBizCount(reqDto.getName(), reqDto.getType(), reqDto.getStatus());
        reqDto.getPageDto().setCount(count);
        if (CollectionUtils.isEmpty(customers)) {
            log.info("bizList customers is empty");
            // An empty page yields null rather than an empty list, with the total count still set.
            return null;
        }
        // curPageCount is the size of this page, while count from above is the total across all
        // pages.
        reqDto.getPageDto().setCurPageCount(customers.size());
        // 组装list
        List<BizRespDto> respDtos = Lists.newArrayList();
        customers.forEach(customer -> {
            BizRespDto respDto = buildRespDto(customer);
            respDtos.add(respDto);
            // 查询商户拥有的菜单
            List<String> bizMenu = bizMenuMapper.getMenuCodesByBizId(customer.getId());
            respDto.setCodes(bizMenu);
        });
        return respDtos;
    }

    /**
     * Copies only the scalar fields; callers add the menu codes separately.
     */
    private BizRespDto buildRespDto(BusinessCustomer customer) {
        BizRespDto respDto = new BizRespDto();
        respDto.setId(customer.getId());
        respDto.setExpireDate(customer.getExpireDate());
        respDto.setStatus(customer.getStatus());
        respDto.setName(customer.getName());
        respDto.setType(customer.getType());
        respDto.setNumCount(customer.getNumCount());
        return respDto;
    }

    /**
     * Returns null for an unknown id instead of throwing, unlike modBiz and enableBiz.
     */
    @Override
    public BizRespDto bizDetail(BizBaseReqDto reqDto) {
        log.info("bizDetail reqDto: {}", reqDto);
        BusinessCustomer customer = businessCustomerMapper.queryById(reqDto.getId());
        if (customer == null) {
            return null;
        }
        BizRespDto dto = buildRespDto(customer);
        // 查询商户拥有的菜单
        List<String> bizMenu = bizMenuMapper.getMenuCodesByBizId(customer.getId());
        dto.setCodes(bizMenu);
        return dto;
    }

    /**
     * Compares statuses with equals, so a stored null status would throw a NullPointerException.
     * Example: stored 1 and requested 1 returns without a write.
     */
    @Override
    public void enableBiz(BizEnableReqDto reqDto) {
        log.info("enableBiz reqDto: {}", reqDto);
        BusinessCustomer customer = businessCustomerMapper.queryById(reqDto.getId());
        Preconditions.checkArgument(customer != null, "该商户不存在，不能编辑");
        if (customer.getStatus().equals(reqDto.getStatus())) {
            // 状态跟之前的状态一样直接返回
            log.info("enableBiz status is equal customer: {}", customer.getStatus());
            return;
        }
        businessCustomerMapper.updateStatus(reqDto.getId(), reqDto.getStatus());
    }

    /**
     * Checks run in a fixed order: missing customer throws PARAM_ERROR; forbidden or invalid
     * status throws TOKEN_EXPIRE. Otherwise an expiry date before now marks the customer INVALID
     * and throws. After that write, later calls stop at the INVALID check without comparing dates.
     * Returning normally means the customer exists, is neither forbidden nor invalid, and has not
     * expired.
     */
    @Override
    public void checkBusinessCustomerStatus(Long bizId) {
        BusinessCustomer businessCustomer = businessCustomerMapper.selectByPrimaryKey(bizId);
        if (businessCustomer == null) {
            throw new BusinessException(CommonErrorCode.PARAM_ERROR, "商户不存在");
        }
        if (businessCustomer.getStatus().intValue() == BusinessCustomerStatusEnum.FORBID.getValue()) {
            log.error("商户已被禁用, {}", bizId);
            throw new BusinessException(CommonErrorCode.TOKEN_EXPIRE, "商户已被禁用");
        }
        if (businessCustomer.getStatus().intValue() == BusinessCustomerStatusEnum.INVALID.getValue()) {
            log.error("商户已过期, {}", bizId);
            throw new BusinessException(CommonErrorCode.TOKEN_EXPIRE, "商户已过期");
        }
        if (businessCustomer.getExpireDate().before(new Date())) {
            // 商户已过期
            businessCustomerMapper.updateStatus(bizId, BusinessCustomerStatusEnum.INVALID.getValue());
            throw new BusinessException(CommonErrorCode.TOKEN_EXPIRE, "商户已过期");
        }
    }

    /**
     * 创建商户时，创建商户默认的数据
     * 1、默认的机构，根节点，就是商户的名称
     * 2、创建商户默认的用户
     * 3、商户默认的菜单权限
     * 4、创建商户默认的角色
     * 5、创建商户默认的用户角色
     * 6、创建商户默认的角色菜单
     * @param bizName 商户名称
     * @param menuCodes 菜单代码
     * @param bizNum 商户编号
     * @param bizId 商户ID
     * @param respDto respDto
     */
    private void createBizDefaultData(String bizName, List<String> menuCodes, String bizNum, Long bizId,
                                      BizAddRespDto respDto) {
        // 创建一个根节点的机构
        Long orgId = createRootOrgNode(bizName, bizId);

        // 创建两个默认的账号
        // 创建一个admin账号
        // 生成用户名与随机6位密码
        Long adminUserId = createAdminAccount(bizNum, bizId, orgId, respDto);

        // 创建一个系统账号
        Long systemUserId = createSystemAccount(bizNum, bizId, orgId);
        // 初始化的菜单
        List<Menu> menus = menuMapper.selectByCodes(menuCodes);
        // When no Menu matches the given codes, the method returns here. The organization and both
        // accounts already exist, but no role, user-role or role-menu rows are created.
        if (CollectionUtils.isEmpty(menus)) {
            log.warn("根据菜单编码未查询到记录");
            return ;
        }
        List<BizMenu> bizMenus = convert2BizMenus(menus, bizId);
        bizMenuMapper.batchInsert(bizMenus);

        // 初始化最高角色管理员
        Long roleId = initSystemRole(bizId);

        // 赋予用户对应角色
        initUserRole(bizId, roleId, adminUserId, systemUserId, orgId);

        // 赋予角色权限
        Set<String> existMenuCodes = menus.stream().map(Menu::getCode).collect(Collectors.toSet());
        initRoleMenu(roleId, bizId, existMenuCodes);
    }

    /**
     * A parent id of 0 marks the root node. Called by createBizDefaultData and by modBiz when no
     * root is found; returns the key filled by the insert.
     */
    public Long createRootOrgNode(String name, Long bizId) {
        Organization organization = new Organization();
        organization.setBizId(bizId);
        organization.setName(name);
        organization.setPid(NumberUtils.LONG_ZERO);
        organization.setCreateBy(NumberUtils.LONG_MINUS_ONE);
        organization.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
        organization.setCreateTime(new Date());
        organization.setUpdateTime(new Date());
        organization.setIsDeleted(NumberUtils.INTEGER_ZERO);
        organizationMapper.insertSelective(organization);
        return organization.getId();
    }

    /**
     * The login name starts as the customer number plus "admin". While it is taken, the loop
     * retries with that base plus i random digits, i running from 3 to 9. Example: if "<num>admin"
     * exists, the next try is "<num>admin" plus three digits such as "482", then four digits, and
     * so on. The name built in the pass with i = 9 is used without a further lookup.
     */
    private Long createAdminAccount(String bizCode, Long bizId, Long orgId,
                               BizAddRespDto respDto) {
        User user = new User();
        user.setBizId(bizId);
        user.setNickName("系统管理员");
        user.setDisabled(NumberUtils.INTEGER_ZERO);
        user.setPasswordErrorTimes(NumberUtils.INTEGER_ZERO);
        user.setSex(NumberUtils.INTEGER_ZERO);
        user.setMobile("");
        user.setAvatar("");
        user.setNodeId(orgId);
        user.setCreateBy(NumberUtils.LONG_MINUS_ONE);
        user.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
        user.setCreateTime(new Date());
        user.setUpdateTime(new Date());

        // 避免重复，加随机数
        String name = bizCode + "admin";
        String tempName = name;
        for (int i = 3; i < 10; i++) {
            User existUserName = userMapper.getUserInfoByLoginName(name);
            if (existUserName == null) {
                break;
            }
            name = tempName + this.getRandomNumber(i);
        }

        // 随机密码
        String passWord = randomPassWord();
        // Hashing takes the final login name as input, so the name must be settled before this
        // call. Renaming the user later would need a new hash.
        String encryPassword = PasswordSaltUtil.encryPassword(name, passWord);
        user.setName(name);
        user.setPassword(encryPassword);
        // The plaintext password leaves this method only through respDto; the stored user keeps
        // just the hash.
        respDto.setUserName(name);
        respDto.setPassword(passWord);
        userMapper.insertSelective(user);
        return user.getId();
    }

    /**
     * Flagged with isSystem = 1. Its login name is bizId, an underscore and the customer number,
     * e.g. id 42 gives "42_" plus the number. The same random-digit retry is used when that name
     * is taken. Its random password is hashed and stored but returned to no caller.
     */
    private Long createSystemAccount(String bizCode, Long bizId, Long orgId) {
        User user = new User();
        user.setBizId(bizId);
        user.setNickName("root");
        user.setDisabled(NumberUtils.INTEGER_ZERO);
        user.setPasswordErrorTimes(NumberUtils.INTEGER_ZERO);
        user.setSex(NumberUtils.INTEGER_ZERO);
        user.setMobile("");
        user.setAvatar("");
        user.setNodeId(orgId);
        user.setCreateBy(NumberUtils.LONG_MINUS_ONE);
        user.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
        user.setCreateTime(new Date());
        user.setUpdateTime(new Date());
        user.setIsSystem(NumberUtils.INTEGER_ONE);

        // 生成用户名与随机6位密码
        String name = bizId + "_" + bizCode;
        String tempName = name;
        // 避免重复，加随机数
        for (int i = 3; i < 10; i++) {
            User existUserName = userMapper.getUserInfoByLoginName(name);
            if (existUserName == null) {
                break;
            }
            name = tempName + this.getRandomNumber(i);
        }

        // 随机密码
        String passWord = randomPassWord();
        String encryPassword = PasswordSaltUtil.encryPassword(name, passWord);
        user.setName(name);
        user.setPassword(encryPassword);
        userMapper.insertSelective(user);
        return user.getId();
    }

    /**
     * 随机密码
     */
    public String randomPassWord(){
        // A UUID string without hyphens is 32 hex characters; the first six are kept, so the
        // password consists only of 0-9 and a-f.
        return UUID.randomUUID().toString().replaceAll("-", "").substring(0,6);
    }

    /**
     * One Random shared by all calls and threads; java.util.Random is thread-safe, so concurrent
     * account creation can use it.
     */
    private static final Random random = new Random();

    /**
     * Builds num decimal digits, each 0-9, so leading zeros can appear. Example: num 3 may give
     * "072". A num below 1 gives an empty string.
     */
    private String getRandomNumber(int num) {
        if (num < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Builds one BizMenu per Menu with permission control 1 and a single shared timestamp. An
     * empty input gives an empty list. Rows are added to the list before their fields are set,
     * which is harmless because the same objects are filled.
     */
    private List<BizMenu> convert2BizMenus(List<Menu> menus, Long bizId) {
        List<BizMenu> bizMenus = Lists.newArrayListWithExpectedSize(menus.size());
        Date curDate = new Date();
        for (Menu menu : menus) {
            BizMenu bizMenu = new BizMenu();
            bizMenus.add(bizMenu);
            bizMenu.setBizId(bizId);
            bizMenu.setCode(menu.getCode());
            bizMenu.setPermissionControl(NumberUtils.INTEGER_ONE);
            bizMenu.setCreateBy(NumberUtils.LONG_MINUS_ONE);
            bizMenu.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
            bizMenu.setCreateTime(curDate);
            bizMenu.setUpdateTime(curDate);
            bizMenu.setIsDeleted(NumberUtils.INTEGER_ZERO);
            bizMenu.setPCode(menu.getPCode());
            bizMenu.setName(menu.getName());
        }
        return bizMenus;
    }


    /**
     * Creates the customer's top role with isSystem = 1 and returns the key the insert filled,
     * which initUserRole and initRoleMenu both need.
     */
    private Long initSystemRole(Long bizId) {
        Role role = new Role();
        role.setBizId(bizId);
        role.setName("商户最高管理员");
        role.setRemark("");
        role.setIsSystem(NumberUtils.INTEGER_ONE);
        role.setCreateBy(NumberUtils.LONG_MINUS_ONE);
        role.setCreateTime(new Date());
        role.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
        role.setUpdateTime(new Date());
        role.setIsDeleted(NumberUtils.INTEGER_ZERO);
        roleMapper.insertSelective(role);
        return role.getId();
    }


    /**
     * Both accounts get the same role, scoped to the root organization as their managed node. One
     * UserRole object is reused for both inserts.
     */
    private void initUserRole(Long bizId, Long roleId, Long adminUserId, Long systemUserId, Long orgId) {
        UserRole userRole = new UserRole();
        userRole.setUserId(adminUserId);
        userRole.setRoleId(roleId);
        userRole.setBizId(bizId);
        userRole.setManageNodeId(orgId);
        userRole.setCreateBy(NumberUtils.LONG_MINUS_ONE);
        userRole.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
        userRole.setCreateTime(new Date());
        userRole.setUpdateTime(new Date());
        userRole.setIsDeleted(NumberUtils.INTEGER_ZERO);
        userRoleMapper.insert(userRole);

        // Clearing the id filled by the first insert lets the second insert get its own key rather
        // than repeat the first one.
        userRole.setId(null);
        userRole.setUserId(systemUserId);
        userRoleMapper.insert(userRole);

    }

    /**
     * Writes one link per distinct menu code, all sharing one timestamp.
     */
    private void initRoleMenu(Long roleId, Long bizId, Set<String> menuCodes) {
        List<RoleMenu> roleMenus = Lists.newArrayListWithCapacity(menuCodes.size());
        Date curDate = new Date();
        for (String menuCode : menuCodes) {
            RoleMenu roleMenu = new RoleMenu();
            roleMenus.add(roleMenu);
            roleMenu.setRoleId(roleId);
            roleMenu.setMenuCode(menuCode);
            roleMenu.setBizId(bizId);
            roleMenu.setCreateBy(NumberUtils.LONG_MINUS_ONE);
            roleMenu.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
            roleMenu.setCreateTime(curDate);
            roleMenu.setUpdateTime(curDate);
            roleMenu.setIsDeleted(NumberUtils.INTEGER_ZERO);
        }
        // The batch insert is skipped for an empty set, so no insert with an empty list is issued.
        if (CollectionUtils.isNotEmpty(roleMenus)) {
            roleMenuMapper.batchInsert(roleMenus);
        }
    }
}
