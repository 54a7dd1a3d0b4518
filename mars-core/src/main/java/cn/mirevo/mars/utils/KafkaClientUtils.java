/*
 * Wraps the KafkaTemplate for string records and builds consumers from the injected
 * ConsumerFactory. The constructor installs one producer listener on the template that logs every
 * send error and forwards success and error callbacks to an optional delegate set later through
 * setProducerListener. Until a delegate is set, only the error log happens. Since the listener
 * sits on the template itself, it sees every send made through that template, not only those from
 * sendMessage.
 */
package cn.mirevo.mars.utils;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.ProducerListener;
import org.springframework.kafka.support.ProducerListenerAdapter;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;

@Component
public class KafkaClientUtils {
    private static final Logger log = LoggerFactory.getLogger(KafkaClientUtils.class);
    private KafkaTemplate<String, String> kafkaTemplate;
    private ProducerListener<String, String> producerListener;

    @Autowired
    private ConsumerFactory consumerFactory;

    @Autowired
    public KafkaClientUtils(KafkaTemplate<String, String> kafkaTemplate) {
        this.kafkaTemplate = kafkaTemplate;
        this.kafkaTemplate.setProducerListener(new ProducerListenerAdapter<String, String>() {
            @Override
            public void onSuccess(String topic, Integer partition, String key, String value, RecordMetadata recordMetadata) {
                if (producerListener != null) {
                    producerListener.onSuccess(topic, partition, key, value, recordMetadata);
                }
            }

            @Override
            public void onError(String topic, Integer partition, String key, String value, Exception exception) {
                if (producerListener != null) {
                    producerListener.onError(topic, partition, key, value, exception);
                }
                log.error("Kafka send message on error topic: {}, partition: {}, key: {}, exception: {}", topic, partition, key, exception);
            }

            // Returning true makes the template report successful sends too, not only failures.
            public boolean isInterestedInSuccess() {
                return true;
            }
        });
    }

    /**
     * Replaces any earlier delegate; null is rejected, so forwarding cannot be switched off once
     * set.
     */
    public void setProducerListener(ProducerListener<String, String> producerListener) {
        if (producerListener == null) {
            throw new IllegalArgumentException("ProducerListener must not be null");
        } else {
            this.producerListener = producerListener;
        }
    }

    public ListenableFuture<SendResult<String, String>> sendMessage(String topic, String key, String data) {
        try {
            // Only errors thrown while handing the record over are logged and rethrown here; later
            // failures surface through the returned future and onError.
            return kafkaTemplate.send(topic, key, data);
        } catch (Exception e) {
            log.error("sendMessage exception, e:{}, topic:{}  ", e, topic);
            throw e;
        }
    }

    public Consumer buildConsumer() {
        // Each call creates a new consumer, which the caller owns and must close.
        return consumerFactory.createConsumer();
    }
}
