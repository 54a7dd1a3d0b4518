/*
 * Provides a Redis-backed mutual exclusion lock keyed by the configured prefix plus a caller key,
 * stored in the configured database. lock claims the key with SET-if-absent and a TTL, retrying
 * with sleeps, and throws BusinessException when it cannot; unlock deletes the key. Both methods
 * build the key and select the database the same way, so they address the same entry; the TTL
 * frees a lock whose holder never calls unlock. Each call borrows a connection from the factory
 * and releases it in finally.
 */
package cn.mirevo.mars.utils;

import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;

import javax.annotation.Resource;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisStringCommands;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.types.Expiration;
import org.springframework.stereotype.Component;

@Component
public class RedisDistributedLock {
    private static final Logger log = LoggerFactory.getLogger(RedisDistributedLock.class);

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    @Value("${spring.redis.key.prefix}")
    private String redisPrefix;

    @Value("${spring.redis.database}")
    private int redisDBIndex;


    /**
     *
     * @param key           锁
     * @param value         暂无用处
     * @param retry         最大尝试获取锁次数, 0 不重试
     * @param expireSecs    失效时间, 单位秒
     * @param sleepMills    获取锁失败, sleep时间
     */
    public void lock(String key, String value, final int retry, long expireSecs, long sleepMills) {
        String lock = redisPrefix + key;
        log.debug("RedisDistributedLock.lock.key:{}, retry:{}, expireSecs:{}, sleepMills:{}",
                lock, retry, expireSecs, sleepMills);
        RedisConnection connection = redisTemplate.getConnectionFactory().getConnection();
        try {
            connection.select(redisDBIndex);
            int retryCount = 0;
            // Stores an empty value with the expiry only if the key is absent, so only one caller
            // wins while the key exists. With retry 2, failures at counts 0, 1 and 2 sleep and the
            // fourth failed SET (count 3 > 2) throws: up to retry + 2 attempts and retry + 1
            // sleeps.
            while(!connection.set(lock.getBytes(), "".getBytes(), Expiration.seconds(expireSecs), RedisStringCommands.SetOption.SET_IF_ABSENT)){
                // Zero or a negative retry turns the first refusal into an immediate failure with
                // no sleep.
                if (retry <= NumberUtils.INTEGER_ZERO) {
                    log.error("RedisDistributedLock. get lock failed, lock.key:{}, retry:{}, retryCount:{}",
                            lock, retry, retryCount);
                    throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "请稍后重试");
                }
                if (retryCount > retry) {
                    log.error("RedisDistributedLock.lock.key:{}, retry:{}, retryCount:{}",
                            lock, retry, retryCount);
                    throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "请稍后重试");
                }
                retryCount++;
                Thread.sleep(sleepMills);
                log.debug("RedisDistributedLock.lock.key:{}, retry:{}, sleepCount:{}", lock,
                            retry, retryCount);
            }
            log.debug("RedisDistributedLock. get lock succss.key:{}, retry:{}, sleepCount:{}", lock,
                    retry, retryCount);
        } catch (BusinessException e) {
            // A refused lock belongs to its holder: report the refusal and leave the key alone.
            throw e;
        } catch (InterruptedException e) {
            // Interrupted while waiting: the lock was not taken, so it is refused and the holder's
            // key stays.
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "请稍后重试");
        } catch (Exception e) {
            log.error("RedisDistributedLock.lock:{}, e:{}", lock, ExceptionUtils.getStackTrace(e));
            // Any other error, such as a connection failure, deletes the key before reporting the
            // refusal.
            connection.del(lock.getBytes());
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "请稍后重试");
        } finally {
            RedisConnectionUtils.releaseConnection(connection, redisTemplate.getConnectionFactory());
            log.debug("RedisDistributedLock.lock release connection success");
        }
    }

    /**
     * Deletes the key whatever it holds, so it should be called only after this caller's lock
     * returned normally; deleting an absent key has no effect.
     */
    public void unlock(String key) {
        RedisConnection connection = null;
        String lock = redisPrefix + key;
        try {
            connection = redisTemplate.getConnectionFactory().getConnection();
            connection.select(redisDBIndex);
            connection.del(lock.getBytes());
            log.debug("unlock.key:{} success", key);
        } catch (Exception e) {
            log.error("RedisDistributedLock.unlock:{}, e:{}", key, ExceptionUtils.getStackTrace(e));
            if (connection != null) {
                // Repeats the delete once on the same connection when the first attempt threw
                // after the connection was obtained; a failure here propagates out of unlock.
                connection.del(lock.getBytes());
                log.debug("RedisDistributedLock.unlock:success:key:{}", key);
            }
        } finally {
            if (connection != null) {
                RedisConnectionUtils.releaseConnection(connection, redisTemplate.getConnectionFactory());
                log.debug("RedisDistributedLock.unlock release connection success");
            }
        }
    }
}
