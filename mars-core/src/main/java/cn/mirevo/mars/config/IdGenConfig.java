/*
 * Builds the primary IdGen bean from the IdGen.serviceId and IdGen.machineId properties, logging
 * both values at startup.
 */
package cn.mirevo.mars.config;

import cn.mirevo.mars.utils.IdGen;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Slf4j
@Configuration
public class IdGenConfig {
    
    @Bean
    @Primary
    public IdGen getIdGen(@Value("${IdGen.serviceId}") Long serviceId, @Value("${IdGen.machineId}") Long machineId){
        log.info("getIdGen serviceId:{}, machineId:{}", serviceId, machineId);
        return new IdGen(serviceId, machineId);
    }

}
