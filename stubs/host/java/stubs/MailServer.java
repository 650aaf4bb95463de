package stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stands in for the mail server smtp.163.com that the app sends through (the hosts file maps the name to
 * 127.0.0.1): GreenMail's SMTP server on port 25 of this machine, accepting any login. Tests read what
 * arrived with getReceivedMessages(). Runs on its own with main().
 */
public final class MailServer {
	private MailServer() {
	}

	public static GreenMail start() {
		GreenMail server = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		server.start();
		return server;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}
}
