/*
 * Carries the settings for one outgoing mail, filled through the setters and read by
 * SimpleMailSender. The sender takes the SMTP connection properties from getProperties() and
 * everything else from the getters. Nothing is checked here, so an unset field stays null until
 * the sender uses it.
 */
package sellevo.aih.tool;

import java.util.Properties;

/**
 * 发送邮件需要的信息：服务器、登录、收发地址、主题、内容、附件
 */
public class MailSenderInfo {
	// 发送邮件的服务器的IP和端口
	private String mailServerHost;
	/**
	 * Used as is when setMailServerPort is never called.
	 */
	private String mailServerPort = "25";
	// 邮件发送者的地址
	private String fromAddress;
	// 邮件接收者的地址
	private String toAddress;
	// 登陆邮件发送服务器的用户名和密码
	private String userName;
	/**
	 * Read only by the authenticator that SimpleMailSender creates when validate is true.
	 */
	private String password;
	// 是否需要身份验证
	private boolean validate = false;
	// 邮件主题、内容
	private String subject;
	private String content;
	// 发信人姓名（显示在发件人处）和发信人邮箱
	private String sendName;
	private String sendMail;
	// 附件的完整路径
	private String[] attachFileNames;

	/**
	 * 连接邮件服务器的属性
	 */
	public Properties getProperties() {
		Properties p = new Properties();
		// The host must be set before this is called, since Properties rejects null values.
		p.put("mail.smtp.host", this.mailServerHost);
		p.put("mail.smtp.port", this.mailServerPort);
		// mail.smtp.auth tells the SMTP transport to log in. The same validate flag decides
		// whether SimpleMailSender supplies the credentials, so the two always agree.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendMail() {
		return sendMail;
	}

	public void setSendMail(String sendMail) {
		this.sendMail = sendMail;
	}

	public String[] getAttachFileNames() {
		return attachFileNames;
	}

	/**
	 * null means no attachments. Each entry is a full file path, and its last path part becomes
	 * the attachment's name.
	 */
	public void setAttachFileNames(String[] attachFileNames) {
		this.attachFileNames = attachFileNames;
	}
}
