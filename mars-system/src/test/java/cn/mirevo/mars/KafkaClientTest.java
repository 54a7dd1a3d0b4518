/*
 * Runs KafkaClient and KafkaClientUtils against the embedded broker. A message sent by the client
 * must be read back by a consumer the client builds. A producer listener set on one sender must
 * hear only that sender's sends.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.mirevo.mars.component.KafkaClient;
import cn.mirevo.mars.utils.KafkaClientUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.support.ProducerListener;

class KafkaClientTest extends ApiTestSupport {

    @Autowired
    private KafkaClient kafkaClient;

    @Autowired
    private KafkaClientUtils kafkaClientUtils;

    @Test
    @SuppressWarnings("unchecked")
    void sentMessageIsReadBackByConsumer() throws Exception {
        String topic = unique("topic");
        // Waits up to 30 seconds for the send to be acknowledged before subscribing, so the record
        // is already in the topic.
        kafkaClient.sendMessage(topic, "k", "hello").get(30, TimeUnit.SECONDS);
        String value = null;
        // A unique group means no offset committed by an earlier run applies, and
        // try-with-resources closes the consumer even when the loop times out.
        try (Consumer<String, String> consumer = kafkaClient.buildConsumer(unique("group"))) {
            consumer.subscribe(Collections.singletonList(topic));
            long deadline = System.currentTimeMillis() + 30_000;
            // Polls in 500 ms rounds until a record arrives or 30 seconds pass; if none arrives,
            // value stays null and the assertion fails.
            while (value == null && System.currentTimeMillis() < deadline) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    value = record.key() + "=" + record.value();
                }
            }
        }
        assertEquals("k=hello", value);
    }

    /**
     * Records the topic of each successful send and counts the shared latch down, so two listeners
     * release it after one send each.
     */
    private static ProducerListener<String, String> listener(List<String> heard, CountDownLatch latch) {
        return new ProducerListener<String, String>() {
            @Override
            public void onSuccess(String topic, Integer partition, String key, String value, RecordMetadata metadata) {
                heard.add(topic);
                latch.countDown();
            }
        };
    }

    @Test
    void eachListenerHearsItsOwnSends() throws Exception {
        String clientTopic = unique("topic");
        String utilsTopic = unique("topic");
        List<String> clientHeard = new CopyOnWriteArrayList<>();
        List<String> utilsHeard = new CopyOnWriteArrayList<>();
        // Both listeners share one latch of two; awaiting it means both callbacks have run before
        // the lists are checked.
        CountDownLatch latch = new CountDownLatch(2);
        kafkaClient.setProducerListener(listener(clientHeard, latch));
        kafkaClientUtils.setProducerListener(listener(utilsHeard, latch));

        kafkaClient.sendMessage(clientTopic, "k", "a").get(30, TimeUnit.SECONDS);
        kafkaClientUtils.sendMessage(utilsTopic, "k", "b").get(30, TimeUnit.SECONDS);

        assertTrue(latch.await(30, TimeUnit.SECONDS));
        assertTrue(clientHeard.contains(clientTopic), clientHeard.toString());
        // Each list must hold its own topic and not the other's, so the two senders do not share
        // one listener.
        assertFalse(clientHeard.contains(utilsTopic), clientHeard.toString());
        assertTrue(utilsHeard.contains(utilsTopic), utilsHeard.toString());
        assertFalse(utilsHeard.contains(clientTopic), utilsHeard.toString());
    }
}
