package cn.mirevo.mars.config;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

@Configuration
public class KafkaConfig {

    /**
     * KafkaClient and KafkaClientUtils each install their own listener on the template they are
     * given, so each gets a template of its own.
     */
    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    public KafkaTemplate<String, String> kafkaTemplate(ProducerFactory<String, String> producerFactory) {
        // Prototype scope gives every injection point a new template, all sharing the same
        // producer factory.
        return new KafkaTemplate<>(producerFactory);
    }
}
