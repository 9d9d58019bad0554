/*
 * Builds and sends one MIME mail per call: a UTF-8 subject, an HTML body part and one attachment
 * part per file. It is sent from the static fromUser to one recipient plus optional copies, over
 * the static SMTP host and port as they stand at call time. Any failure is printed and reported as
 * a null result.
 */
package com.solsadex.swlc.error;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import com.solsadex.swlc.utils.PathFile;

/**
 * Sends the feedback and error-log mail (HTML body, log files attached) over SMTP.
 * The server is set through mailHost/mailPort/fromUser.
 */
public class SendEmail {

	/** SMTP服务器 */
	public static String mailHost = "smtp.mail.example";
	/** SMTP端口 */
	public static int mailPort = 25;
	/** 发件人 */
	public static String fromUser = "feedback@mail.example";

	/**
	 * 发送HTML邮件
	 *
	 * @return 成功时返回"成功"，失败返回null
	 */
	public String doSendHtmlEmail(String subject, String body, List<String> cc, String to, List<String> files) {
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", mailHost);
			props.put("mail.smtp.port", String.valueOf(mailPort));
			// Connecting and reading each give up after 10 seconds.
			props.put("mail.smtp.connectiontimeout", "10000");
			props.put("mail.smtp.timeout", "10000");
			// No authenticator is given, so the server is reached without logging in.
			Session session = Session.getInstance(props);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromUser));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
			if (cc != null) {
				for (String address : cc) {
					message.addRecipient(Message.RecipientType.CC, new InternetAddress(address));
				}
			}
			message.setSubject(subject, "utf-8");
			message.setSentDate(new Date());
			Multipart multipart = new MimeMultipart();
			MimeBodyPart content = new MimeBodyPart();
			content.setContent(body, "text/html;charset=utf-8");
			multipart.addBodyPart(content);
			if (files != null) {
				for (String path : files) {
					File file = new File(path);
					if (!file.isAbsolute()) {
						// callers (ErrorDialog, Throwdialog) pass the log's name in the error folder
						file = new File(PathFile.getErrorPath(), path);
					}
					MimeBodyPart attachment = new MimeBodyPart();
					attachment.setDataHandler(new DataHandler(new FileDataSource(file)));
					// encodeText leaves plain ASCII names unchanged and wraps other names as an
					// RFC 2047 encoded word so mail clients can show them.
					attachment.setFileName(MimeUtility.encodeText(file.getName()));
					multipart.addBodyPart(attachment);
				}
			}
			message.setContent(multipart);
			// This call blocks on the network, so call the method off the main thread. The
			// attachments are read here, so a missing file fails the whole send and the method
			// returns null.
			Transport.send(message);
			return "成功";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
