/*
 * Produces two kinds of identifiers: 20-character alphanumeric ids derived from platform-generated
 * string ids, and 17-digit timestamp batch numbers serialised through a distributed lock so that
 * concurrent callers get distinct values.
 */
package kd.imc.bdm.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DBServiceHelper;

public class UUID {

    private static final Pattern ORDERNO_REG = Pattern.compile("[0-9a-zA-Z]*");

    public static String next() {
        return randomUUID();
    }

    /**
     * Synchronised on the class. It keeps only the alphanumeric characters of the generated id, so
     * "AB-12" becomes "AB12". That is padded with 16 random uppercased characters, and the result
     * is always cut to 20.
     */
    public synchronized static String randomUUID() {
        StringBuilder sb = new StringBuilder();
        String id = DBServiceHelper.genStringId();
        Matcher m = ORDERNO_REG.matcher(id);
        while (m.find()) {
            sb.append(m.group());
        }
        if (sb.length() < 20) {
            sb.append(RandomString.nextString(20 - sb.length(), false, false).toUpperCase());
        }
        return sb.substring(0, 20);
    }

    public static String getBatchNumber() {
        String lockKey = "batchNumberlock";
        DLock lock = DLock.create(lockKey);
        try {
            // If the lock is not obtained within the timeout, the method throws; close still runs
            // even when the lock was never acquired.
            boolean tryLock = lock.tryLock(150000);
            // Millisecond timestamp of 17 digits; the lock is held until that millisecond has
            // passed, so the next caller gets a later number, and closed in finally.
            if (tryLock) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                Date date = new Date();
                while (System.currentTimeMillis() <= date.getTime()) {
                    Thread.yield();
                }
                return sdf.format(date);

            } else {
                throw new KDBizException("无法获取编号");
            }
        } finally {
            lock.close();
        }
    }
}
