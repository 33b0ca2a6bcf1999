// Stand-in for the host platform's request context: one per process, org and user set by the launcher or a test.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    private volatile long orgId;
    private volatile long userId;

    public static RequestContext get() {
        return CURRENT;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
