/*
 * Checks LqptService against records loaded from lqpt.json and requests captured by StandinServer.
 * The first test reads enterprise configs: taxpayer 002 keeps its own sydwptbh but takes the
 * jrdwptbh and secret of taxpayer 001. The second sends a credit download and then a credit query
 * through send, and checks the response data, the path of the second request and the log rows
 * written. The third checks that a taxpayer with no config gets an error code and never reaches
 * the server.
 */
package kd.imc.bdm.lqpt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.imc.bdm.lqpt.constant.LqptErrorCode;
import kd.imc.bdm.lqpt.model.LqEpConfig;
import kd.imc.bdm.lqpt.model.request.base.SxedDownLoadRequest;
import kd.imc.bdm.lqpt.model.request.base.SxedQueryRequest;
import kd.imc.bdm.lqpt.model.response.LqptResponse;
import kd.imc.bdm.lqpt.model.response.base.SxedDownLoadResponse;
import kd.imc.bdm.lqpt.model.response.base.SxedQueryResponse;
import standin.DataStore;
import standin.StandinServer;

class LqptServiceTest {

    private final LqptService service = new LqptService();

    @BeforeEach
    void seed() {
        // Clearing the store and resetting the server before loading limit the received requests
        // and log rows to this test's own calls, which the index and count checks below rely on.
        DataStore.clear();
        StandinServer.reset();
        DataStore.loadResource("lqpt.json");
    }

    @Test
    void epConfigOfOwnAndOfAccessedEnterprise() {
        LqEpConfig own = service.getLqEpConfig("91330100MA001");
        assertEquals("LQ001", own.getSydwptbh());
        assertEquals("LQ001", own.getJrdwptbh());
        assertEquals("sec-001", own.getLqSecret());
        // The expected base URL is built from StandinServer's URL, so the check holds whatever
        // port the server runs on.
        assertEquals(StandinServer.url() + "/lqpt", own.getBaseUrl());
        assertEquals(5000, own.getConnectTimeout());

        LqEpConfig accessed = service.getLqEpConfig("91330100MA002");
        assertEquals("LQ002", accessed.getSydwptbh());
        assertEquals("LQ001", accessed.getJrdwptbh());
        assertEquals("sec-001", accessed.getLqSecret());
    }

    @Test
    void creditDownloadAndQueryThroughSend() {
        SxedDownLoadRequest download = new SxedDownLoadRequest();
        download.setNsrsbh("91330100MA002");
        download.setSqlx("0");
        download.setSqed(new BigDecimal("5000.00"));
        LqptResponse response = service.send(download);
        assertTrue(response.success(), response.getMessage());
        assertEquals("2024-05-31", ((SxedDownLoadResponse) response.getData()).getSyqjz());

        SxedQueryRequest query = new SxedQueryRequest();
        query.setNsrsbh("91330100MA002");
        response = service.send(query);
        assertTrue(response.success(), response.getMessage());
        SxedQueryResponse credit = (SxedQueryResponse) response.getData();
        // compareTo ignores scale, so an expected 15000 matches a returned 15000.00, which
        // BigDecimal.equals would reject.
        assertEquals(0, new BigDecimal("15000").compareTo(credit.getKysyed()));
        assertEquals(0, new BigDecimal("5000").compareTo(credit.getYxzwsyed()));
        // Index 1 is the second request captured, the query, because the download was sent first
        // and sits at index 0.
        assertEquals("/lqpt/202007/CXSXED", StandinServer.received().get(1).getString("path"));
        // Two send calls, so two log rows.
        assertEquals(2, DataStore.all("bdm_lqpt_log").size());
    }

    @Test
    void unconfiguredTaxpayerIsNotSent() {
        SxedQueryRequest query = new SxedQueryRequest();
        query.setNsrsbh("91330100MA999");
        LqptResponse response = service.send(query);
        assertEquals(LqptErrorCode.CONFIG_EMPTY.getCode(), response.getCode());
        // An empty received list shows the missing config is caught before any HTTP call.
        assertTrue(StandinServer.received().isEmpty());
    }
}
