/*
 * Issues two kinds of login token: an opaque random hex token, and a signed JWT carrying the
 * username that expires thirty days after issue. JWTs are created and checked with the same
 * HMAC-SHA256 key and issuer, so those two values must stay identical in initJwtToken and
 * verifyJwtToken. drawJwtTokenUserName only decodes, so callers run verifyJwtToken first and read
 * the username only when it returns true.
 */
package cn.mirevo.mars.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.google.common.collect.ImmutableMap;

import java.security.SecureRandom;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.shiro.crypto.hash.ConfigurableHashService;
import org.apache.shiro.crypto.hash.DefaultHashService;
import org.apache.shiro.crypto.hash.HashRequest;
import org.apache.shiro.util.ByteSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppTokenUtil {
    private static final Logger log = LoggerFactory.getLogger(AppTokenUtil.class);

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Returns the hex form of a two-round MD5 hash of 32 fresh random bytes salted with the
     * username, giving a 32-character string that differs on every call and cannot be recomputed
     * from the username.
     */
    public static String initToken(String username) {
        final ConfigurableHashService hashService = new DefaultHashService();
        //私盐
        hashService.setPrivateSalt(ByteSource.Util.bytes("."));

        //设置散列算法：这里使用MD5算法
        hashService.setHashAlgorithmName("MD5");
        //设置散列的次数
        hashService.setHashIterations(2);

        final byte[] source = new byte[32];
        RANDOM.nextBytes(source);
        final HashRequest request = new HashRequest.Builder()
                .setSalt(username).setSource(ByteSource.Util.bytes(source)).build();
        return hashService.computeHash(request).toHex();
    }

    public static String initJwtToken(String username) {
        final Algorithm algorithm = Algorithm.HMAC256("<JWT_HMAC_SECRET>");
        // One instant feeds not-before, issued-at and the expiry, so the token is valid from
        // creation for exactly 30 days.
        Date now = new Date();
        return JWT.create()
                // header
                .withHeader(ImmutableMap.of("alg", "HS256", "typ", "JWT"))
                /* payload  */
                // 用户名
                .withClaim("username", username)
                // 签发人
                .withIssuer("zxq")
                // 面向
                .withSubject("zxq jwt token")
                // 有效时间
                .withNotBefore(now)
                // 签发给哪些用户使用
                .withAudience("zxq app")
                // 签发时间
                .withIssuedAt(now)
                // 过期时间
                .withExpiresAt(DateUtils.addDays(now, 30))
                // sign
                .sign(algorithm);
    }

    public static boolean verifyJwtToken(String token) {
        boolean pass = true;
        try {
            // The verifier also rejects expired or not-yet-valid tokens; those, a bad signature or
            // malformed input all land in the catch and yield false.
            final JWTVerifier verifier = JWT.require(Algorithm.HMAC256("<JWT_HMAC_SECRET>"))
                    .withIssuer("zxq")
                    .build();
            verifier.verify(token);
        } catch (Exception ex) {
            log.info("token:{}失效,需从新登陆,{}", token, ex.getMessage());
            pass = false;
        }
        return pass;
    }

    public static String drawJwtTokenUserName(String token) {
        // Decodes without checking signature or expiry; a malformed token throws.
        return JWT.decode(token).getClaim("username").asString();
    }

    public static void main(String[] args) {
        System.out.println(drawJwtTokenUserName("eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJzdWIiOiJ6eHEgand0IHRva2VuIiwiYXVkIjoienhxIGFwcCI\n" +
                "sIm5iZiI6MTU5NTI0NTI5NiwiaXNzIjoienhxIiwiZXhwIjoxNTk3ODM3Mjk2LCJpYXQiOjE1OTUyNDUyOTYsInVzZXJuYW1lIjoiNzE2In0.3QdjG1mHdrc4v" +
                "mDQEIBkiu5fHj61tAK00zIjdqz203k"));
    }

}
