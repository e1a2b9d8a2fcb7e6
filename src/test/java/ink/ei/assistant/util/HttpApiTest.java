package ink.ei.assistant.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import ink.ei.assistant.Collector;
import ink.ei.assistant.dao.Bluetooth;
import ink.ei.assistant.dao.UserInfo;
import okhttp3.Response;
import rxhttp.wrapper.param.RxHttp;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    @Rule
    public Collector collector = new Collector();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId("u1");
        userInfo.setToken("t1");
        userInfo.save();
    }

    // AddPPIDActivity 上传截图, 再用 savePic 挂到页面上; 页面截图列表里有它, static 返回原文件
    @Test
    public void savedPicIsListedForItsPageAndServed() throws Exception {
        File shot = folder.newFile("shot.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        String upload = RxHttp.postForm(Collector.URL + "app/uploader/upload")
                .addFile("file", shot.getPath())
                .add("biz", "XMpages/app1/1/5/")
                .asString().blockingFirst();
        String savePath = new JSONObject(upload).getJSONObject("result").getString("savePath");

        HttpApi.savePic(savePath, 5, "app1");
        Collector.await(() -> screenshots(5).contains("\"" + savePath + "\""));
        assertEquals(0, new JSONObject(screenshots(6)).getJSONArray("result").length());
        try (Response response = RxHttp.get(Collector.URL + "sys/common/static/" + savePath).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3}, response.body().bytes());
        }
    }

    private static String screenshots(int pid) {
        return RxHttp.get(Collector.URL + "app/native_pages/get_screenshots")
                .add("pid", pid).add("appId", "app1").asString().blockingFirst();
    }

    // BluetoothService 保存设备后调用 saveHardware; 服务器给的 bid 存回记录
    @Test
    public void savedHardwareGetsItsBidStored() throws Exception {
        Bluetooth device = new Bluetooth(null, "xiaoming_01", "AA:BB:CC:DD:EE:FF", 100);
        device.save();
        HttpApi.saveHardware(device);
        Collector.await(() -> LitePal.findFirst(Bluetooth.class).getBid() != null);
        String bid = LitePal.findFirst(Bluetooth.class).getBid();
        assertNotEquals("", bid);
        assertEquals(bid, device.getBid());
    }

    @Test
    public void rpaTaskHandsOutTheTaskGivenOnce() throws Exception {
        RxHttp.postForm(Collector.URL + "app/pending_task/add")
                .add("belongTask", 7).add("ppid", "{}").add("appId", "app1").execute().close();
        RxHttp rpaTask = RxHttp.get(Collector.URL + "app/pending_task/get_rpa_task")
                .addHeader("X-EiHelper-UserId", "u1").addHeader("X-EiHelper-Token", "t1");
        try (Response response = rpaTask.execute()) {
            JSONObject result = new JSONObject(response.body().string()).getJSONObject("result");
            assertEquals(7, result.getInt("belongTask"));
            assertEquals("app1", result.getString("appId"));
        }
        try (Response response = rpaTask.execute()) {
            assertNotEquals(200, new JSONObject(response.body().string()).optInt("code"));
        }
    }

    @Test
    public void unreachableServerReachesTheErrorCallback() throws IOException {
        System.setProperty("server.url", "http://127.0.0.1:" + Collector.closedPort());
        AtomicReference<Throwable> error = new AtomicReference<>();
        RxHttp.get(Collector.URL + "app/native_pages/get_screenshots").add("pid", 1).asString()
                .blockingSubscribe(response -> error.set(new AssertionError(response)), error::set);
        assertNotNull(error.get());
        assertTrue(error.get().toString(), error.get() instanceof ConnectException);
    }
}
