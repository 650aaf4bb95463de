/*
 * Builds and sends one HTML mail from a MailSenderInfo through JavaMail, and reports success as a
 * boolean instead of throwing. The session takes its connection settings from getProperties();
 * when validate is on, it also gets an authenticator that returns the stored user name and
 * password. The message is a multipart whose first part is the HTML content and whose later parts
 * are the attachments.
 */
package sellevo.aih.tool;

import java.io.File;
import java.util.Date;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 简单邮件发送器：以HTML格式发送邮件，可带附件
 */
public class SimpleMailSender {

	/**
	 * 以HTML格式发送邮件，返回是否发送成功
	 */
	public boolean sendHtmlMail(final MailSenderInfo mailInfo) {
		Authenticator authenticator = null;
		// 需要身份验证时创建密码验证器
		if (mailInfo.isValidate()) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
				}
			};
		}
		// getInstance makes a new session on each call, so each mail uses the settings of its own
		// MailSenderInfo.
		Session sendMailSession = Session.getInstance(mailInfo.getProperties(), authenticator);
		try {
			MimeMessage mailMessage = new MimeMessage(sendMailSession);
			// The display name is encoded as UTF-8 so non-ASCII names survive.
			mailMessage.setFrom(new InternetAddress(mailInfo.getFromAddress(), mailInfo.getSendName(), "UTF-8"));
			mailMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
			mailMessage.setSubject(mailInfo.getSubject(), "UTF-8");
			mailMessage.setSentDate(new Date());
			MimeMultipart mainPart = new MimeMultipart();
			MimeBodyPart html = new MimeBodyPart();
			html.setContent(mailInfo.getContent(), "text/html; charset=utf-8");
			mainPart.addBodyPart(html);
			// 附件
			if (mailInfo.getAttachFileNames() != null) {
				for (String fileName : mailInfo.getAttachFileNames()) {
					MimeBodyPart attach = new MimeBodyPart();
					attach.setDataHandler(new DataHandler(new FileDataSource(fileName)));
					// Only the file's own name is used, encoded as UTF-8 in base64 form, so a path
					// ending in report.pdf is attached as report.pdf.
					attach.setFileName(MimeUtility.encodeText(new File(fileName).getName(), "UTF-8", "B"));
					mainPart.addBodyPart(attach);
				}
			}
			mailMessage.setContent(mainPart);
			Transport.send(mailMessage);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
