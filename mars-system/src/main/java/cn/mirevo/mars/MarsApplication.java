/*
 * Spring Boot entry point; the tk.mybatis MapperScan registers the mapper interfaces under
 * cn.mirevo.mars.dal, such as UserMapper, as beans.
 */
package cn.mirevo.mars;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import tk.mybatis.spring.annotation.MapperScan;

@SpringBootApplication
@MapperScan("cn.mirevo.mars.dal")
public class MarsApplication {

    public static void main(String[] args) {
        SpringApplication.run(MarsApplication.class, args);
    }
}
