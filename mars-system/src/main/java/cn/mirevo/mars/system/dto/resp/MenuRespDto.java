package cn.mirevo.mars.system.dto.resp;

import cn.mirevo.mars.dal.menu.entity.Menu;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

@Data
public class MenuRespDto {

    private Long id;

    private String code;

    /**
     * 父菜单编码，一级菜单为空
     */
    private String pCode;

    private String name;

    private String remark;

    private List<MenuRespDto> children;

    /**
     * One flat dto per menu, in input order; null or empty input gives an empty list.
     */
    public static List<MenuRespDto> from(List<Menu> menus) {
        List<MenuRespDto> result = Lists.newArrayList();
        if (CollectionUtils.isEmpty(menus)) {
            return result;
        }
        for (Menu menu : menus) {
            // Children stay null here; buildMenuTrees fills them in.
            MenuRespDto dto = new MenuRespDto();
            dto.setId(menu.getId());
            dto.setCode(menu.getCode());
            dto.setPCode(menu.getPCode());
            dto.setName(menu.getName());
            dto.setRemark(menu.getRemark());
            result.add(dto);
        }
        return result;
    }

    /**
     * Links the flat list into trees by parent code and returns the roots; a menu whose parent
     * code is not a code in the list becomes a root. Children keep input order.
     */
    public static List<MenuRespDto> buildMenuTrees(List<MenuRespDto> menus) {
        List<MenuRespDto> menuTrees = Lists.newArrayList();
        if (CollectionUtils.isEmpty(menus)) {
            return menuTrees;
        }
        // 将所有菜单放入该map,方便根据父级编码直接获取到父级对象；编码重复时保留第一个
        Map<String, MenuRespDto> map = menus.stream()
                .collect(Collectors.toMap(MenuRespDto::getCode, Function.identity(), (a, b) -> a));
        for (MenuRespDto menu : menus) {
            // A null parent code skips the lookup, so such a menu is always a root.
            MenuRespDto parent = menu.getPCode() == null ? null : map.get(menu.getPCode());
            // 父级不在列表中，代表是一级菜单
            if (parent == null || parent == menu) {
                menuTrees.add(menu);
            } else {
                // Children are created lazily, so leaves keep null children. A second call on the
                // same dtos appends the children again.
                if (parent.getChildren() == null) {
                    parent.setChildren(Lists.newArrayList());
                }
                parent.getChildren().add(menu);
            }
        }
        return menuTrees;
    }
}
