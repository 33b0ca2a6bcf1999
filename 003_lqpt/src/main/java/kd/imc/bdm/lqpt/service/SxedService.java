/*
 * Keeps a local credit balance per taxpayer and ties each deduction to one invoice number, so that
 * it is confirmed or given back only once. subtract lowers kyed and writes a detail row at status
 * 0; updateSxed moves that row to 1, which keeps the deduction, or to 2, which adds the amount
 * back. Both methods lock on the entity name plus nsrsbh, so calls for one taxpayer run one at a
 * time.
 */
package kd.imc.bdm.lqpt.service;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 本地授信额度：bdm_lqpt_sxed 每个纳税人一行（kyed 可用额度），
 * bdm_lqpt_sxed_detail 记录每张发票的扣减（status 0 已扣减待确认、1 已确认、2 已回退）
 */
public class SxedService {

    private static final Log log = LogFactory.getLog(SxedService.class);

    private static final String SXED = "bdm_lqpt_sxed";

    private static final String DETAIL = "bdm_lqpt_sxed_detail";

    private static final String SUBTRACTED = "0";

    private static final String CONFIRMED = "1";

    private static final String ROLLBACK = "2";

    /**
     * Lock wait in milliseconds; on timeout subtract returns false, the same as short credit, and
     * updateSxed does nothing.
     */
    private static final long LOCK_TIMEOUT = 10000L;

    /**
     * 扣减额度，额度不足返回 false；同一发票号码已扣减（未回退）时不再扣减
     */
    public boolean subtract(String nsrsbh, String fphm, BigDecimal amount) {
        // A null amount deducts zero.
        BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
        try (DLock lock = DLock.create(SXED + nsrsbh)) {
            if (!lock.tryLock(LOCK_TIMEOUT)) {
                log.info(String.format("授信额度扣减获取锁失败:%s,%s", nsrsbh, fphm));
                return false;
            }
            DynamicObject detail = loadDetail(nsrsbh, fphm);
            // A detail at 0 or 1 means this invoice is already charged, so a retry returns true
            // without charging again; a row at 2 is charged anew.
            if (detail != null && !ROLLBACK.equals(detail.getString("status"))) {
                return true;
            }
            DynamicObject sxed = loadSxed(nsrsbh);
            // A missing balance row counts as no credit. Example: with kyed 1000, 1000.01 is
            // rejected, while 600 leaves 400.
            if (sxed == null || sxed.getBigDecimal("kyed").compareTo(value) < 0) {
                return false;
            }
            sxed.set("kyed", sxed.getBigDecimal("kyed").subtract(value));
            if (detail == null) {
                detail = BusinessDataServiceHelper.newDynamicObject(DETAIL);
                detail.set("nsrsbh", nsrsbh);
                detail.set("fphm", fphm);
            }
            detail.set("amount", value);
            detail.set("status", SUBTRACTED);
            detail.set("update_time", new Date());
            SaveServiceHelper.save(new DynamicObject[]{sxed, detail});
            return true;
        }
    }

    /**
     * 确认或回退该发票的扣减，只处理一次
     */
    public void updateSxed(String nsrsbh, String fphm, boolean confirm) {
        try (DLock lock = DLock.create(SXED + nsrsbh)) {
            if (!lock.tryLock(LOCK_TIMEOUT)) {
                log.info(String.format("授信额度更新获取锁失败:%s,%s", nsrsbh, fphm));
                return;
            }
            DynamicObject detail = loadDetail(nsrsbh, fphm);
            // Only a row at status 0 is changed, so a repeated confirm or rollback, or one for an
            // invoice that was never charged, does nothing.
            if (detail == null || !SUBTRACTED.equals(detail.getString("status"))) {
                return;
            }
            detail.set("status", confirm ? CONFIRMED : ROLLBACK);
            detail.set("update_time", new Date());
            DynamicObject sxed = loadSxed(nsrsbh);
            if (!confirm && sxed != null) {
                // The amount added back is the one stored on the detail, so kyed 400 plus 600
                // returns to 1000.
                sxed.set("kyed", sxed.getBigDecimal("kyed").add(detail.getBigDecimal("amount")));
                SaveServiceHelper.save(new DynamicObject[]{sxed});
            }
            SaveServiceHelper.save(new DynamicObject[]{detail});
        }
    }

    private DynamicObject loadSxed(String nsrsbh) {
        return BusinessDataServiceHelper.loadSingle(SXED, "id,nsrsbh,kyed", new QFilter("nsrsbh", "=", nsrsbh).toArray());
    }

    private DynamicObject loadDetail(String nsrsbh, String fphm) {
        return BusinessDataServiceHelper.loadSingle(DETAIL, "id,nsrsbh,fphm,amount,status",
                new QFilter("nsrsbh", "=", nsrsbh).and("fphm", "=", fphm).toArray());
    }
}
