package kd.imc.bdm.common.service;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 接口调用日志: one bdm_api_log record per call, holding the plaintext request, the URL, the reply
 * (blank replies too), the trace id and the start and end time.
 */
public class ApiLogService {

    private final String requestPath;
    private final String requestUrl;
    private final String requestPlaintext;
    private final Date startTime = new Date();

    public ApiLogService(String requestPath, String requestUrl, String requestPlaintext) {
        this.requestPath = requestPath;
        this.requestUrl = requestUrl;
        this.requestPlaintext = requestPlaintext;
    }

    public void saveLog(String response) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("bdm_api_log");
        log.set("requestpath", requestPath);
        log.set("requesturl", requestUrl);
        log.set("request", requestPlaintext);
        log.set("response", response);
        log.set("traceid", RequestContext.get().getTraceId());
        log.set("starttime", startTime);
        log.set("endtime", new Date());
        SaveServiceHelper.save(new DynamicObject[] {log});
    }
}
