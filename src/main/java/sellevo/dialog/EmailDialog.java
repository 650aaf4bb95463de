/*
 * Sends user feedback by email: the dialog takes free text and, on submit, mails it in the
 * background, marked up as HTML. An empty submission only shows a toast and keeps the dialog open.
 * Otherwise a thread fills a MailSenderInfo with fixed server and address settings and calls
 * SimpleMailSender.sendHtmlMail, while the dialog is cancelled at once. The sender's name and
 * reply address come from the cached user when the auto-login flag is set, and are anonymous
 * otherwise.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import sellevo.aih.R;
import sellevo.aih.db.cache.AutoLoginCache;
import sellevo.aih.db.cache.UserCache;
import sellevo.aih.db.entity.UserInfo;
import sellevo.aih.tool.MailSenderInfo;
import sellevo.aih.tool.SimpleMailSender;

public class EmailDialog extends Dialog {

	private Context context;
	private TextView jianySubTv, jianyiCanTv, jianyiEmailTv;
	private EditText jianyiEt;

	public EmailDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutme_email);

		jianySubTv = (TextView) this.findViewById(R.id.jianySubTv);
		jianyiCanTv = (TextView) this.findViewById(R.id.jianyiCanTv);
		jianyiEt = (EditText) this.findViewById(R.id.jianyiEt);
		jianyiEmailTv = (TextView) this.findViewById(R.id.jianyiEmailTv);
		jianySubTv.setOnClickListener(new SubListener());
		jianyiCanTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EmailDialog.this.dismiss();
			}
		});

	}

	// 提交建议，开线程发邮件
	class SubListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String content = jianyiEt.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces or newlines is
			// sent.
			if (content.equals("")) {
				Toast.makeText(getContext(), "您还没写内容奥，如果想退出，请按返回键", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(getContext(), "感谢您的建议，聚讯通团队将在第一时间处理", Toast.LENGTH_LONG)
						.show();
				// The mail is built and sent on a new thread, keeping the network work off the UI
				// thread. Its outcome is not reported back: the thank-you toast has already been
				// shown, and the result of sendHtmlMail is ignored.
				new Thread(new Runnable() {
					public void run() {
						MailSenderInfo mailInfo = new MailSenderInfo();
						String smtp = "smtp.163.com";
						String username = "YOUR_SMTP_USERNAME";
						String pass = "YOUR_SMTP_PASSWORD";
						String from = "sender@mail.example";
						String port = "25";
						mailInfo.setMailServerHost(smtp);
						mailInfo.setMailServerPort(port);
						mailInfo.setValidate(true);
						mailInfo.setUserName(username);
						mailInfo.setPassword(pass);// 您的邮箱密码
						mailInfo.setFromAddress(from);
						mailInfo.setToAddress("feedback@mail.example");
						// 获取用户信息
						boolean isAutoLogin = AutoLoginCache.gainAutoLogin(
								EmailDialog.this.context,
								"is_auto_login_cache");
						// The auto-login flag decides whether the cached user's real name and
						// email go into the mail or the anonymous name with an empty address is
						// used.
						if (isAutoLogin) {
							UserInfo userInfo = UserCache.getInstance()
									.getUser(EmailDialog.this.context,
											"user_info_cache");
							mailInfo.setSendName(userInfo.getUserRealName());
							mailInfo.setSendMail(userInfo.getEmail());
						} else {
							mailInfo.setSendName("匿名用户");
							mailInfo.setSendMail("");
						}
						mailInfo.setSubject("来自" + mailInfo.getSendName() + "的建议邮件");
						// A null sender address becomes "", so the mailto link is always built.
						// htmlEncode escapes both values so they cannot alter the markup; content
						// "a<b" is sent as "a&lt;b".
						String sendMail = mailInfo.getSendMail();
						String msg_content = "<a href='mailto:"
								+ TextUtils.htmlEncode(sendMail == null ? "" : sendMail)
								+ "' style='color:red;font-weight:bold'>给发信人回信请务必点这里</a>"
								+ "<br/>" + TextUtils.htmlEncode(content);
						mailInfo.setContent(msg_content);
						SimpleMailSender mailSender = new SimpleMailSender();
						mailSender.sendHtmlMail(mailInfo);
					}
				}).start();
				// Cancels the dialog right after starting the thread, without waiting for the mail
				// to be sent.
				EmailDialog.this.cancel();
			}
		}
	}
}
