/*
 * Spring service for menus. It handles platform menus, the copies each merchant holds, the links
 * from menus to permission codes, and the links from merchant roles to menus. The two read methods
 * turn rows into Menu, then use MenuRespDto to build the tree. One reads the current user's
 * merchant menus, the other all platform menus. The two write methods run in a transaction. Each
 * first checks the request and existing rows through mappers, and a failed Preconditions check
 * throws IllegalArgumentException before any row is written.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.biz.mapper.BusinessCustomerMapper;
import cn.mirevo.mars.dal.menu.entity.BizMenu;
import cn.mirevo.mars.dal.menu.entity.Menu;
import cn.mirevo.mars.dal.menu.mapper.BizMenuMapper;
import cn.mirevo.mars.dal.menu.mapper.MenuMapper;
import cn.mirevo.mars.dal.menu.mapper.MenuPermissionMapper;
import cn.mirevo.mars.dal.permission.mapper.PermissionMapper;
import cn.mirevo.mars.dal.role.entity.RoleMenu;
import cn.mirevo.mars.dal.role.mapper.RoleMapper;
import cn.mirevo.mars.dal.role.mapper.RoleMenuMapper;
import cn.mirevo.mars.dto.CurrentUserInfo;
import cn.mirevo.mars.system.dto.req.MenuAddReqDto;
import cn.mirevo.mars.system.dto.req.MenuPermissionReqDto;
import cn.mirevo.mars.system.dto.resp.MenuPermissionRespDto;
import cn.mirevo.mars.system.dto.resp.MenuRespDto;
import cn.mirevo.mars.system.service.MenuService;
import cn.mirevo.mars.utils.LoginUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.kuaike.common.utils.lang.BeanUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 权限菜单
 */
@Service
public class MenuServiceImpl implements MenuService {

    private static final Logger log = LoggerFactory.getLogger(MenuServiceImpl.class);

    @Resource
    private BizMenuMapper bizMenuMapper;

    @Resource
    private MenuMapper menuMapper;

    @Resource
    private MenuPermissionMapper menuPermissionMapper;

    @Resource
    private PermissionMapper permissionMapper;

    @Resource
    private RoleMapper roleMapper;

    @Resource
    private RoleMenuMapper roleMenuMapper;

    @Resource
    private BusinessCustomerMapper businessCustomerMapper;

    /**
     * 获取菜单列表
     */
    @Override
    public List<MenuRespDto> treeList() {
        // The current user's bizId limits the query to that merchant's own menu copies.
        CurrentUserInfo userInfo = LoginUtils.getCurrentUser();
        log.info("list menu with operatorId={}", userInfo.getId());

        // 查询所有菜单
        List<BizMenu> allMenus = bizMenuMapper.selectMenusByBizId(userInfo.getBizId());
        // A merchant with no menu rows gets an empty list rather than null, so callers can iterate
        // without checks.
        if (CollectionUtils.isEmpty(allMenus)) {
            log.info("商户:{}没有配置菜单", userInfo.getBizId());
            return Collections.emptyList();
        }
        // BizMenu rows are copied into Menu objects by BeanUtil, so merchant menus go through the
        // same from and buildMenuTrees path as systemMenus.
        List<Menu> menus = BeanUtil.convertToList(allMenus, Menu.class);
        return MenuRespDto.buildMenuTrees(MenuRespDto.from(menus));
    }

    /**
     * Reads every platform menu, whoever the current user is, and builds the same tree shape as
     * treeList.
     */
    @Override
    public List<MenuRespDto> systemMenus() {
        log.info("get system menus");
        // 查询所有菜单
        List<Menu> menus = menuMapper.getAllMenu();
        if (CollectionUtils.isEmpty(menus)) {
            return Collections.emptyList();
        }
        return MenuRespDto.buildMenuTrees(MenuRespDto.from(menus));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setMenuPermissions(MenuPermissionReqDto reqDto) {
        log.info("set menu permissions, reqDto:{}", reqDto);
        reqDto.validate();
        // Renaming and relinking need an existing menu, the reverse of the check in addMenu.
        Boolean menuIsExist = menuMapper.checkMenuIsExist(reqDto.getMenuCode());
        Preconditions.checkArgument(menuIsExist, "菜单不存在");
        // Every requested permission code must exist. For example, three codes where one is
        // unknown give a count of 2, which is not 3, so the request is rejected before any write.
        int count = permissionMapper.getCountByPermissionCodes(reqDto.getPermissionCodes());
        Preconditions.checkArgument(count == reqDto.getPermissionCodes().size(), "权限编码不对");

        Menu menu = menuMapper.selectByCode(reqDto.getMenuCode());
        // Writes only when the name differs. The update object carries just id, name and updater
        // fields, so the selective update leaves the other columns alone.
        if (!menu.getName().equals(reqDto.getName())) {
            Menu m = new Menu();
            m.setId(menu.getId());
            m.setName(reqDto.getName());
            m.setUpdateBy(-1L);
            m.setUpdateTime(new Date());
            menuMapper.updateByPrimaryKeySelective(m);
        }
        // Deleting and then saving replaces the menu's whole permission set. Both run in one
        // transaction, so an exception from save also rolls back the delete.
        menuPermissionMapper.deleteByMenuCode(reqDto.getMenuCode());
        menuPermissionMapper.save(reqDto.getMenuCode(), reqDto.getPermissionCodes());
    }

    @Override
    public MenuPermissionRespDto getMenuPermissions(MenuPermissionReqDto reqDto) {
        log.info("getMenuPermissions, reqDto:{}", reqDto);
        // Only a non-blank menu code is needed here. Unlike setMenuPermissions, validate() is not
        // called, and an unknown code simply returns whatever the mapper gives for it.
        Preconditions.checkArgument(!StringUtils.isBlank(reqDto.getMenuCode()), "菜单编码不能为空");
        List<String> permissionCodes = menuPermissionMapper.getPermissionCodesByMenuCode(reqDto.getMenuCode());
        MenuPermissionRespDto menuPermissionRespDto = new MenuPermissionRespDto();
        menuPermissionRespDto.setPermissionCodes(permissionCodes);
        return menuPermissionRespDto;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addMenu(MenuAddReqDto reqDto) {
        log.info("addMenu, reqDto:{}", reqDto);
        //1、菜单编码存在则返回失败
        reqDto.validate();
        Boolean menuIsExist = menuMapper.checkMenuIsExist(reqDto.getMenuCode());
        // The code must be new, since the same code is then written to the platform menu, every
        // merchant copy and every role link.
        Preconditions.checkArgument(!menuIsExist, "菜单已存在");

        //2、父菜单编码不为空时，需要校验父级菜单的有效性
        if (StringUtils.isNotBlank(reqDto.getParentCode())) {
            Boolean pMenuIsExist = menuMapper.checkPMenuIsExist(reqDto.getParentCode());
            Preconditions.checkArgument(pMenuIsExist, "父菜单不存在");
        }

        //3、不为空时，需要校验权限编码的有效性
        if (CollectionUtils.isNotEmpty(reqDto.getPermissionCodes())) {
            int count = permissionMapper.getCountByPermissionCodes(reqDto.getPermissionCodes());
            Preconditions.checkArgument(count == reqDto.getPermissionCodes().size(), "权限编码不对");
        }

        //4、新增平台菜单
        Menu menu = new Menu();
        menu.setName(reqDto.getName());
        menu.setCode(reqDto.getMenuCode());
        // A blank parent is stored as an empty string on the platform menu. The merchant copies at
        // step 6 take the parent code as the request sent it.
        menu.setPCode(StringUtils.isNotBlank(reqDto.getParentCode()) ? reqDto.getParentCode() : "");
        menu.setRemark(reqDto.getRemark());
        menu.setIsDeleted(0);
        menu.setCreateBy(-1L);
        menu.setUpdateBy(-1L);
        menu.setCreateTime(new Date());
        menu.setUpdateTime(new Date());
        menuMapper.insertSelective(menu);

        //5、新增平台菜单权限
        if (CollectionUtils.isNotEmpty(reqDto.getPermissionCodes())) {
            menuPermissionMapper.save(reqDto.getMenuCode(), reqDto.getPermissionCodes());
        }

        //6、商户新增菜单
        Set<Long> bizIds = businessCustomerMapper.getAllBizId();
        if (CollectionUtils.isNotEmpty(bizIds)) {
            // The ids come from a Set, so there are no duplicates and exactly one BizMenu is built
            // per merchant.
            List<BizMenu> bizMenuList = Lists.newArrayListWithExpectedSize(bizIds.size());
            bizIds.forEach(bizId -> {
                BizMenu bizMenu = new BizMenu();
                bizMenu.setBizId(bizId);
                bizMenu.setPermissionControl(NumberUtils.INTEGER_ONE);
                bizMenu.setCode(reqDto.getMenuCode());
                bizMenu.setName(reqDto.getName());
                bizMenu.setPCode(reqDto.getParentCode());
                bizMenu.setCreateBy(-1L);
                bizMenu.setUpdateBy(-1L);
                bizMenu.setIsDeleted(0);
                bizMenu.setCreateTime(new Date());
                bizMenu.setUpdateTime(new Date());
                bizMenuList.add(bizMenu);
            });
            bizMenuMapper.batchInsert(bizMenuList);
        }

        //7、新增商户角色的菜单
        if (CollectionUtils.isNotEmpty(bizIds)) {
            // Each map entry produces one role-menu row. The entry key is written as the role id
            // and the value as the merchant id.
            Map<Long, Long> bizId2RoleIdMap = roleMapper.getBizIdAndRoleIdByBizIds(bizIds);
            if (MapUtils.isNotEmpty(bizId2RoleIdMap)) {
                List<RoleMenu> roleMenus = Lists.newArrayListWithCapacity(bizId2RoleIdMap.size());
                for (Map.Entry<Long, Long> entry : bizId2RoleIdMap.entrySet()) {
                    RoleMenu roleMenu = new RoleMenu();
                    roleMenu.setRoleId(entry.getKey());
                    roleMenu.setMenuCode(menu.getCode());
                    roleMenu.setBizId(entry.getValue());
                    roleMenu.setCreateBy(NumberUtils.LONG_MINUS_ONE);
                    roleMenu.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
                    roleMenu.setCreateTime(new Date());
                    roleMenu.setUpdateTime(new Date());
                    roleMenu.setIsDeleted(NumberUtils.INTEGER_ZERO);
                    roleMenus.add(roleMenu);
                }
                // This is the last insert in the same transaction. If it fails, the platform menu,
                // its permission links and all merchant copies are rolled back with it.
                roleMenuMapper.batchInsert(roleMenus);
            }
        }
    }
}
