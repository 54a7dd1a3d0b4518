package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Shared setup of the tests: the application on the local MariaDB and Redis with an embedded
 * Kafka broker, HTTP helpers, and a merchant made through /biz/add whose admin is logged in.
 */
@SpringBootTest(properties = "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@AutoConfigureMockMvc
@EmbeddedKafka(partitions = 1)
public abstract class ApiTestSupport {

    /** A platform menu that every test merchant is given. */
    protected static final String MENU_CODE = "test_menu";

    /**
     * Shared by every test class, so names made in one JVM never repeat, even within one
     * millisecond.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected ObjectMapper objectMapper;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /** A merchant and its admin, logged in on {@link #session}. */
    protected static class Merchant {
        public String name;
        public Long bizId;
        public String userName;
        public String password;
        public MockHttpSession session;
    }

    /** A name no earlier run has used. */
    protected static String unique(String prefix) {
        // The base-36 clock keeps separate runs on the same database apart. The counter keeps
        // calls within one millisecond apart.
        return prefix + Long.toString(System.currentTimeMillis(), 36) + SEQ.incrementAndGet();
    }

    /** A JSON object from name, value pairs. */
    protected static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Pairs must alternate a String name and its value. An odd count fails on the last name,
        // and a non-String name throws ClassCastException. LinkedHashMap keeps the pairs in the
        // order given.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Page one of 100 rows, so a list filtered to one test's data fits on a single page.
     */
    protected static Map<String, Object> page() {
        return body("pageNum", 1, "pageSize", 100);
    }

    protected MockHttpServletResponse perform(MockHttpServletRequestBuilder request, MockHttpSession session)
            throws Exception {
        // A null session sends the request without one, as an anonymous call.
        if (session != null) {
            request.session(session);
        }
        MockHttpServletResponse response = mockMvc.perform(request).andReturn().getResponse();
        // Set before the content is read, so Chinese messages in the JSON decode as UTF-8 rather
        // than the mock's default charset.
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        return response;
    }

    /** POSTs the body as JSON and reads the ApiResult. */
    protected JsonNode post(MockHttpSession session, String path, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(path)
                .contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body));
        return objectMapper.readTree(perform(request, session).getContentAsString());
    }

    protected JsonNode get(MockHttpSession session, String path) throws Exception {
        return objectMapper.readTree(perform(MockMvcRequestBuilders.get(path), session).getContentAsString());
    }

    /** The data of a successful ApiResult. */
    protected static JsonNode ok(JsonNode result) {
        // Code 0 means success. The whole result goes into the failure message.
        assertEquals(0, result.get("code").asLong(), result.toString());
        return result.get("data");
    }

    /** A refused ApiResult whose message holds msg. */
    protected static void refused(JsonNode result, String msg) {
        assertNotEquals(0, result.get("code").asLong(), result.toString());
        assertTrue(result.get("msg").asText().contains(msg), result.toString());
    }

    /** The id of the logged-in user's merchant's root department. */
    protected long root(MockHttpSession session) throws Exception {
        // Takes the first node /org/list returns as the root.
        return ok(post(session, "/org/list", body())).get(0).get("id").asLong();
    }

    /** The id of a department added through /org/add. */
    protected long addDepartment(MockHttpSession session, long pid, String name) throws Exception {
        ok(post(session, "/org/add", body("pid", pid, "name", name)));
        // The id is looked up by pid and name, so the name must be unique among the undeleted
        // children of pid.
        return jdbcTemplate.queryForObject("SELECT id FROM organization WHERE pid = ? AND name = ? AND is_deleted = 0",
                Long.class, pid, name);
    }

    protected MockHttpSession login(String name, String password) throws Exception {
        // Each login gets a fresh session, so the login state kept in it belongs to that user
        // only.
        MockHttpSession session = new MockHttpSession();
        ok(post(session, "/login", body("name", name, "password", password)));
        return session;
    }

    /** A usable merchant, expiring in a year, made through /biz/add with the test menu. */
    protected Merchant newMerchant() throws Exception {
        // a second add of the same menu is refused, and that is fine
        post(null, "/menu/add", body("name", "测试菜单", "menuCode", MENU_CODE));
        Merchant merchant = new Merchant();
        merchant.name = unique("商户");
        // /biz/add answers with the generated admin user name and password. The expiry is now plus
        // 365 days in milliseconds.
        JsonNode admin = ok(post(null, "/biz/add", body("name", merchant.name, "type", 1, "status", 1,
                "numCount", 5, "expireDate", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365),
                "menuCodes", Arrays.asList(MENU_CODE))));
        merchant.userName = admin.get("userName").asText();
        merchant.password = admin.get("password").asText();
        // The merchant name comes from unique(), so this lookup matches one row.
        merchant.bizId = jdbcTemplate.queryForObject("SELECT id FROM business_customer WHERE name = ?",
                Long.class, merchant.name);
        merchant.session = login(merchant.userName, merchant.password);
        return merchant;
    }
}
