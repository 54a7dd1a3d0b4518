/*
 * Tests LineMsgService against tables filled directly by SQL. handleLineMsg must create and then
 * update one line_conversation row per merchant, line and chat, shortening text, labelling types
 * and refusing older messages, and concurrent first messages must yield one row. Contact, member
 * and room lookups are chosen by chat type. Negative bizIds from System.nanoTime keep each run's
 * rows apart.
 */
package cn.mirevo.mars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.mirevo.mars.common.enums.MsgChatType;
import cn.mirevo.mars.dal.line.dto.ChatRoomBasicInfoDto;
import cn.mirevo.mars.dto.ChatRoomInfoDto;
import cn.mirevo.mars.dto.MemberInfoDto;
import cn.mirevo.mars.message.entity.LineMessage;
import cn.mirevo.mars.service.LineMsgService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class LineMsgServiceTest extends ApiTestSupport {

    @Autowired
    private LineMsgService lineMsgService;

    /**
     * The talker id is derived from the time, so last_from_id shows which message last updated the
     * conversation; chat type is always 1 here.
     */
    private static LineMessage message(String lineId, String chatId, long time, String content, Integer type,
                                       Integer attachType) {
        LineMessage m = new LineMessage();
        m.setRequestId(unique("req"));
        m.setLineId(lineId);
        m.setChatId(chatId);
        m.setTalkerId("t" + time);
        m.setChatType(1);
        m.setCreatedTime(new Date(time));
        m.setContent(content);
        m.setType(type);
        m.setAttachementType(attachType);
        return m;
    }

    /**
     * queryForMap throws unless exactly one row matches, so each call also checks that there is no
     * duplicate conversation.
     */
    private Map<String, Object> conversation(Long bizId, String lineId, String chatId) {
        return jdbcTemplate.queryForMap("SELECT * FROM line_conversation WHERE biz_id = ? AND line_id = ?"
                + " AND conver_id = ?", bizId, lineId, chatId);
    }

    @Test
    void handleLineMsgCreatesThenUpdatesOnlyForNewerMessages() {
        long bizId = -System.nanoTime();
        String lineId = unique("line");
        String chat = unique("chat");
        // Links the line to the test merchant so its conversations are filed under bizId.
        jdbcTemplate.update("INSERT INTO line_account (biz_id, line_id, name) VALUES (?, ?, 'robot')", bizId, lineId);
        long t = 1_700_000_000_000L;

        assertTrue(lineMsgService.handleLineMsg(message(lineId, chat, t, "hello", 1, 0)));
        Map<String, Object> row = conversation(bizId, lineId, chat);
        assertEquals("hello", row.get("last_message"));
        assertEquals("t" + t, row.get("last_from_id"));

        String longText = StringUtils.repeat('x', 100);
        assertTrue(lineMsgService.handleLineMsg(message(lineId, chat, t + 1000, longText, 1, 0)));
        // A 100-character text is stored as its first 57 characters plus three dots, 60 characters
        // in all.
        assertEquals(StringUtils.repeat('x', 57) + "...", conversation(bizId, lineId, chat).get("last_message"));

        // Whitespace-only text is kept as is. An empty message of type 2 with attachment type 3 is
        // stored as a bracketed label instead of its content.
        assertTrue(lineMsgService.handleLineMsg(message(lineId, chat, t + 2000, " ", 1, 0)));
        assertEquals(" ", conversation(bizId, lineId, chat).get("last_message"));
        assertTrue(lineMsgService.handleLineMsg(message(lineId, chat, t + 3000, "", 2, 3)));
        row = conversation(bizId, lineId, chat);
        assertEquals("[系统消息]", row.get("last_message"));
        assertEquals("t" + (t + 3000), row.get("last_from_id"));

        // A message older than the stored one returns false and leaves the row unchanged, compared
        // column by column.
        assertFalse(lineMsgService.handleLineMsg(message(lineId, chat, t + 500, "older", 1, 0)));
        assertEquals(row, conversation(bizId, lineId, chat));

        String stranger = unique("line");
        assertTrue(lineMsgService.handleLineMsg(message(stranger, chat, t, "hi", 1, 0)));
        // A line with no account row still gets a conversation, filed under bizId -1.
        assertEquals("hi", conversation(-1L, stranger, chat).get("last_message"));

        // A blank chat id is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> lineMsgService.handleLineMsg(message(lineId, " ", t, "x", 1, 0)));
    }

    @Test
    void concurrentMessagesOfANewChatMakeOneConversation() throws Exception {
        String lineId = unique("line");
        String chat = unique("chat");
        // Eight threads each hold an identical new message and wait on one latch, so all of them
        // call handleLineMsg at about the same moment.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        CountDownLatch start = new CountDownLatch(1);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            LineMessage m = message(lineId, chat, 1_700_000_000_000L, "hi", 1, 0);
            results.add(pool.submit(() -> {
                start.await();
                return lineMsgService.handleLineMsg(m);
            }));
        }
        start.countDown();
        // get rethrows any failure from a worker, so a failed call fails the test.
        for (Future<Boolean> result : results) {
            result.get();
        }
        pool.shutdown();
        // However the race falls out, only one conversation row may exist for the line and chat.
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM line_conversation WHERE line_id = ?"
                + " AND conver_id = ?", Integer.class, lineId, chat));
    }

    @Test
    void membersAndRoomsAreReadByChatType() {
        long bizId = -System.nanoTime();
        String line = unique("line");
        String other = unique("line");
        String room = unique("room");
        String room2 = unique("room");
        String sql = "INSERT INTO line_contact (biz_id, line_id, contact_id, server_name, customer_name, avatar)"
                + " VALUES (?, ?, ?, ?, ?, 'a')";
        // Contacts c1 and c2 sit on different lines, and members m1, m2 and m3 are spread over two
        // lines and two rooms, so each lookup's filters can be told apart.
        jdbcTemplate.update(sql, bizId, line, "c1", "server1", "customer1");
        jdbcTemplate.update(sql, bizId, other, "c2", "server2", "customer2");
        sql = "INSERT INTO line_square_member (biz_id, line_id, room_id, member_id, name, avatar) VALUES (?, ?, ?, ?, ?, 'a')";
        jdbcTemplate.update(sql, bizId, line, room, "m1", "member1");
        jdbcTemplate.update(sql, bizId, line, room2, "m2", "member2");
        jdbcTemplate.update(sql, bizId, other, room, "m3", "member3");
        // The same insert fills both room tables through the format placeholder; the group room
        // stores member_count 5 and the square 9.
        sql = "INSERT INTO line_%s (biz_id, line_id, room_id, name, avatar, member_count) VALUES (?, ?, ?, ?, 'a', ?)";
        jdbcTemplate.update(String.format(sql, "chat_room"), bizId, line, room, "group", 5);
        jdbcTemplate.update(String.format(sql, "square_room"), bizId, line, room, "square", 9);

        // For single and chatroom types, contacts come from line_contact filtered by line, so c2
        // on the other line is left out.
        for (MsgChatType type : Arrays.asList(MsgChatType.SINGLE, MsgChatType.CHATROOM)) {
            Map<String, MemberInfoDto> contacts = lineMsgService.queryContactByLineIdRoomIdAndType(bizId, type, line,
                    null, Arrays.asList("c1", "c2"));
            assertEquals(new MemberInfoDto("c1", "server1", "customer1", "a"), contacts.get("c1"));
            assertEquals(1, contacts.size());
        }
        // A blank line id is refused for these types.
        assertThrows(IllegalArgumentException.class, () -> lineMsgService.queryContactByLineIdRoomIdAndType(bizId,
                MsgChatType.SINGLE, "", null, Arrays.asList("c1")));

        MsgChatType open = MsgChatType.OPENCHAT;
        // For open chats, members come from line_square_member with an empty third field. Either
        // line or room may be null to widen the search, but both blank is refused.
        assertEquals(new MemberInfoDto("m1", "member1", "", "a"),
                lineMsgService.queryContactByLineIdRoomIdAndType(bizId, open, line, room, null).get("m1"));
        assertEquals(new HashSet<>(Arrays.asList("m1", "m2")),
                lineMsgService.queryContactByLineIdRoomIdAndType(bizId, open, line, null, null).keySet());
        assertEquals(new HashSet<>(Arrays.asList("m1", "m3")),
                lineMsgService.queryContactByLineIdRoomIdAndType(bizId, open, null, room, null).keySet());
        assertEquals(1, lineMsgService.queryContactByLineIdRoomIdAndType(bizId, open, line, room, null).size());
        assertThrows(IllegalArgumentException.class,
                () -> lineMsgService.queryContactByLineIdRoomIdAndType(bizId, open, "", "", null));

        // The second ChatRoomInfoDto field is expected to be 2 for the group and 3 for the square,
        // unlike the stored member_count of 5 and 9, which queryChatRoomBasicDetail returns
        // instead.
        assertEquals(new ChatRoomInfoDto(room, 2, "group", "a"), lineMsgService.queryChatRoomInfo(bizId,
                MsgChatType.CHATROOM, line, Arrays.asList(room, room2)).get(room));
        Map<String, ChatRoomInfoDto> squares = lineMsgService.queryChatRoomInfo(bizId, open, null, Arrays.asList(room));
        assertEquals(new ChatRoomInfoDto(room, 3, "square", "a"), squares.get(room));
        assertEquals(1, squares.size());
        // The single chat type has no rooms, so room info is empty here and basic detail is null
        // below.
        assertTrue(lineMsgService.queryChatRoomInfo(bizId, MsgChatType.SINGLE, line, Arrays.asList(room)).isEmpty());

        // Basic detail reads the group or square table by chat type; the square's record also
        // carries its line id.
        ChatRoomBasicInfoDto group = lineMsgService.queryChatRoomBasicDetail(bizId, MsgChatType.CHATROOM, room, line);
        assertEquals("group", group.getName());
        assertEquals(5, group.getMemberCount());
        ChatRoomBasicInfoDto square = lineMsgService.queryChatRoomBasicDetail(bizId, open, room, line);
        assertEquals("square", square.getName());
        assertEquals(9, square.getMemberCount());
        assertEquals(line, square.getLineId());
        assertNull(lineMsgService.queryChatRoomBasicDetail(bizId, MsgChatType.SINGLE, room, line));
    }
}
