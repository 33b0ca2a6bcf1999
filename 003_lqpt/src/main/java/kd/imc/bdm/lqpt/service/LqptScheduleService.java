/*
 * Keeps a queue of deferred tasks in the bdm_lqpt_schedule entity. addSchedule writes a pending
 * row whose service name selects the implementation class and whose content holds the request as
 * JSON. execute runs under a distributed lock and loads pending rows below the attempt cap. For
 * each row it counts an attempt and calls the mapped class's execute(DynamicObject) through
 * reflection. Rows whose task returns true are deleted. Others are saved back and marked "2" once
 * the cap is reached.
 */
package kd.imc.bdm.lqpt.service;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.lqpt.model.request.collect.InvoiceXmlDownloadRequest;
import kd.imc.bdm.lqpt.service.schedule.DownLoadXmlScheduleService;

/**
 * 乐企任务service
 */
public class LqptScheduleService {
    private static final Log logger = LogFactory.getLog(LqptScheduleService.class);
    /**
     * Attempt cap: execute's query skips any row whose deal_times is at or above this value.
     */
    private int max_times = 5;

    /**
     * 实现类map
     */
    protected static final Map<String, Class> SERVICE_MAP = new LinkedHashMap<String, Class>(11) {

        private static final long serialVersionUID = -2012333430055776732L;

        {
            put("downLoadXml", DownLoadXmlScheduleService.class);
        }
    };


    public void execute() {
        try (DLock lock = DLock.create("LqptScheduleService", "刷新卡片锁")) {
            // tryLock does not wait. If another node holds the lock, this run does nothing and
            // returns.
            if (lock.tryLock()) {
                try {
                    QFilter statusFilter = new QFilter("status", "=", "0");
                    QFilter dealTimesFilter = new QFilter("deal_times", "<", max_times);
                    QFilter[] qFilters = {statusFilter, dealTimesFilter, null};
                    // Only ids are queried here, and each row is reloaded in full so it can be
                    // edited and saved.
                    DynamicObjectCollection collect = QueryServiceHelper.query("bdm_lqpt_schedule", "id", qFilters);
                    if (collect == null || collect.isEmpty()) {
                        return;
                    }
                    MainEntityType entityType = EntityMetadataCache.getDataEntityType("bdm_lqpt_schedule");
                    for (DynamicObject object : collect) {
                        DynamicObject obj = null;
                        try {
                            obj = BusinessDataServiceHelper.loadSingle(object.get("id"), "bdm_lqpt_schedule");
                            if (obj != null) {
                                // The timestamp and attempt count change before the task runs, so
                                // a throwing or unmapped task still uses up one attempt.
                                obj.set("update_time", new Date());
                                obj.set("deal_times", obj.getInt("deal_times") + 1);
                                String service = obj.getString("service");
                                Class<?> schedule = SERVICE_MAP.get(service);
                                // A service name with no entry in the map leaves status "0", so
                                // the row is retried until it reaches the cap.
                                if (schedule != null) {
                                    Object scheduleService = schedule.newInstance();
                                    Method execute = schedule.getDeclaredMethod("execute", DynamicObject.class);
                                    // A false result or an exception leaves status "0". The
                                    // exception is logged with its message only, and the loop
                                    // moves on to the next row.
                                    boolean result = (boolean) execute.invoke(scheduleService, obj);
                                    if (result) {
                                        obj.set("status", "1");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            logger.info("乐企定时任务处理失败" + e.getMessage());
                        }
                        // obj stays null when loadSingle threw or returned nothing, and then the
                        // row is not touched.
                        if (obj != null) {
                            if ("0".equals(obj.getString("status"))) {
                                // deal_times has already been incremented here. With max_times 5,
                                // the fifth failed attempt (deal_times 5) sets status "2", and
                                // the row is no longer picked up.
                                if (obj.getInt("deal_times") >= max_times) {
                                    obj.set("status", "2");
                                }
                                SaveServiceHelper.save(new DynamicObject[]{obj});
                            } else {
                                // Status "1" means the task succeeded, and such a row is deleted
                                // rather than kept.
                                DeleteServiceHelper.delete(entityType, new Object[]{obj.get("id")});
                            }
                        }

                    }
                } finally {
                    // The lock is released explicitly here, before try-with-resources closes it.
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Queues a download task: status "0", zero attempts and step "1", with the whole request
     * serialized by fastjson into content.
     */
    public void addSchedule(InvoiceXmlDownloadRequest request) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("bdm_lqpt_schedule");
        obj.set("service", "downLoadXml");
        obj.set("status", "0");
        obj.set("deal_times", 0);
        obj.set("nsrsbh", request.getNsrsbh());
        obj.set("content", JSONObject.toJSONString(request));
        obj.set("update_time", new Date());
        obj.set("create_time", new Date());
        obj.set("step", "1");
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }
}
