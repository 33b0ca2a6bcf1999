/*
 * Exercises IsmcToken against StandinServer: the first getToken fetches an app token and then logs
 * in, later calls are served from the cache, and missing configuration or refused credentials end
 * in MsgException texts. Request counts by path, taken from the server's log, show how many calls
 * went out.
 */
package kd.imc.bdm.common.message.util;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import kd.imc.bdm.common.message.exception.MsgException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.DataStore;
import standin.StandinServer;

class IsmcTokenTest {

    @BeforeEach
    void reset() {
        DataStore.clear();
        StandinServer.reset();
        // The cached token outlives a test, so without clearing it a later first getToken would
        // send no requests and the count checks would fail.
        new IsmcToken().removeCache();
    }

    private static long requests(String path) {
        return StandinServer.received().stream().filter(r -> path.equals(r.getString("path"))).count();
    }

    @Test
    void getTokenLogsInOnceThenServesCache() {
        DataStore.loadResource("allele.json");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured during the first fetch so the test can check that neither the
        // session token nor the app token sent to the login path gets printed.
        System.setErr(new PrintStream(log, true));
        String token;
        try {
            token = new IsmcToken().getToken();
        } finally {
            System.setErr(err);
        }
        assertNotNull(token);
        String appToken = StandinServer.received().stream().filter(r -> IsmcToken.loginUrl.equals(r.getString("path")))
                .map(r -> JSON.parseObject(r.getString("body")).getString("apptoken")).findFirst().get();
        assertFalse(log.toString().contains(token) || log.toString().contains(appToken), log.toString());
        assertEquals(token, new IsmcToken().getToken());
        // One request per path after two getToken calls proves the second answer came from the
        // cache.
        assertEquals(1, requests(IsmcToken.getAppTokenUrl));
        assertEquals(1, requests(IsmcToken.loginUrl));
        assertEquals(StandinServer.url() + "/x", new IsmcToken().getRequestUrl("/x"));
    }

    @Test
    void missingConfigurationAndRefusalsEndInMessages() {
        MsgException e = assertThrows(MsgException.class, () -> new IsmcToken().getToken());
        assertEquals("未配置税控系统云信息,请前往发票云=》系统管理=》云应用参数配置菜单进行相关配置", e.getErrorMsg());

        DataStore.loadResource("allele.json");
        String url = StandinServer.url();
        // A wrong secret is refused at the app-token step, while an unknown user passes it and is
        // refused at login, as the two messages show.
        e = assertThrows(MsgException.class, () -> IsmcToken.login(url, null, "app1", "wrong", "acc1", "admin"));
        assertEquals("获取税控系统云app_token失败：appId或appSecuret错误", e.getErrorMsg());
        e = assertThrows(MsgException.class, () -> IsmcToken.login(url, null, "app1", "sec1", "acc1", "nobody"));
        assertEquals("登录税控系统云失败：用户nobody不存在", e.getErrorMsg());
    }

    @Test
    void bothRequestsGoThroughTheConfiguredProxy() {
        DataStore.loadResource("allele.json");
        // nothing listens at the base URL; only the proxy (the stand-in server) reaches the service
        assertNotNull(IsmcToken.login("http://localhost:1", StandinServer.url(), "app1", "sec1", "acc1", "admin"));
        assertEquals(1, requests(IsmcToken.loginUrl));
    }
}
