/*
 * Merchant endpoints under /biz. Each is a POST with a JSON body that delegates to BizService and
 * wraps the result in ApiResult.
 */
package cn.mirevo.mars.system.controller;

import cn.mirevo.mars.system.dto.req.BizAddReqDto;
import cn.mirevo.mars.system.dto.req.BizBaseReqDto;
import cn.mirevo.mars.system.dto.req.BizEnableReqDto;
import cn.mirevo.mars.system.dto.req.BizListReqDto;
import cn.mirevo.mars.system.dto.req.BizModReqDto;
import cn.mirevo.mars.system.service.BizService;

import com.kuaike.common.utils.ApiResult;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商户管理（平台）
 */
@RestController
@RequestMapping("/biz")
public class BizController {

    @Resource
    private BizService bizService;

    @PostMapping("/add")
    public ApiResult add(@RequestBody BizAddReqDto reqDto) {
        return ApiResult.success(bizService.addBiz(reqDto));
    }

    @PostMapping("/mod")
    public ApiResult mod(@RequestBody BizModReqDto reqDto) {
        bizService.modBiz(reqDto);
        // Replies success with null data once modBiz returns without throwing.
        return ApiResult.success(null);
    }

    @PostMapping("/list")
    public ApiResult list(@RequestBody BizListReqDto reqDto) {
        // bizList runs before getPageDto, because Java evaluates arguments left to right, so any
        // paging fields it sets on the request reach the reply.
        return ApiResult.success(bizService.bizList(reqDto), reqDto.getPageDto());
    }

    @PostMapping("/detail")
    public ApiResult detail(@RequestBody BizBaseReqDto reqDto) {
        return ApiResult.success(bizService.bizDetail(reqDto));
    }

    @PostMapping("/enable")
    public ApiResult enable(@RequestBody BizEnableReqDto reqDto) {
        bizService.enableBiz(reqDto);
        return ApiResult.success(null);
    }
}
