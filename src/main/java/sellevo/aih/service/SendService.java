/*
 * Repeatedly scans the send log for due records on a background HandlerThread and sends each one
 * by SMS, MMS or mail, according to its SendType. onCreate starts the thread and posts SendTask;
 * SendTask scans and then reposts itself after the configured interval, until onDestroy removes
 * it. Each record's outcome is written back to the log. A progress id is shared with the queue
 * screen through WaitForProgreeCache, and the sender pauses until that screen takes it.
 */
package sellevo.aih.service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.TextUtils;

import sellevo.aih.R;
import sellevo.aih.db.cache.SystemConstCache;
import sellevo.aih.db.cache.WaitForProgreeCache;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.DateTool;
import sellevo.aih.tool.MailSenderInfo;
import sellevo.aih.tool.SimpleMailSender;

/**
 * 发送服务（action com.service.SENDSERVICE）：每隔扫描频率（秒）发送计划时间已到的待发记录（Statua=1），
 * 短信经SmsManager，彩信交给手机的短信程序，邮件经SimpleMailSender；
 * 发出的记为已发（2，发送时间为当前），失败的记为未发（-1）
 */
public class SendService extends Service {

	private HandlerThread sendThread;
	private Handler sendHandler;
	private SendTask sendTask = new SendTask();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 在后台线程里扫描、发送，不占用界面线程
		sendThread = new HandlerThread("SendService");
		sendThread.start();
		sendHandler = new Handler(sendThread.getLooper());
		sendHandler.post(sendTask);
	}

	@Override
	public void onDestroy() {
		// The pending SendTask is dropped and the thread's looper is ended, so no further scans
		// run after the service is destroyed.
		sendHandler.removeCallbacks(sendTask);
		sendThread.quit();
		super.onDestroy();
	}

	/**
	 * 扫描一次，再按扫描频率排下一次
	 */
	class SendTask implements Runnable {

		@Override
		public void run() {
			sendDueLogs();
			String scanFreq = SystemConstCache.getInstance()
					.getSystemConst(SendService.this, "system_const_cache").getScanFreq();
			// The interval is read again on every pass and counted from the end of the scan. A
			// value of "30" reposts the task 30000 ms after the last send finished, and a changed
			// setting takes effect on the next pass.
			sendHandler.postDelayed(this, Integer.parseInt(scanFreq) * 1000L);
		}
	}

	// 发送计划时间已到的待发记录
	private void sendDueLogs() {
		SysSendLogDao logDao = new SysSendLogDao(this);
		// The PlanTime comparison is textual, so it follows time order only for texts in
		// DateTool's fixed-width yyyy-MM-dd HH:mm form. Because "now" has no seconds, a record
		// planned for the current minute is due at once.
		List<SysSendLog> logList = logDao.getListSysSendLog("Statua=1 and PlanTime<=?",
				new String[] { DateTool.getdatetimewithoutsecNow() }, "PlanTime");
		if (logList == null) {
			return;
		}
		for (SysSendLog log : logList) {
			boolean sent = false;
			// A SendType other than 0, 1 or 2 leaves sent false, so the record is marked -1
			// without any attempt.
			if (log.getSendType() == 0) {
				sent = sendSms(log);
			} else if (log.getSendType() == 1) {
				// MMS counts as sent as soon as the messaging screen starts; whether the user then
				// sends it is not seen here.
				sent = sendMms(log);
			} else if (log.getSendType() == 2) {
				sent = sendMail(log);
			}
			ContentValues values = new ContentValues();
			// Either outcome moves the record out of Statua 1, so the next scan never picks it up
			// again.
			if (sent) {
				values.put("Statua", CommTool.Statua.YIFASONG.getStatua());
				values.put("SendTime", DateTool.getdatetimewithoutsecNow());
			} else {
				values.put("Statua", -1);
			}
			// 同一收件人的各类记录ID相同，按ID和发送类型定位
			logDao.updateSysSendLog(values, "ID=? and SendType=?",
					new String[] { log.getId(), String.valueOf(log.getSendType()) });
			// 待发页的进度条前进一格
			WaitForProgreeCache.setupDaiFaProgreeId(this, "wait_for_progree_id_cache", log.getGroupId());
			awaitProgreeTaken();
		}
	}

	// 队列页每秒取走一次进度（取后置回"-22"）：等它取走再发下一条，最多等2秒，队列页没打开时照常发送
	private void awaitProgreeTaken() {
		// 40 checks 50 ms apart give the 2-second limit. An interrupt ends the wait early, and the
		// next record is sent.
		for (int i = 0; i < 40 && !"-22".equals(
				WaitForProgreeCache.gainDaiFaProgreeId(this, "wait_for_progree_id_cache")); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// 短信：长短信拆分后发送
	private boolean sendSms(SysSendLog log) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits the text into parts that each fit one SMS, and they are sent as
			// one multipart message with no sent or delivery callbacks. Only an exception counts
			// as failure.
			ArrayList<String> texts = smsManager.divideMessage(log.getMsgContent());
			smsManager.sendMultipartTextMessage(log.getRecNum(), null, texts, null, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 彩信：带号码、内容和附件交给手机的短信程序
	private boolean sendMms(SysSendLog log) {
		ArrayList<Uri> streams = new ArrayList<Uri>();
		String[] files = attachFiles(log);
		if (files != null) {
			for (String file : files) {
				streams.add(Uri.fromFile(new File(file)));
			}
		}
		// One attachment uses ACTION_SEND with a single EXTRA_STREAM, and two or more use
		// ACTION_SEND_MULTIPLE with a list. With none, the type is text/plain, so only the number
		// and the text travel.
		Intent intent = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		intent.putExtra("address", log.getRecNum());
		intent.putExtra("sms_body", log.getMsgContent());
		if (streams.size() > 1) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
		} else if (streams.size() == 1) {
			intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
		}
		intent.setType(streams.isEmpty() ? "text/plain" : "*/*");
		// NEW_TASK is required because the activity is started from a service rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// 邮件：用意见反馈的邮箱设置发送，附件为File_Adds里的文件
	private boolean sendMail(SysSendLog log) {
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost("smtp.163.com");
		mailInfo.setMailServerPort("25");
		mailInfo.setValidate(true);
		mailInfo.setUserName("YOUR_SMTP_USERNAME");
		mailInfo.setPassword("YOUR_SMTP_PASSWORD");
		mailInfo.setFromAddress("sender@mail.example");
		mailInfo.setToAddress(log.getRecNum());
		mailInfo.setSubject(getString(R.string.app_name));
		// The text is HTML-escaped first and only then are newlines turned into <br/>. User text
		// with < or & therefore shows literally, and line breaks survive in the HTML mail.
		mailInfo.setContent(TextUtils.htmlEncode(log.getMsgContent()).replace("\n", "<br/>"));
		mailInfo.setAttachFileNames(attachFiles(log));
		return new SimpleMailSender().sendHtmlMail(mailInfo);
	}

	// File_Adds 为以";"分隔的完整路径，没有附件时为空
	private String[] attachFiles(SysSendLog log) {
		if (TextUtils.isEmpty(log.getFileAdds())) {
			return null;
		}
		// Each part is used as given. Two paths joined by ";" give a two-element array.
		return log.getFileAdds().split(";");
	}
}
