/*
 * Hashes a password with Shiro using MD5 and two iterations, salted with the login name, and
 * returns the result as hex.
 */
package cn.mirevo.mars.utils;

import org.apache.shiro.crypto.hash.ConfigurableHashService;
import org.apache.shiro.crypto.hash.DefaultHashService;
import org.apache.shiro.crypto.hash.HashRequest;
import org.apache.shiro.util.ByteSource;

public class PasswordSaltUtil {

    /**
     * 密码加盐散列：登录名为盐，同一登录名和密码总是得到同一结果
     */
    public static String encryPassword(String name, String password) {
        ConfigurableHashService hashService = new DefaultHashService();
        hashService.setHashAlgorithmName("MD5");
        hashService.setHashIterations(2);
        HashRequest request = new HashRequest.Builder()
                .setSalt(ByteSource.Util.bytes(name)).setSource(ByteSource.Util.bytes(password)).build();
        // Changing the algorithm, the iteration count or the salt source, or renaming the user,
        // makes the stored hex stop matching.
        return hashService.computeHash(request).toHex();
    }
}
