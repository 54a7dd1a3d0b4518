/*
 * Loads the Spring MVC handler mappings at runtime and builds a permission row for every handler
 * method whose controller class carries ModulePremission and whose method carries
 * MethodPermission. updateTable upserts those rows into the permission table by their code, and
 * getAllPermissions reads the table back grouped by module name. list gathers the annotated
 * handlers into modules keyed by module id, and getCode turns a module id and a permission number
 * into the code that links a scanned handler to its stored row. The application context must be
 * injected before updateTable runs, because list looks up the handler mapping bean through it.
 */
package cn.mirevo.mars.system.service.impl;

import cn.mirevo.mars.dal.permission.entity.Permission;
import cn.mirevo.mars.dal.permission.mapper.PermissionMapper;
import cn.mirevo.mars.system.dto.resp.Module;
import cn.mirevo.mars.system.dto.resp.ModuleMethod;
import cn.mirevo.mars.system.dto.resp.PermissionGroupRespDto;
import cn.mirevo.mars.system.dto.resp.PermissionRespDto;
import cn.mirevo.mars.system.service.PermissionService;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.kuaike.common.annotation.MethodPermission;
import com.kuaike.common.annotation.ModulePremission;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.PatternsRequestCondition;
import org.springframework.web.servlet.mvc.condition.RequestMethodsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@Service
public class PermissionServiceImpl implements PermissionService, ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(PermissionServiceImpl.class);
    
    /**
     * Set by Spring through setApplicationContext and read only by list to fetch the
     * RequestMappingHandlerMapping bean.
     */
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    @Resource
    private PermissionMapper permissionMapper;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateTable() {
        log.info("update permission table...");
        // If no controller carries ModulePremission, the map is empty and nothing is written.
        Map<Integer, Module> moduleMap = list();
        if (MapUtils.isEmpty(moduleMap)) {
            return;
        }
        // One Permission is built per annotated method, and modules with no annotated methods add
        // nothing; the row's name and module name come from the annotations' desc values, not
        // their name values.
        List<Permission> permissions = Lists.newArrayList();
        moduleMap.values().forEach(module -> {
            List<ModuleMethod> moduleMethods = module.getPermissions();
            if (CollectionUtils.isNotEmpty(moduleMethods)) {
                moduleMethods.forEach(p -> {
                    Permission permission = new Permission();
                    permission.setCode(getCode(module.getId(), p.getPermission()));
                    permission.setName(p.getDesc());
                    permission.setModuleName(module.getDesc());
                    permission.setPath(p.getUrl());
                    permission.setRequestMethod(p.getRequestMethod());
                    permissions.add(permission);
                });
            }
        });
        // This second empty check covers the case where modules exist but none has an annotated
        // method.
        if (CollectionUtils.isEmpty(permissions)) {
            return;
        }
        Set<String> codes = permissions.stream().map(Permission::getCode).collect(Collectors.toSet());
        // Only rows whose codes were just scanned are loaded, so table rows for handlers that no
        // longer exist are neither updated nor deleted. Codes must be unique in the table, since
        // Collectors.toMap throws on a duplicate key.
        List<Permission> exists = permissionMapper.selectByCodes(codes);
        Map<String, Long> map = exists.stream()
                .collect(Collectors.toMap(Permission::getCode, Permission::getId));
        List<Permission> add = Lists.newArrayList();
        List<Permission> update = Lists.newArrayList();
        // A code with no stored id becomes an insert with -1 as both creator and updater. A known
        // code gets the stored id and is updated with -1 as updater, leaving its creator as it
        // was.
        permissions.forEach(p -> {
            Long id = map.get(p.getCode());
            if (Objects.isNull(id)) {
                //新增
                p.setCreateBy(NumberUtils.LONG_MINUS_ONE);
                p.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
                add.add(p);
            } else {
                //修改
                p.setId(id);
                p.setUpdateBy(NumberUtils.LONG_MINUS_ONE);
                update.add(p);
            }
        });
        // Updates and inserts run in one transaction that rolls back on any exception, so a failed
        // batch leaves the table unchanged.
        if (CollectionUtils.isNotEmpty(update)) {
            permissionMapper.batchUpdate(update);
        }
        if (CollectionUtils.isNotEmpty(add)) {
            permissionMapper.batchInsert(add);
        }
    }

    @Override
    public List<PermissionGroupRespDto> getAllPermissions() {
        log.info("get all permissions");
        // An empty table raises IllegalArgumentException, so updateTable must have run at least
        // once before this method is called.
        List<Permission> allPermission = permissionMapper.getAllPermissions();
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(allPermission), "系统权限还未初始化");
        // 模块和权限的映射关系
        Map<String, List<Permission>> moduleName2PermissionsMap = allPermission.stream()
                .collect(Collectors.groupingBy(Permission::getModuleName));
        // groupingBy uses a hash map, so the order of module groups is not fixed, and a row with a
        // null module name makes grouping throw NullPointerException.
        List<PermissionGroupRespDto> groupRespDtos = Lists.newArrayListWithExpectedSize(moduleName2PermissionsMap.size());
        for (Map.Entry<String, List<Permission>> entry : moduleName2PermissionsMap.entrySet()) {
            PermissionGroupRespDto permissionGroupRespDto = new PermissionGroupRespDto();
            groupRespDtos.add(permissionGroupRespDto);
            // 模块名称
            permissionGroupRespDto.setModuleName(entry.getKey());
            // 模块权限
            List<Permission> modulePermission = entry.getValue();
            List<PermissionRespDto> permissionRespDtos = Lists.newArrayListWithExpectedSize(modulePermission.size());
            permissionGroupRespDto.setPermissions(permissionRespDtos);
            for (Permission permission : modulePermission) {
                PermissionRespDto permissionRespDto = new PermissionRespDto();
                permissionRespDtos.add(permissionRespDto);
                permissionRespDto.setId(permission.getId());
                permissionRespDto.setCode(permission.getCode());
                permissionRespDto.setName(permission.getName());
                permissionRespDto.setPath(permission.getPath());
            }
        }
        return groupRespDtos;
    }

    private Map<Integer, Module> list() {
        Map<Integer, Module> moduleMap = Maps.newHashMap();
        // Uses the handler mapping that Spring MVC built from the registered controllers, so only
        // mapped endpoints are scanned.
        RequestMappingHandlerMapping rmhp = context.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> map = rmhp.getHandlerMethods();
        for(RequestMappingInfo info : map.keySet()) {
            HandlerMethod hm = map.get(info);
            /* 以下为查找action模块注解，返回结果为模块列表 */
            ModulePremission mp = hm.getBeanType() .getAnnotation(ModulePremission.class);
            if (mp != null) {
                // Modules are keyed by the annotation's module id. When several controllers share
                // an id, the first one scanned supplies the name and desc, and later ones only add
                // their methods.
                if (!moduleMap.containsKey(mp.module())) {
                    Module module = new Module();
                    module.setId(mp.module());
                    module.setName(mp.name());
                    module.setDesc(mp.desc());
                    module.setPermissions(Lists.<ModuleMethod>newArrayList());
                    moduleMap.put(mp.module(), module);
                }
                // A controller annotated with ModulePremission still creates its module entry even
                // when none of its methods is annotated, which leaves that module's permission
                // list empty.
                Module m = moduleMap.get(mp.module());
                /* 以下为查找action模块行为注解，返回结果为action明细 */
                MethodPermission mp1 = hm.getMethodAnnotation(MethodPermission.class);
                // A handler method without MethodPermission is skipped, even inside an annotated
                // controller.
                if (mp1 != null) {
                    ModuleMethod moduleMethod = new ModuleMethod();
                    moduleMethod.setModuleId(m.getId());
                    moduleMethod.setName(mp1.name());
                    moduleMethod.setDesc(mp1.desc());
                    moduleMethod.setPermission(mp1.permission());

                    // setUrl is called once per pattern, so a mapping with several paths keeps
                    // only the last one the set yields.
                    PatternsRequestCondition condition = info.getPatternsCondition();
                    Set<String> patterns = condition.getPatterns();
                    for (String pattern : patterns) {
                        moduleMethod.setUrl(pattern);
                    }
                    // As with paths, only the last HTTP method is kept. A mapping that declares no
                    // methods never calls setRequestMethod.
                    RequestMethodsRequestCondition methodsCondition = info.getMethodsCondition();
                    Set<RequestMethod> methods = methodsCondition.getMethods();
                    for (RequestMethod method : methods) {
                        moduleMethod.setRequestMethod(method.name());
                    }
                    // m is the same instance stored in moduleMap, so adding to its list changes
                    // the result in place.
                    m.getPermissions().add(moduleMethod);
                }
            }
        }
        return moduleMap;
    }

    /**
     * 权限编码：模块编号后接权限编号，权限编号不足两位时前面补0
     */
    private String getCode(int module, long permission){
        // Worked example: module 3 with permission 5 gives "305", and module 3 with permission 12
        // gives "312". The module part is not padded, so module 12 with permission 3 gives "1203".
        StringBuilder builder = new StringBuilder();
        builder.append(module);
        if (permission <10L){
            builder.append(0).append(permission);
        }else {
            builder.append(permission);
        }
        return builder.toString();
    }

}
