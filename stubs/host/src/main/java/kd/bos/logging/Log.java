// Stand-in for the host platform's logger: prints to standard error, "{}" placeholders filled in order.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    /**
     * Always true in this stub, unlike the platform's logger, where it follows the configured
     * level.
     */
    public boolean isInfoEnabled() {
        return true;
    }

    public void info(String msg) {
        print("INFO", msg);
    }

    public void info(String format, Object... args) {
        print("INFO", format, args);
    }

    public void error(String msg) {
        print("ERROR", msg);
    }

    public void error(String msg, Throwable t) {
        print("ERROR", msg, t);
    }

    public void error(String format, Object... args) {
        print("ERROR", format, args);
    }

    private void print(String level, String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int used = 0;
        for (int at; used < args.length && (at = format.indexOf("{}", from)) >= 0; from = at + 2) {
            sb.append(format, from, at).append(args[used++]);
        }
        sb.append(format.substring(from));
        System.err.println(level + " " + name + " - " + sb);
        if (used < args.length && args[args.length - 1] instanceof Throwable) {
            ((Throwable) args[args.length - 1]).printStackTrace();
        }
    }
}
