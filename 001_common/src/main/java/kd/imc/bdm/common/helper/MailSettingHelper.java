/*
 * Two mail tools. One fills ${field} placeholders in title or body templates from an invoice,
 * escaping HTML for bodies. The other builds an authenticated SMTP session with 15-second timeouts
 * and optional SSL for custom mailboxes. replacePlaceholder uses toText to format dates and
 * decimals, and escapeHtml for bodies.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Session;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.util.DateUtils;
import kd.imc.bdm.common.util.DynamicObjectUtil;

/**
 * 邮件设置助手类：自定义邮件模板占位符替换、自定义邮箱的 SMTP 会话
 */
public class MailSettingHelper {

    /**
     * 占位符 ${发票字段}，如 ${buyername}、${invoiceno}
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\w+)}");

    /**
     * Used in milliseconds for both the connection timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 用发票字段值替换模板中的占位符；发票没有的字段原样保留，空值替换为空串
     *
     * @param template 邮件标题或正文模板
     * @param invoice 发票
     * @param isTitle true - 标题（纯文本），false - 正文（html，字段值需转义）
     */
    public static String replacePlaceholder(String template, DynamicObject invoice, Boolean isTitle) {
        // A null template or invoice returns the template unchanged, which can itself be null.
        if (template == null || invoice == null) {
            return template;
        }
        Matcher matcher = PLACEHOLDER.matcher(template);
        // StringBuffer is needed because this appendReplacement overload takes a StringBuffer.
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String field = matcher.group(1);
            // Starts as the whole placeholder text, so a field the invoice lacks, such as ${foo},
            // stays in the output as written.
            String value = matcher.group();
            if (DynamicObjectUtil.checkDynamicObjectHasField(invoice, field)) {
                value = toText(invoice.get(field));
                // Only an explicit TRUE counts as a title; null is treated as a body and escaped.
                if (!Boolean.TRUE.equals(isTitle)) {
                    value = escapeHtml(value);
                }
            }
            // quoteReplacement keeps a $ or \ in the value, such as "$100", from being read as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last placeholder; without it the template's tail would be
        // lost.
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // A Date is formatted as a day only, with the time dropped.
            return DateUtils.format((Date) value, "yyyy-MM-dd");
        }
        if (value instanceof BigDecimal) {
            // Drops trailing zeros in plain notation: 100.00 becomes "100", where
            // stripTrailingZeros alone would print 1E+2, and 12.50 becomes "12.5".
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    private static String escapeHtml(String text) {
        // Ampersands are replaced first so that entities added later are not escaped again. For
        // example, "A&B<" becomes "A&amp;B&lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * 自定义邮箱的 SMTP 会话，需认证；ssl 为 true 时使用 SMTPS 连接
     */
    public static Session getEmailSession(String serverAddress, int port, boolean ssl) {
        // No authenticator is given to the session, so with auth on the username and password must
        // be supplied when the transport connects.
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", serverAddress);
        props.setProperty("mail.smtp.port", String.valueOf(port));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.connectiontimeout", String.valueOf(TIMEOUT));
        props.setProperty("mail.smtp.timeout", String.valueOf(TIMEOUT));
        if (ssl) {
            // checkserveridentity makes the SSL handshake check that the server certificate
            // matches the host name.
            props.setProperty("mail.smtp.ssl.enable", "true");
            props.setProperty("mail.smtp.ssl.checkserveridentity", "true");
        }
        return Session.getInstance(props);
    }
}
