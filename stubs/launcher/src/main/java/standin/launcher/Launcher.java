// Stand-in for the host platform's part: it does what the host does before and around a job. It starts the
// replacement servers and GreenMail, loads the data files into the store, sets the request context, registers
// the queue consumers, calls CLASS#METHOD with JSON arguments and prints what came out and what was received.
package standin.launcher;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.invoicecallback.InvoiceCallBackConsumer;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import standin.DataStore;
import standin.MessageQueue;
import standin.OtherApps;
import standin.StandinServer;

public class Launcher {

    private static final String USAGE = "usage: java -jar launcher.jar [--data FILE]... [--org ID] [--user ID]"
            + " [--out FILE] [--dump E1,E2] CLASS#METHOD [ARG]...";

    private final List<AbstractFormPlugin> plugins = new ArrayList<>();

    /** The converted arguments of the call: a void call's work shows in them afterwards. */
    private Object[] arguments;

    public static void main(String[] args) {
        GreenMail mail = null;
        int code = 0;
        try {
            List<String> data = new ArrayList<>();
            String org = null, user = null, out = null, dump = null;
            int i = 0;
            for (; i < args.length && args[i].startsWith("--"); i += 2) {
                if (i + 1 >= args.length) {
                    throw new IllegalArgumentException(args[i] + " needs a value; " + USAGE);
                }
                String v = args[i + 1];
                switch (args[i]) {
                    case "--data": data.add(v); break;
                    case "--org": org = v; break;
                    case "--user": user = v; break;
                    case "--out": out = v; break;
                    case "--dump": dump = v; break;
                    default: throw new IllegalArgumentException("unknown option " + args[i] + "; " + USAGE);
                }
            }
            if (i >= args.length || !args[i].contains("#")) {
                throw new IllegalArgumentException(USAGE);
            }
            String target = args[i];
            List<String> jobArgs = new ArrayList<>();
            for (int k = i + 1; k < args.length; k++) {
                jobArgs.add(args[k]);
            }

            StandinServer.url();
            int smtpPort;
            try (ServerSocket s = new ServerSocket(0)) {
                smtpPort = s.getLocalPort();
            }
            mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
            mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            mail.start();
            System.setProperty("smtp.port", String.valueOf(smtpPort));
            for (String f : data) {
                DataStore.load(new String(Files.readAllBytes(new File(f).toPath()), StandardCharsets.UTF_8));
            }
            if (org != null) {
                RequestContext.get().setOrgId(Long.parseLong(org));
            }
            if (user != null) {
                RequestContext.get().setUserId(Long.parseLong(user));
            }
            registerConsumers();

            Launcher launcher = new Launcher();
            JSONObject report = new JSONObject(true);
            try {
                Object result = launcher.call(target, jobArgs);
                if (result instanceof byte[] && out != null) {
                    Files.write(new File(out).toPath(), (byte[]) result);
                    result = "written " + ((byte[]) result).length + " bytes to " + out;
                }
                report.put("result", plain(result));
            } catch (Exception e) {
                Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                report.put("error", t.getClass().getName() + ": " + t.getMessage());
                code = 1;
            }
            report.put("arguments after the call", plain(launcher.arguments));
            report.put("servers received", plain(StandinServer.received()));
            report.put("mail received", mails(mail));
            report.put("other apps received", plain(OtherApps.received()));
            report.put("queue sent", plain(MessageQueue.sent()));
            report.put("form view", launcher.views());
            if (dump != null) {
                JSONObject dumped = new JSONObject(true);
                for (String e : dump.split(",")) {
                    dumped.put(e.trim(), plain(DataStore.all(e.trim())));
                }
                report.put("dump", dumped);
            }
            System.out.println(JSON.toJSONString(report, SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat,
                    SerializerFeature.DisableCircularReferenceDetect));
            if (code != 0) {
                System.err.println("error: " + report.getString("error"));
            }
        } catch (Exception e) {
            System.err.println("error: " + e.getMessage());
            code = 1;
        } finally {
            if (mail != null) {
                mail.stop();
            }
        }
        System.exit(code);
    }

    /** The host subscribes the project's queue consumers from its configuration. */
    private static void registerConsumers() {
        MessageQueue.subscribe(CallbackHelperUtil.CALLBACK_QUEUE, new InvoiceCallBackConsumer());
    }

    private Object call(String target, List<String> args) throws Exception {
        String cls = target.substring(0, target.indexOf('#'));
        String name = target.substring(target.indexOf('#') + 1);
        Class<?> c = Class.forName(cls);
        // overloads with as many parameters: the first whose parameters the arguments convert to, fewest String
        // parameters first (any text converts to a String), then in a fixed order
        List<Method> candidates = new ArrayList<>();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method x : k.getDeclaredMethods()) {
                if (x.getName().equals(name) && x.getParameterCount() == args.size() && !x.isBridge()) {
                    candidates.add(x);
                }
            }
        }
        candidates.sort(java.util.Comparator.comparing((Method x) -> java.util.Arrays.stream(x.getParameterTypes())
                .filter(String.class::equals).count()).thenComparing(Method::toGenericString));
        Method m = null;
        Object[] values = null;
        RuntimeException failed = null;
        for (int n = 0; n < candidates.size() && m == null; n++) {
            Type[] types = candidates.get(n).getGenericParameterTypes();
            Class<?>[] raw = candidates.get(n).getParameterTypes();
            values = new Object[types.length];
            try {
                for (int k = 0; k < types.length; k++) {
                    values[k] = convert(args.get(k).replace("${stub.url}", StandinServer.url()), raw[k], types[k]);
                }
                m = candidates.get(n);
            } catch (RuntimeException e) {
                failed = e;
            }
        }
        if (m == null) {
            if (failed != null) {
                throw failed;
            }
            throw new NoSuchMethodException(cls + "#" + name + " with " + args.size() + " argument(s)");
        }
        m.setAccessible(true);
        arguments = values;
        Object self = null;
        if (!Modifier.isStatic(m.getModifiers())) {
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            self = ctor.newInstance();
        }
        return m.invoke(self, values);
    }

    private Object convert(String text, Class<?> raw, Type type) {
        if (AbstractFormPlugin.class.isAssignableFrom(raw)) {
            AbstractFormPlugin p = new AbstractFormPlugin();
            plugins.add(p);
            return p;
        }
        if (raw == String.class && !text.startsWith("\"") && !"null".equals(text)) {
            return text;
        }
        Object json = JSON.parse(text, Feature.DisableSpecialKeyDetect);
        if (raw == DynamicObject.class) {
            return ref(json);
        }
        if (raw == DynamicObject[].class || Collection.class.isAssignableFrom(raw) && type instanceof java.lang.reflect.ParameterizedType
                && ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0] == DynamicObject.class) {
            List<DynamicObject> objs = new ArrayList<>();
            ((JSONArray) json).forEach(x -> objs.add(ref(x)));
            return raw.isArray() ? objs.toArray(new DynamicObject[0]) : objs;
        }
        // {"$ref":...} for a class made from a stored record (e.g. CallbackLogVo from a callback log)
        if (json instanceof JSONObject && ((JSONObject) json).containsKey("$ref")) {
            try {
                return raw.getConstructor(DynamicObject.class).newInstance(ref(json));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(raw.getName() + " is not made from a record", e);
            }
        }
        // "@type" names a subclass of the declared parameter type (e.g. the request class of a service)
        if (json instanceof JSONObject && ((JSONObject) json).containsKey("@type")) {
            Class<?> sub = loadClass(String.valueOf(((JSONObject) json).remove("@type")));
            if (raw.isAssignableFrom(sub)) {
                return ((JSONObject) json).toJavaObject(sub);
            }
        }
        return TypeUtils.cast(json, type, ParserConfig.getGlobalInstance());
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class " + name);
        }
    }

    private static DynamicObject ref(Object json) {
        if (json == null) {
            return null;
        }
        JSONObject r = (JSONObject) json;
        String entity = r.getString("$ref");
        DynamicObject obj = entity == null ? null : BusinessDataServiceHelper.loadSingle(r.getLong("id"), entity);
        if (obj == null) {
            throw new IllegalArgumentException("no stored record for " + json);
        }
        return obj;
    }

    private JSONArray views() {
        JSONArray a = new JSONArray();
        for (AbstractFormPlugin p : plugins) {
            JSONObject v = new JSONObject(true);
            v.put("notifications", plain(p.getView().notifications()));
            v.put("opened forms", plain(p.getView().openedForms()));
            a.add(v);
        }
        return a;
    }

    private static JSONArray mails(GreenMail mail) throws Exception {
        JSONArray a = new JSONArray();
        for (MimeMessage m : mail.getReceivedMessages()) {
            JSONObject o = new JSONObject(true);
            o.put("from", addresses(m.getFrom()));
            o.put("to", addresses(m.getAllRecipients()));
            o.put("subject", m.getSubject());
            o.put("contentType", m.getContentType());
            a.add(o);
        }
        return a;
    }

    private static List<String> addresses(Address[] list) {
        List<String> r = new ArrayList<>();
        if (list != null) {
            for (Address x : list) {
                r.add(x.toString());
            }
        }
        return r;
    }

    /** DynamicObjects through the host's serializer, QFilters as their text, containers element by element, the rest through fastjson. */
    private static Object plain(Object o) {
        if (o instanceof DynamicObject) {
            return JSON.parse(SerializationUtils.toJsonString(o));
        }
        if (o instanceof QFilter) {
            return o.toString();
        }
        if (o instanceof Object[] || o instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object x : o instanceof Object[] ? java.util.Arrays.asList((Object[]) o) : (Collection<?>) o) {
                a.add(plain(x));
            }
            return a;
        }
        if (o instanceof Map) {
            JSONObject m = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                m.put(String.valueOf(e.getKey()), plain(e.getValue()));
            }
            return m;
        }
        return JSON.toJSON(o);
    }
}
