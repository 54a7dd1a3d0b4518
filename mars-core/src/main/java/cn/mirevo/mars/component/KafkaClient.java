/*
 * Sends string-keyed, string-valued Kafka messages through an injected KafkaTemplate and builds
 * consumers from an injected ConsumerFactory. The constructor installs one listener on the
 * template that forwards each send's success or failure to whatever delegate setProducerListener
 * last stored, and also logs every failure. The listener reads the field at callback time, so a
 * delegate set after construction still sees later results; until one is set, only the error log
 * happens.
 */
package cn.mirevo.mars.component;

import lombok.extern.slf4j.Slf4j;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.ProducerListener;
import org.springframework.kafka.support.ProducerListenerAdapter;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;

@Slf4j
@Component
public class KafkaClient {
	
	private KafkaTemplate<String, String> kafkaTemplate;
	
	/**
	 * Delegate for send results; it stays null until setProducerListener is called, which is why
	 * both callbacks check it first.
	 */
	private ProducerListener<String, String> producerListener;
	
	@Autowired
	private ConsumerFactory consumerFactory;
	
	@Autowired
	public KafkaClient(KafkaTemplate<String, String> kafkaTemplate) {
		this.kafkaTemplate = kafkaTemplate;
		this.kafkaTemplate.setProducerListener(new ProducerListenerAdapter<String, String>() {
			@Override
			public void onSuccess(String topic, Integer partition, String key, String value, RecordMetadata recordMetadata) {
				if (null != producerListener) {
					producerListener.onSuccess(topic, partition, key, value, recordMetadata);
				}
			}
			@Override
			public void onError(String topic, Integer partition, String key, String value, Exception exception) {
				if (null != producerListener) {
					producerListener.onError(topic, partition, key, value, exception);
				}
				log.error("Kafka send message on error topic: {}, partition: {}, key: {}, exception: {}",
						topic, partition, key, exception);
			}
			
			// Returning true makes the template call onSuccess at all; otherwise successful sends
			// would never reach the delegate.
			@Override
			public boolean isInterestedInSuccess() {
				return true;
			}
		});
	}
	
	public void setProducerListener(ProducerListener<String, String> producerListener) {
		if (null == producerListener) {
			throw new IllegalArgumentException("ProducerListener must not be null");
		}
		this.producerListener = producerListener;
	}
	
	/**
	 * Only exceptions thrown while handing the record to the template are logged and rethrown
	 * here; failures that happen later complete the returned future exceptionally and reach
	 * onError instead.
	 */
	public ListenableFuture<SendResult<String, String>> sendMessage(String topic, String key, String data) {
		try {
			return kafkaTemplate.send(topic, key, data);
		} catch (Exception e) {
			log.error("sendMessage exception, e:{}, topic:{}  ", e, topic);
			throw e;
		}
	}

	public Consumer buildConsumer() {
		return consumerFactory.createConsumer();
	}
	
	public Consumer buildConsumer(String groupId) {
		return consumerFactory.createConsumer(groupId, null);
	}

}
