// Stand-in for the host platform's call into another application's service: served by standin.OtherApps.
package kd.bos.servicehelper;

import standin.OtherApps;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... params) {
        return OtherApps.invoke(cloud, app, service, method, params);
    }
}
