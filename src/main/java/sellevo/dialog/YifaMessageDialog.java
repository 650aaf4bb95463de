/*
 * Lists one group's send-log entries whose Statua is 2 and whose sendType is not 5, read once when
 * the dialog is created. The rows and the EditText go to YifaMessageAdapter, and yifaMessageBtn is
 * public so the caller can attach its own action.
 */
package sellevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import sellevo.aih.R;
import sellevo.aih.adapter.queue.YifaMessageAdapter;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;

public class YifaMessageDialog extends Dialog {

	private Context context;
	public Button yifaMessageBtn;
	private ListView yifaMessageLv;
	private EditText yifaInfoEt;
	private String groupId;

	public YifaMessageDialog(Context context, String groupId) {
		super(context);
		this.context = context;
		this.groupId = groupId;
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yifa_message_dialog);
		
		yifaMessageBtn = (Button) findViewById(R.id.yifaMessageBtn);
		yifaMessageLv = (ListView) findViewById(R.id.yifaMessageLv);
		yifaInfoEt = (EditText) findViewById(R.id.yifaInfoEt);

		SysSendLogDao logDao = new SysSendLogDao(context);
		// groupId goes in as a selection argument rather than being joined into the SQL text.
		List<SysSendLog> sendList = logDao.getListSysSendLog("GroupID=? AND Statua=2 AND sendType<>5", new String[]{groupId}, null);
		YifaMessageAdapter adapter = new YifaMessageAdapter(context, sendList, yifaInfoEt);
		yifaMessageLv.setAdapter(adapter);
		
	}
}
