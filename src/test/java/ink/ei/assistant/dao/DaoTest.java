package ink.ei.assistant.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The parsers of the server's records, and the device record's equality and order.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    @Test
    public void userInfoRefreshKeepsWhatTheResponseDoesNotCarry() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setHasGrant(1);
        user.setAutoRunOpened(1);
        user.setUseWechat(1);
        user.parseFromJSON(new JSONObject("{\"token\":\"t\"}"));
        assertEquals("u1", user.getUserId());
        assertTrue(user.isHasGrant() && user.isAutoRunOpened());
        assertEquals(1, user.getUseWechat());
        assertEquals("t", user.getToken());
    }

    @Test
    public void presetValuesComeInOrderOrAtRandom() throws Exception {
        Preset preset = new Preset();
        preset.parseFromJson(new JSONObject("{\"id\":\"9\",\"skillidname\":\"s\",\"name\":\"城市\","
                + "\"makeName\":\"出发地\",\"getWay\":1,\"varValues\":\"[\\\"a\\\",\\\"b\\\",\\\"c\\\"]\"}"));
        assertEquals("s", preset.getSkillId());
        assertEquals("城市（出发地）", preset.toString());
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            got.add(preset.getVarValue());
        }
        assertEquals(List.of("a", "b", "c", "a"), got);

        preset.setGetWay(2);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            seen.add(preset.getVarValue());
        }
        assertEquals(Set.of("a", "b", "c"), seen);

        preset.setVarValues("a,b");
        assertEquals("", preset.getVarValue());
    }

    @Test
    public void nativePageReadsItsListsAndFlags() throws Exception {
        NativePage page = NativePage.parseFromJson(new JSONObject("{\"pid\":5,\"aid\":\"app\",\"title\":\"首页\","
                + "\"fatherPids\":[1,2],\"childrenPids\":\"oops\",\"keywordsCheck\":1,\"pageLevel\":2,\"fid\":\"3,5\"}"));
        assertEquals(5, page.getPid());
        assertEquals("[1,2]", page.getFatherPid().toString());
        assertEquals(0, page.getChildrenPid().length());
        assertTrue(page.isKeywordsCheck());
        assertEquals(2, page.getPageLevel());
        assertArrayEquals(new String[]{"3", "5"}, page.getFid());

        page = NativePage.parseFromJson(new JSONObject("{\"keywordsCheck\":2}"));
        assertFalse(page.isKeywordsCheck());
        assertNull(page.getFid());
        assertEquals(0, page.getFatherPid().length());
        assertEquals("", page.getTitle());
    }

    @Test
    public void configAndFriendFlagsTakeOnlyOneAsOnAndKeepAnUnreadableDate() throws Exception {
        assertEquals(1, new CharacterConfig().parseFromJSON(new JSONObject("{\"autoAt\":1}")).getAutoAt());
        assertEquals(0, new CharacterConfig().parseFromJSON(new JSONObject("{}")).getAutoAt());

        Date day = DateFormat.getDateInstance().parse(DateFormat.getDateInstance().format(new Date()));
        AutoMakeFriend friend = new AutoMakeFriend().parseFromJSON(new JSONObject()
                .put("autoAddNewFrd", 1).put("lastContribution", DateFormat.getDateInstance().format(day)));
        assertTrue(friend.isAutoAddNewFriend());
        assertEquals(day, friend.getLastContributionTime());
        friend.parseFromJSON(new JSONObject("{\"autoAddNewFrd\":2,\"lastContribution\":\"oops\"}"));
        assertFalse(friend.isAutoAddNewFriend());
        assertEquals(day, friend.getLastContributionTime());
    }

    @Test
    public void bluetoothIsKnownByNameAndAddressAndSortsNewestFirst() {
        Bluetooth device = new Bluetooth("b1", "xiaoming_01", "AA:BB:CC:DD:EE:01", 200);
        Bluetooth sameDevice = new Bluetooth("b2", "xiaoming_01", "AA:BB:CC:DD:EE:01", 100);
        Bluetooth other = new Bluetooth("b1", "xiaoming_01", "AA:BB:CC:DD:EE:02", 300);
        assertEquals(device, sameDevice);
        assertEquals(device.hashCode(), sameDevice.hashCode());
        assertNotEquals(device, other);
        assertEquals(2, new HashSet<>(List.of(device, sameDevice, other)).size());

        List<Bluetooth> devices = new ArrayList<>(List.of(sameDevice, other, device));
        Collections.sort(devices);
        assertEquals(List.of(300, 200, 100), List.of(devices.get(0).getLastUseTime(),
                devices.get(1).getLastUseTime(), devices.get(2).getLastUseTime()));
    }
}
