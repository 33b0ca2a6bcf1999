// Stand-in for the host platform's multi-language resources: the given text is the only language.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
