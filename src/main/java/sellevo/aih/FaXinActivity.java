/*
 * Runs the message compose screen. The user picks recipients, writes or dictates text, ticks the
 * SMS, MMS and email channels, adds attachments, and queues the message for now or for a chosen
 * time. Recipients are SysSendLog rows that share the group id in personGroId; FaxinTask reloads
 * them into the grid after each change, and the grid's click listener deletes one. Attachments
 * exist only as items of the options submenu accMenu, whose condensed titles hold full paths that
 * are joined with ';' for sending. QueueTask stops the send service, writes the statements from
 * SysSendLogDao.changeSendSql, waits for rows with Statua=5, then restarts the service and shows a
 * confirm dialog.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sellevo.aih.adapter.faxin.FaxinListItemAdapter;
import sellevo.aih.adapter.faxin.FaxinListItemBean;
import sellevo.aih.db.dao.SysSendLogDao;
import sellevo.aih.db.entity.SysSendLog;
import sellevo.aih.picker.DateTimePicker;
import sellevo.aih.tool.CommTool;
import sellevo.aih.tool.DateTool;
import sellevo.aih.tool.VerifyTool;
import sellevo.dialog.AddContactDialog;
import sellevo.dialog.ExDialog;
import sellevo.dialog.HonorificDialog;
import sellevo.dialog.SendMessConfirmDialog;
import sellevo.jiekou.RefreshInterface;

/**
 * Every listener and task below is an inner class, so they all read and write the fields declared
 * here. The menu, popup and recorder fields stay null until their screens are first opened.
 */
public class FaXinActivity extends Activity {
    /**
     * Submenu holding one item per attachment, with a count in its own title. It stays null until
     * onCreateOptionsMenu builds the menu while MMS or email is checked, so code that adds to it
     * first checks menu, which is set at the same moment.
     */
    private SubMenu accMenu;
    private FaxinListItemAdapter itemAdapter = null;
    /**
     * These two flags mirror the SMS and MMS boxes. SelectChangeListener toggles from the flags
     * rather than from the boxes, which is why changeCheck resyncs the flags after setting the
     * boxes.
     */
    private boolean isSelectduanxin = true;
    private boolean isSelectcaixin = false;

    /**
     * Folder where recordings and camera photos are written; the attachment paths built from it
     * are the ones that end up in the send statements.
     */
    private final static String ROOT_PATH = CommTool.DATABASE_PATH;

    private EditText editMessageEt;
    private GridView contactGridView;
    private ImageButton addShouJianRenIb;
    private ImageView yuyinMessageIv;
    private ImageView toolsIv;
    private TextView selectShouJianRenTv;
    private TextView sendMessageTv;
    private TextView selectMessageTv;
    private TextView dingshisendMessageTv;
    private TextView fenxiangTv;
    private TextView editMessageTv;

    private CheckBox duanxinCbox;
    private CheckBox caixinCbox;
    private CheckBox emailCbox;

    private RecognizerDialog isrDialog = null;
    private PopupWindow faxinToolPopWin;
    private PopupWindow faxinRecordPopWin;
    /**
     * Path of a photo or recording waiting to be attached. "-2" means nothing is pending, and the
     * camera result checks for it before adding anything.
     */
    private String filename_path = "-2";
    private MediaRecorder mediaRecorder;
    /**
     * Non-null only after a recording has been started. closeRecordPhoto and both recording
     * buttons test it before they stop the recorder.
     */
    private File recAudioFile;
    /**
     * True means the recorder is idle, so the next click on the start button begins a new file.
     */
    private boolean isStopRecord = true;
    /**
     * Recipient group id, with "-2" meaning no group yet. AddPersonOnClickListener replaces it
     * with a random UUID, and the recipient screen's result can also replace it.
     */
    private String personGroId = "-2";
    /**
     * Channel flags in the form "sms#mms#email", where "1" means on. For example, "1#0#1" means
     * SMS and email. checkSendType writes this layout and changeCheck reads it.
     */
    private String sendType = "1#0#0";
    private String messageContent = "-2";
    private Menu menu = null;
    /**
     * Order counter for attachments. Menu.FIRST is 1, so the first attachment gets id 201 and
     * order 1, and each later one gets the next pair.
     */
    private int menuItemId = Menu.FIRST;

    /**
     * Progress spinner for a QueueTask. Each QueueTask constructor replaces it, so the field
     * always refers to the newest task's dialog.
     */
    ProgressDialog loadDialog = null;


    private void initRecognizer() {
        // The dialog is built once and then reused. onEnd clears it after a result without error,
        // so the next voice click builds a fresh one; after an error the same dialog is shown
        // again.
        if (isrDialog == null) {
            isrDialog = new RecognizerDialog(FaXinActivity.this, "appid=YOUR_APP_ID");
            isrDialog.setEngine(null, null, null);
            isrDialog.setListener(recoListener);
        }
        isrDialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the menu from appearing. With neither MMS nor email checked, only
        // a toast shows and menu and accMenu keep their old values.
        boolean create = false;
        if (!caixinCbox.isChecked() && !emailCbox.isChecked()) {
            Toast.makeText(FaXinActivity.this, getResources().getString(R.string.attment_file), Toast.LENGTH_SHORT).show();
        } else {
            // Item id Menu.FIRST opens the file picker. The submenu id 100 stays below the 200
            // threshold, so onOptionsItemSelected never treats it as an attachment.
            menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, "插入附件");
            SubMenu subMenu = menu.addSubMenu(Menu.FIRST, 100, 100, "管理附件(0)");
            // Both references are kept so attachments can be added later. addTempFile callers test
            // menu != null because the two fields are set together.
            this.menu = menu;
            accMenu = subMenu;
            create = super.onCreateOptionsMenu(menu);

        }
        return create;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu.FIRST launches the file explorer with request code 6. onActivityResult turns the
        // chosen path into an attachment.
        if (item.getItemId() == Menu.FIRST) {
            Intent intent = new Intent();
            intent.putExtra("explorer_title", FaXinActivity.this
                    .getString(R.string.dialog_read_from_dir));
            Uri uri = Uri.fromFile(Environment.getExternalStorageDirectory());
            intent.setDataAndType(uri, "*/*");
            intent.setClass(FaXinActivity.this, ExDialog.class);
            startActivityForResult(intent, 6);
        } else if (item.getItemId() >= 200) {
            accMenu.removeItem(item.getItemId());
            Toast.makeText(FaXinActivity.this, "已移除附件" + item.getTitleCondensed(), Toast.LENGTH_SHORT).show();
            accMenu.getItem().setTitle("管理附件(" + String.valueOf(accMenu.size()) + ")");
            accMenu.setHeaderTitle("点触移除(" + String.valueOf(accMenu.size()) + ")");
        }

        return true;
    }

    /**
     * Collects the dictated text from the recognizer and puts it into the message box when
     * recognition ends.
     */
    RecognizerDialogListener recoListener = new RecognizerDialogListener() {
        String inpuText = "";

        // Each call rebuilds the text from every recognized word plus every semantic value in the
        // batch, then replaces inpuText. Only the latest batch therefore reaches onEnd.
        public void onResults(ArrayList<RecognizerResult> results,
                              boolean isLast) {
            StringBuilder builder = new StringBuilder();
            for (RecognizerResult recognizerResult : results) {
                builder.append(recognizerResult.text);
                for (HashMap<String, String> hashMap : recognizerResult.semanteme) {
                    for (String value : hashMap.values()) {
                        builder.append(value);
                    }
                }
            }
            inpuText = builder.toString().trim();
        }

        public void onEnd(SpeechError error) {
            if (error == null) {
                // Inserts the text at the cursor. A cursor of -1, or one at the end, falls back to
                // append. For example, with text "abc" and the cursor at 1, the result is "a",
                // then the dictated text, then "bc".
                int start = editMessageEt.getSelectionStart();
                String text = inpuText;
                Editable edit = editMessageEt.getEditableText();
                if (start < 0 || start >= edit.length()) {
                    edit.append(text);
                } else {
                    edit.insert(start, text);
                }
                isrDialog = null;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because window features
        // cannot be requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.faxin);
        ExitApplication.getInstance().addActivity(this);

        // 绑定控件
        contactGridView = (GridView) findViewById(R.id.contactGridView);
        selectShouJianRenTv = (TextView) findViewById(R.id.selectShouJianRenTv);
        addShouJianRenIb = (ImageButton) findViewById(R.id.addShouJianRenIb);
        addShouJianRenIb.setOnClickListener(new AddPersonOnClickListener());
        selectShouJianRenTv.setOnClickListener(new SelectPersonOnClickListener());

        editMessageEt = (EditText) findViewById(R.id.editMessageEt);
        sendMessageTv = (TextView) findViewById(R.id.sendMessageTv);
        sendMessageTv.setOnClickListener(new SendMessageOnClickListener());

        selectMessageTv = (TextView) findViewById(R.id.selectMessageTv);
        selectMessageTv.setOnClickListener(new SelectMessageOnClickListener());

        yuyinMessageIv = (ImageView) findViewById(R.id.yuyinMessageIv);
        yuyinMessageIv.setOnClickListener(new YuYinPersonOnClickListener());

        toolsIv = (ImageView) findViewById(R.id.toolsIv);
        toolsIv.setOnClickListener(new ToolsOnClickListener());

        dingshisendMessageTv = (TextView) findViewById(R.id.dingshisendMessageTv);
        dingshisendMessageTv.setOnClickListener(new DingshiClickListener(this));

        editMessageTv = (TextView) findViewById(R.id.editMessageTv);

        duanxinCbox = (CheckBox) findViewById(R.id.duanxinCbox);
        // SMS starts checked here, but changeCheck below sets all three boxes again from the
        // sendType extra.
        duanxinCbox.setChecked(isSelectduanxin);
        duanxinCbox.setOnClickListener(new SelectChangeListener(0));

        caixinCbox = (CheckBox) findViewById(R.id.caixinCbox);
        caixinCbox.setOnClickListener(new SelectChangeListener(1));
        emailCbox = (CheckBox) findViewById(R.id.emailCbox);
        emailCbox.setOnClickListener(new SelectChangeListener(2));

        Intent intent = this.getIntent();
        // The starting intent must carry sendType, personGroId and messageContent. changeCheck
        // splits sendType and messageContent is compared with "-2", so a missing extra throws.
        // Content of "-2" leaves the editor empty.
        sendType = intent.getStringExtra("sendType");
        changeCheck(sendType);
        personGroId = intent.getStringExtra("personGroId");
        messageContent = intent.getStringExtra("messageContent");
        if (!messageContent.equals("-2")) {
            editMessageEt.setText(messageContent);
        }
        //初始化
        List<FaxinListItemBean> beanList = new ArrayList<FaxinListItemBean>();

        // An empty adapter is set first, so the grid has an adapter until FaxinTask's result
        // replaces it.
        itemAdapter = new FaxinListItemAdapter(FaXinActivity.this, beanList
        );

        contactGridView.setAdapter(itemAdapter);
        editMessageTv.setOnClickListener(new EditMessageListener());

        // Loads the recipients of personGroId off the UI thread; for "-2" the list comes back
        // empty.
        new FaxinTask().execute("");

    }

    /**
     * The refresh callback of AddPersonOnClickListener's dialog calls this. Each call starts a new
     * FaxinTask, which rebuilds the adapter and the grid's click listener.
     */
    public void refreshContactListView() {
        new FaxinTask().execute("");
    }

    /**
     * 初始化Dialog
     */
    private void showDateTimeDialog() {

        // 创建Dialog
        final Dialog mDateTimeDialog = new Dialog(this);

        // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        RelativeLayout mDateTimeDialogView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.date_time_dialog, null);

        // The picker lives inside the inflated layout. The Set button reads its millis and the
        // Reset button restores it.
        final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);


        Button mSetDateTime = (Button) mDateTimeDialogView.findViewById(R.id.SetDateTime);
        mSetDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimePicker.clearFocus();
                // DateTool turns the picker's millis into the plan-time string. QueueTask then
                // writes the send rows with that time, which is the same path immediate sending
                // takes with the current time.
                String planTime = DateTool.datetimeWithoutSecParseLong(mDateTimePicker.getDateTimeMillis());
                // 关闭Dialog
                mDateTimeDialog.dismiss();
                try {
                    String file_add = "";
                    if (accMenu != null) {

                        for (int i = 0; i < accMenu.size(); i++) {
                            file_add += accMenu.getItem(i).getTitleCondensed() + ";";
                        }
                        if (!file_add.equals("")) {
                            file_add = file_add.substring(0, file_add.length() - 1);
                        }

                    }
                    new QueueTask(planTime).execute();
                } catch (Exception e) {
                    // Any exception while starting the task shows a generic message instead of
                    // ending the screen. The dialog is already closed by then.
                    Toast.makeText(getApplicationContext(), R.string.message_exception, Toast.LENGTH_LONG).show();
                }

            }
        });

        Button mCancelDateTime = (Button) mDateTimeDialogView.findViewById(R.id.CancelDialog);
        mCancelDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimeDialog.cancel();
            }
        });

        Button mResetDateTime = (Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime);
        mResetDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimePicker.reset();
            }
        });

        // The no-title feature is requested before setContentView on the dialog for the same
        // reason as on the activity.
        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDateTimeDialog.setContentView(mDateTimeDialogView);
        mDateTimeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 12 is the camera launched by PhotoOnClickListener, which stored the target path
        // in filename_path before this result arrives.
        if (12 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (filename_path.equals("-2")) {
                    Toast.makeText(FaXinActivity.this, "对不起，照相保存失败，可能是空间不足", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FaXinActivity.this,
                            "已增加附件" + filename_path, Toast.LENGTH_LONG).show();
                    // The options menu is opened so the user sees the attachments. The file is
                    // added only if menu is already built; otherwise the path stays pending in
                    // filename_path.
                    this.openOptionsMenu();
                    if (menu != null) {
                        addTempFile(filename_path);
                        filename_path = "-2";
                    }
                }
            } else {
                Toast.makeText(FaXinActivity.this, "您没有拍摄照片",
                        Toast.LENGTH_LONG).show();
            }
            // faxinToolPopWin is non-null here because the camera can only be reached through that
            // popup, which the photo click already dismissed.
            if (faxinToolPopWin.isShowing()) {
                faxinToolPopWin.dismiss();
            }
        }
        // Request 5 returns from the recipient screen with the group, text and channels. These
        // replace the local state before the grid is reloaded for that group.
        if (5 == requestCode && resultCode == RESULT_OK) {
            personGroId = data.getStringExtra("personGroId");
            messageContent = data.getStringExtra("messageContent");
            sendType = data.getStringExtra("sendType");
            changeCheck(sendType);
            if (!messageContent.equals("-2")) {
                editMessageEt.setText(messageContent);
            }

            new FaxinTask().execute("");

        }
        // Request 6 returns a file path under "add". It is compared with each attachment's full
        // path so the same file is not listed twice. accMenu exists here because this request is
        // only started from the menu.
        if (6 == requestCode && resultCode == RESULT_OK) {
            Bundle result = data.getExtras();
            String add = result.getString("add");
            boolean IsExist = false;
            for (int i = 0; i < accMenu.size(); i++) {
                if (add.equals(accMenu.getItem(i).getTitleCondensed())) {
                    IsExist = true;
                }
            }

            if (IsExist) {
                Toast.makeText(FaXinActivity.this, "已存在附件" + add, Toast.LENGTH_LONG)
                        .show();
            } else {
                addTempFile(add);
                Toast.makeText(FaXinActivity.this, "已增加附件" + add, Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Runs on FaxinTask's background thread. For "-2" it returns an empty list without touching
     * the database. Otherwise it queries the group's rows with sendType=5, repeats until the DAO
     * returns a non-null list (an empty list also ends the loop), and maps each row to a grid
     * bean.
     */
    private List<FaxinListItemBean> initItemData(String GroID) {
        SysSendLogDao sendDao = new SysSendLogDao(FaXinActivity.this);
        List<FaxinListItemBean> itemList = new ArrayList<FaxinListItemBean>();
        if (!GroID.equals("-2")) {
            List<SysSendLog> mitemList = null;
            while (true) {
                mitemList = sendDao.getListSysSendLog("GroupID=? and sendType=5", new String[]{GroID}, null);
                try {
                    // The sleep runs after every query, including the one that succeeds, so each
                    // load of a real group takes at least 500 ms.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mitemList != null) {
                    break;
                }
            }

            for (SysSendLog sys : mitemList) {
                String rec_name = "";
                try {
                    // recName holds JSON with a "name" key. A row whose JSON fails to parse still
                    // appears in the grid, with an empty name.
                    JSONObject recNameObj = new JSONObject(sys.getRecName());
                    rec_name = recNameObj.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // recNum is split on ';' and the shown number is its first part, or its second
                // part when the first is empty. For example, "A;B" shows A and ";B" shows B.
                String rec_number = sys.getRecNum().split(";")[0];
                if (rec_number == "" || rec_number.equals("")) {
                    rec_number = sys.getRecNum().split(";")[1];
                }
                FaxinListItemBean bean = new FaxinListItemBean();
                // The row id is kept so the grid's delete dialog can remove exactly this row.
                bean.setId(sys.getId());
                bean.setFaxinName(rec_name);
                bean.setFaxinPhnum(rec_number);
                itemList.add(bean);
            }
        }
        return itemList;

    }

    /**
     * 校验发送消息类型
     */
    public String checkSendType() {
        String sentType = "";
        // 校验短信
        String[] cheType = new String[3];

        if (duanxinCbox.isChecked()) {
            cheType[0] = "1";
        } else {
            cheType[0] = "0";
        }
        // 校验彩信
        if (caixinCbox.isChecked()) {
            cheType[1] = "1";
        } else {
            cheType[1] = "0";
        }
        // 校验邮件
        if (emailCbox.isChecked()) {
            cheType[2] = "1";
        } else {
            cheType[2] = "0";
        }
        // Joins the three flags in SMS, MMS, email order. For example, SMS and email checked give
        // "1#0#1", the same layout changeCheck reads.
        sentType = cheType[0] + "#" + cheType[1] + "#" + cheType[2];
        return sentType;
    }

    /**
     * Sets the three boxes from an "sms#mms#email" string, where only "1" turns a box on; for
     * example, "0#1#1" leaves SMS off and MMS and email on. The string must have at least three
     * parts, because index 2 is always read.
     */
    public void changeCheck(String send) {
        String[] cheType = send.split("#");

        if (cheType[0].equals("1")) {
            duanxinCbox.setChecked(true);
        } else {
            duanxinCbox.setChecked(false);
        }
        // 校验彩信
        if (cheType[1].equals("1")) {
            caixinCbox.setChecked(true);
        } else {
            caixinCbox.setChecked(false);
        }
        // 校验邮件
        if (cheType[2].equals("1")) {
            emailCbox.setChecked(true);
        } else {
            emailCbox.setChecked(false);
        }
        // 短信、彩信的选中标记跟随复选框
        isSelectduanxin = duanxinCbox.isChecked();
        isSelectcaixin = caixinCbox.isChecked();

    }

    @Override
    protected void onDestroy() {
        // 离开时停止并释放还在录的录音机
        closeRecordPhoto();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and explicitly starts MainActivity, rather than returning
        // through the back stack.
        finish();
        Intent intent = new Intent();
        intent.setClass(FaXinActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Stops the recorder only when both a file and a recorder exist, then clears all recording
     * state so the next start click records anew. The popup touch listeners and onDestroy call
     * this.
     */
    private void closeRecordPhoto() {
        if (recAudioFile != null) {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
            }
        }
        // Clearing filename_path here also drops any photo path that is still waiting for a camera
        // result.
        this.filename_path = "-2";
        recAudioFile = null;
        // 开始按钮是停止
        isStopRecord = true;
        mediaRecorder = null;
    }

    /**
     * 添加临时附件
     *
     * @param file
     */
    private void addTempFile(String file) {
        // Attachment items get ids from 200 up, so onOptionsItemSelected treats any id of 200 or
        // more as a removal. The title shows only the file name, while titleCondensed keeps the
        // full path that the send code reads back. For "/sdcard/dir/a.png" the title is "a.png".
        // menuItemId grows with each call, so every attachment has its own id and order.
        accMenu.add(3, menuItemId + 200, menuItemId++, file.substring(file.lastIndexOf("/") + 1, file.length()));
        accMenu.getItem(accMenu.size() - 1).setTitleCondensed(file);
        // getItem() with no index returns the submenu's own entry in the parent menu, so this line
        // updates the visible count. The header shows the same count when the submenu opens.
        accMenu.getItem().setTitle("管理附件(" + String.valueOf(accMenu.size()) + ")");
        accMenu.setHeaderTitle("点触移除(" + String.valueOf(accMenu.size()) + ")");
    }

    /**
     * 分享监听
     */
    private class ShareListener implements FrontiaSocialShareListener {

        @Override
        public void onSuccess() {

            // Share outcomes are only logged; nothing on screen changes after sharing.
            Log.d("Test", "share success");

        }

        @Override
        public void onFailure(int errCode, String errMsg) {

            Log.d("Test", "share errCode " + errCode);

        }


        @Override
        public void onCancel() {

            Log.d("Test", "cancel " );

        }
    }

    /**
     * One content object shared by every share click. Each click overwrites its title and text
     * before showing the panel.
     */
    private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();


    /**
     * 分享按钮监听
     */
    class FenXiangClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each click fetches the share object, then sets the context and every platform's
            // client id again before showing the panel.
            FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
            mSocialShare.setContext(FaXinActivity.this);

            // 为各平台设置clientId
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQWEIBO.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.KAIXIN.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.RENREN.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.BAIDU.toString(), "YOUR_CLIENT_ID");

            mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "聚讯通");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.TIEBA.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.EMAIL.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.SMS.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.BATCHSHARE.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.COPYLINK.toString(), "YOUR_CLIENT_ID");
            mSocialShare.setClientId(FrontiaAuthorization.MediaType.OTHERS.toString(), "YOUR_CLIENT_ID");


            // 图文分享
            mImageContent.setTitle("聚讯通");
            // The shared text is whatever is in the message box at click time, so it can differ
            // from what is later sent.
            mImageContent.setContent(editMessageEt.getText().toString());
            // 设置分享url
            mImageContent.setLinkUrl("http://www.vendor.example/");
            // The panel is anchored to the window's root view, with the light theme and a new
            // ShareListener each time.
            mSocialShare.show(getWindow().getDecorView(), mImageContent, FrontiaSocialShare.FrontiaTheme.LIGHT, new ShareListener());
        }
    }

    /**
     * 停止录音监听
     */
    class StopRecordListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Return button of the recording popup. When a recording was started, it stops the
            // recording, takes the file's path and, if the menu exists, adds the file as an
            // attachment. Both branches close the popup.
            if (recAudioFile != null) {
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    filename_path = recAudioFile.getAbsolutePath();
                    if (filename_path.equals("-2")) {
                        Toast.makeText(FaXinActivity.this, "，对不起，录音保存失败，可能是空间不足", Toast.LENGTH_LONG).show();
                    } else {
                        // The menu is opened so the user sees the attachment, which is added only
                        // when menu is already built.
                        FaXinActivity.this.openOptionsMenu();
                        Toast.makeText(FaXinActivity.this,
                                "已增加附件" + filename_path, Toast.LENGTH_LONG)
                                .show();
                        if (menu != null) {
                            addTempFile(filename_path);
                        }
                    }
                    faxinRecordPopWin.dismiss();
                }
            } else {
                Toast.makeText(FaXinActivity.this, "您还没有录制音频文件", Toast.LENGTH_SHORT).show();
                faxinRecordPopWin.dismiss();
            }
            // These are cleared after every branch, so a later popup touch or onDestroy finds no
            // file and does not stop the recorder again.
            filename_path = "-2";
            recAudioFile = null;

        }
    }


    /**
     * 开始录音监听
     */
    class StartRecordListener implements View.OnClickListener {


        /**
         * The start button and the picture beside it. Both are swapped between the running and
         * idle images to show the recorder's state.
         */
        ImageButton recordIb;
        ImageView recordIv;

        StartRecordListener(ImageButton recordIb, ImageView recordIv) {
            this.recordIb = recordIb;
            this.recordIv = recordIv;
        }

        @Override
        public void onClick(View view) {
            // When isStopRecord is true the recorder is idle, so this click starts a recording;
            // otherwise it stops the running one.
            if (isStopRecord) {
                recordIb.setBackgroundResource(R.drawable.record_running);
                recordIv.setImageResource(R.drawable.record_img_running);
                isStopRecord = false;
                try {
                    // An 8-character file name taken from a random UUID; for example, "3f2a9c1d"
                    // becomes "3f2a9c1d.amr" in ROOT_PATH.
                    String file = UUID.randomUUID().toString()
                            .substring(0, 8);

                    recAudioFile = new File(ROOT_PATH, file + ".amr");
                    mediaRecorder = new MediaRecorder();
                    // Source, format, encoder and output file must be set in this order before
                    // prepare, and start may only follow prepare; MediaRecorder rejects other
                    // orders with an exception.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mediaRecorder
                            .setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                    mediaRecorder
                            .setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    mediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
                    mediaRecorder.prepare();
                    // 开始录音
                    mediaRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // 准备失败：释放录音机，开始按钮回到停止状态
                    mediaRecorder.release();
                    mediaRecorder = null;
                    recAudioFile = null;
                    isStopRecord = true;
                    recordIb.setBackgroundResource(R.drawable.record_stop);
                    recordIv.setImageResource(R.drawable.record_img_normal);
                }
            } else {
                recordIb.setBackgroundResource(R.drawable.record_stop);
                recordIv.setImageResource(R.drawable.record_img_normal);
                // 开始按钮是停止
                isStopRecord = true;
                // A running recording is stopped and released, and its path is attached when the
                // menu exists. The recorder is set to null so closeRecordPhoto does not stop it a
                // second time.
                if (recAudioFile != null) {
                    if (mediaRecorder != null) {
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        mediaRecorder = null;
                        filename_path = recAudioFile.getAbsolutePath();
                        if (filename_path.equals("-2")) {
                            Toast.makeText(FaXinActivity.this, "，对不起，录音保存失败，可能是空间不足", Toast.LENGTH_LONG).show();
                        } else {
                            FaXinActivity.this.openOptionsMenu();
                            Toast.makeText(FaXinActivity.this,
                                    "已增加附件" + filename_path, Toast.LENGTH_LONG)
                                    .show();
                            if (menu != null) {
                                addTempFile(filename_path);
                                // filename_path is cleared only after the file has been attached;
                                // without a menu the path stays pending.
                                filename_path = "-2";
                            }
                        }
                        faxinRecordPopWin.dismiss();
                    }
                } else {
                    // Without a file there is nothing to attach, but a leftover recorder is still
                    // stopped and released.
                    if (mediaRecorder != null) {
                        mediaRecorder.stop();
                        mediaRecorder.release();
                    }
                    Toast.makeText(FaXinActivity.this, "您还没有录制音频文件", Toast.LENGTH_SHORT).show();
                    faxinRecordPopWin.dismiss();
                }
            }
        }
    }


    /**
     * 联系人监听  用于删除
     */
    class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * This listener was built with the same list that backs the adapter, so a clicked position
         * maps to the right bean.
         */
        List<FaxinListItemBean> staffList;

        GridViewOnItemClickListener(List<FaxinListItemBean> staffList) {
            this.staffList = staffList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {


            // Asks for confirmation before deleting; the negative button only closes the dialog.
            new AlertDialog.Builder(FaXinActivity.this).setTitle(R.string.quedingdel_btn).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FaxinListItemBean bean = staffList.get(position);
                            SysSendLogDao logDao = new SysSendLogDao(FaXinActivity.this);
                            // Deletes the recipient row by its id. Any result other than -2
                            // reloads the grid from the database.
                            long delId = logDao.deleteSysSendLog(new String[]{bean.getId()});

                            if (delId != -2) {
                                new FaxinTask().execute("");
                            }

                        }
                    }
            ).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }
            ).show();
        }
    }

    /**
     * 异步任务
     */
    class FaxinTask extends AsyncTask<String, Integer, List<FaxinListItemBean>> {

        public FaxinTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<FaxinListItemBean> doInBackground(String... strings) {
            // Runs initItemData off the UI thread, using the group id as it is when the task runs.
            return initItemData(personGroId);
        }


        @Override
        protected void onPostExecute(List<FaxinListItemBean> staffList) {
            // Each load makes a new adapter and a new click listener, so the grid and its delete
            // handler always share the same list.
            itemAdapter = new FaxinListItemAdapter(
                    FaXinActivity.this, staffList
            );
            itemAdapter.notifyDataSetChanged();
            contactGridView.setAdapter(itemAdapter);
            contactGridView.setOnItemClickListener(new GridViewOnItemClickListener(staffList));
        }
    }

    /**
     * 定时异步类
     */
    class QueueTask extends AsyncTask<String, Integer, Boolean> {
        String strTime;

        QueueTask(String strTime) {
            // Each task puts a fresh ProgressDialog into the shared loadDialog field, and
            // onPreExecute shows it.
            loadDialog = new ProgressDialog(FaXinActivity.this);
            this.strTime = strTime;
        }

        /**
         * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
         * {@link #doInBackground(Object[])} has finished.
         *
         * @see #cancel(boolean)
         * @see #isCancelled()
         */
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(Boolean _result) {
            // 先关掉本任务的进度框，重试的新任务会换掉 loadDialog
            loadDialog.cancel();

            // On success it polls every 500 ms for the group's rows with Statua=5 until at least
            // one exists. It then starts the send service again and shows the confirm dialog over
            // those rows.
            if (_result) {
                SysSendLogDao logDao = new SysSendLogDao(FaXinActivity.this);
                List<SysSendLog> logList = null;
                while (true) {
                    logList = logDao.getListSysSendLog(" GroupID=?  and Statua=5", new String[]{personGroId}, null);
                    if (logList != null && logList.size() >= 1) {
                        break;
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


                SendMessConfirmDialog dialog = new SendMessConfirmDialog(FaXinActivity.this, personGroId, logList);
                // The service was stopped in doInBackground while the statements were written. It
                // is started again here, addressed by its action and limited to this package.
                Intent serviceIntent = new Intent("com.service.SENDSERVICE");
                serviceIntent.setPackage(getPackageName());
                startService(serviceIntent);

                dialog.show();
            } else {
                // On failure a fresh QueueTask is started with the same plan time, so a failing
                // write is retried without limit.
                new QueueTask(strTime).execute();
            }
        }

        @Override
        protected void onPreExecute() {
            String message = FaXinActivity.this.getResources().getString(R.string.info_dia);
            // 总进度
            loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // 标题
            loadDialog.setTitle(R.string.tishi_dia);
            // message
            loadDialog.setMessage(message);
            loadDialog.setIndeterminate(false);
            // The spinner can be cancelled by the user, but nothing cancels the task, so the write
            // still runs to the end.
            loadDialog.setCancelable(true);
            loadDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {

            // The send service is stopped before any rows are written. It is started again only by
            // a successful onPostExecute, after any retries.
            Intent serviceIntent = new Intent("com.service.SENDSERVICE");
            serviceIntent.setPackage(getPackageName());
            stopService(serviceIntent);

            // The channel flags and text are read here, after the caller has already fixed the
            // plan time.
            boolean duanxinBo = duanxinCbox.isChecked();
            boolean caixniBo = caixinCbox.isChecked();
            boolean emailBo = emailCbox.isChecked();
            String mess_content = editMessageEt.getText().toString();


            try {
                // Attachment paths are joined with ';' and the trailing separator is removed; for
                // example, two items give "/x/a.png;/x/b.amr". With no menu or no attachments the
                // string stays empty.
                String file_add = "";
                if (accMenu != null) {

                    for (int i = 0; i < accMenu.size(); i++) {
                        file_add += accMenu.getItem(i).getTitleCondensed() + ";";
                    }
                    if (!file_add.equals("")) {
                        file_add = file_add.substring(0, file_add.length() - 1);
                    }

                }
                SysSendLogDao sendDao = new SysSendLogDao(FaXinActivity.this);
                // changeSendSql turns the flags, group, text, plan time and attachment list into
                // the statements that batchUpdate applies.
                List<String> sqlList = sendDao.changeSendSql(
                        // 短信
                        duanxinBo,
                        // 彩信
                        caixniBo,
                        // 邮件
                        emailBo,
                        // 分组ID
                        personGroId,
                        // 发送内容
                        mess_content,
                        // 发送时间
                        strTime, file_add);
                // The statement list is applied only when it holds more than one statement. A
                // failed batch gives false like an exception.
                if (sqlList.size() > 1 && !sendDao.batchUpdate(sqlList)) {
                    return false;
                }
            } catch (Exception e) {
                // Any exception gives false, and onPostExecute then queues a new task for the
                // same plan time.
                return false;
            }
            return true;
        }
    }


    /**
     * 没有分组，或分组中没有收件人（Statua=0 的收件人行）
     */
    private boolean hasNoPerson() {
        // The "-2" test comes first, so no query runs without a group. This check counts rows with
        // Statua=0, while the grid shows rows with sendType=5.
        return personGroId.equals("-2") || new SysSendLogDao(FaXinActivity.this).getListSysSendLog(
                "GroupID=? AND Statua=?", new String[]{personGroId, "0"}, null).isEmpty();
    }

    class SendMessageOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The checks run in order: blank text, no recipients, no channel. The first one that
            // fails shows its message and nothing is queued.
            String mess_content = editMessageEt.getText().toString();
            if (VerifyTool.checkMessageWhite(mess_content)) {
                Toast.makeText(getApplicationContext(), R.string.message_white,
                        Toast.LENGTH_LONG).show();
            } else if (hasNoPerson()) {
                Toast.makeText(getApplicationContext(),
                        R.string.message_no_person, Toast.LENGTH_LONG).show();
            } else {
                boolean duanxinBo = duanxinCbox.isChecked();
                boolean caixniBo = caixinCbox.isChecked();
                boolean emailBo = emailCbox.isChecked();
                if (!duanxinBo && !caixniBo && !emailBo) {
                    Toast.makeText(getApplicationContext(),
                            R.string.message_no_check, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String file_add = "";
                        if (accMenu != null) {

                            for (int i = 0; i < accMenu.size(); i++) {
                                file_add += accMenu.getItem(i).getTitleCondensed() + ";";
                            }
                            if (!file_add.equals("")) {
                                file_add = file_add.substring(0, file_add.length() - 1);
                            }

                        }
                        // Immediate sending passes the current time as the plan time, so it goes
                        // through the same QueueTask path as a scheduled send.
                        String planTime = DateTool.getdatetimewithoutsecNow();
                        new QueueTask(planTime).execute();
                    } catch (Exception e) {
                        // Only failures while starting the task land here; failures inside the
                        // task are retried by QueueTask itself.
                        Log.i("xx", "+++发送" + e.getMessage() + "失败！");
                    }
                }
            }
        }
    }

    class EditMessageListener implements View.OnClickListener {
        HonorificDialog dialog = null;

        @Override
        public void onClick(View view) {
            String con_edit = editMessageEt.getText().toString();
            // The dialog gets the current text and the EditText itself, so it can write its result
            // back into the box.
            dialog = new HonorificDialog(FaXinActivity.this, con_edit, editMessageEt);

            dialog.show();
        }
    }

    class DingshiClickListener implements View.OnClickListener {
        Context context;

        DingshiClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // Same three checks as immediate sending. Only when all of them pass does the
            // date-time dialog open, and its Set button starts QueueTask.
            String mess_content = editMessageEt.getText().toString();
            if (VerifyTool.checkMessageWhite(mess_content)) {
                Toast.makeText(getApplicationContext(), R.string.message_white,
                        Toast.LENGTH_SHORT).show();
            } else if (hasNoPerson()) {
                Toast.makeText(getApplicationContext(),
                        R.string.message_no_person, Toast.LENGTH_SHORT).show();
            } else {
                boolean duanxinBo = duanxinCbox.isChecked();
                boolean caixniBo = caixinCbox.isChecked();
                boolean emailBo = emailCbox.isChecked();
                if (!duanxinBo && !caixniBo && !emailBo) {
                    Toast.makeText(getApplicationContext(),
                            R.string.message_no_check, Toast.LENGTH_LONG).show();
                } else {
                    showDateTimeDialog();
                }
            }

        }
    }

    class SelectMessageOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Passes the current group, text and channel string to the template screen. It is
            // started without a request code, so nothing here handles its return.
            Intent intent = new Intent();
            intent.putExtra("personGroId", personGroId);
            messageContent = editMessageEt.getText().toString();
            intent.putExtra("messageContent", messageContent);
            intent.putExtra("sendType", checkSendType());
            intent.setClass(FaXinActivity.this, MoBanKuActivity.class);
            startActivity(intent);
        }
    }

    class YuYinPersonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the recognizer; recoListener puts the dictated text at the cursor.
            initRecognizer();
        }
    }


    class SelectPersonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the recipient screen with request code 5 and the current state;
            // onActivityResult takes the returned group, text and channels.
            Intent intent = new Intent();
            intent.putExtra("personGroId", personGroId);
            messageContent = editMessageEt.getText().toString();
            intent.putExtra("messageContent", messageContent);
            intent.putExtra("sendType", checkSendType());
            intent.setClass(FaXinActivity.this, MailListActivity.class);
            startActivityForResult(intent, 5);
            // The adapter reference is dropped; FaxinTask assigns a new one when the list reloads.
            itemAdapter = null;
        }
    }

    class AddPersonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A random group id is made only when none exists. After that every add uses the same
            // id, which FaxinTask then loads.
            if (personGroId.equals("-2")) {
                personGroId = UUID.randomUUID().toString();
            }
            AddContactDialog dialog = new AddContactDialog(FaXinActivity.this, personGroId, new RefreshInterface() {
                @Override
                public void refreshActivity(String uuid) {
                    // The callback's uuid argument is not used; the list reloads for personGroId.
                    refreshContactListView();
                }
            });
            dialog.show();
        }
    }

    /**
     * Keeps SMS and MMS from both being checked, and keeps at least one channel checked. An id of
     * 0 is SMS, 1 is MMS and 2 is email.
     */
    class SelectChangeListener implements View.OnClickListener {
        int id;

        SelectChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            // A CheckBox toggles itself before onClick runs, and the flags then decide the final
            // state. For example, with SMS on and MMS off, a click on MMS turns MMS on and SMS
            // off.
            switch (id) {
                case 0:
                    duanxinCbox.setChecked(!isSelectduanxin);
                    isSelectduanxin = !isSelectduanxin;
                    if (isSelectcaixin && isSelectduanxin) {
                        caixinCbox.setChecked(false);
                        isSelectcaixin = false;
                    }

                    break;
                case 1:
                    caixinCbox.setChecked(!isSelectcaixin);
                    isSelectcaixin = !isSelectcaixin;
                    if (isSelectcaixin && isSelectduanxin) {
                        duanxinCbox.setChecked(false);
                        isSelectduanxin = false;
                    }
                    break;
                case 2:
                    // Email was just unticked while neither SMS nor MMS is on, so SMS is ticked to
                    // keep one channel.
                    if (!isSelectduanxin && !isSelectcaixin && !emailCbox.isChecked()) {
                        duanxinCbox.setChecked(true);
                        isSelectduanxin = true;
                    }
                    break;
                default:
                    break;
            }
            // Final guard: with SMS and MMS both off, email is forced on. For example, unticking
            // the only SMS box leaves email checked.
            if (!isSelectduanxin && !isSelectcaixin) {
                emailCbox.setChecked(true);
            }
        }
    }

    /**
     * 拍照监听
     */
    class PhotoOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tools popup closes first. The camera then writes to a random 8-character .png
            // file in ROOT_PATH.
            faxinToolPopWin.dismiss();
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            String filename = UUID.randomUUID().toString()
                    .substring(0, 8)
                    + ".png";

            Uri uri = Uri
                    .fromFile(new File(ROOT_PATH, filename));
            // EXTRA_OUTPUT tells the camera where to save. onActivityResult takes the path from
            // filename_path, not from the result intent.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    uri);
            FaXinActivity.this.startActivityForResult(
                    getImageByCamera, 12);
            // The path is stored right after the launch; the result arrives later, so the path is
            // set by then.
            filename_path = ROOT_PATH + File.separator
                    + filename;
        }
    }

    /**
     * 录音监听
     */
    class RecordOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            faxinToolPopWin.dismiss();
            // Resets the recorder to idle, so the start button in the new popup begins a
            // recording.
            isStopRecord = true;

            View recordView = FaXinActivity.this.getLayoutInflater().inflate(R.layout.faxin_record_popwin, null);

            faxinRecordPopWin = new PopupWindow(recordView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The popup is focusable. Touching its root view closes it and stops any running
            // recording through closeRecordPhoto.
            recordView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (faxinRecordPopWin.isShowing()) {
                        faxinRecordPopWin.dismiss();
                    }
                    closeRecordPhoto();
                    return false;
                }
            });
            faxinRecordPopWin.setContentView(recordView);
            // The popup is centered over the screen's root layout.
            faxinRecordPopWin.showAtLocation((View) FaXinActivity.this.findViewById(R.id.faxin_layout),
                    Gravity.CENTER, 0,
                    0);
            ImageButton startIb = (ImageButton) recordView
                    .findViewById(R.id.startIb);
            ImageButton returnIb = (ImageButton) recordView
                    .findViewById(R.id.returnIb);
            ImageView recordIv = (ImageView) recordView.findViewById(R.id.record_iv);

            // The start button toggles recording, and the return button stops it and attaches the
            // file.
            startIb.setOnClickListener(new StartRecordListener(startIb, recordIv));

            returnIb.setOnClickListener(new StopRecordListener());
        }
    }

    class ToolsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Photo and recording are offered only when CommTool reports an SD card; otherwise
            // only a toast appears.
            if (CommTool.existSDcard()) {
                // 设置邮件
                emailCbox.setChecked(true);
                View toolsView = FaXinActivity.this.getLayoutInflater().inflate(
                        R.layout.faxin_tool_popwin, null);
                ImageView recordTv = (ImageView) toolsView
                        .findViewById(R.id.recordTv);
                ImageView photoTv = (ImageView) toolsView
                        .findViewById(R.id.photoTv);
                // 创建一个PopupWindow
                // 参数1：contentView 指定PopupWindow的内容
                faxinToolPopWin = new PopupWindow(toolsView, 185,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                toolsView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (faxinToolPopWin.isShowing()) {
                            faxinToolPopWin.dismiss();
                        }
                        closeRecordPhoto();
                        return false;
                    }
                });
                // A background drawable is set because on older Android versions a PopupWindow
                // without one does not close on outside touches.
                faxinToolPopWin.setBackgroundDrawable(new BitmapDrawable());

                faxinToolPopWin.setContentView(toolsView);

                // The popup drops down under the tools icon.
                faxinToolPopWin.showAsDropDown(toolsIv);

                recordTv.setOnClickListener(new RecordOnClickListener());

                photoTv.setOnClickListener(new PhotoOnClickListener());

            } else {
                Toast.makeText(FaXinActivity.this,
                        "对不起，照相和录音功能需要安装sd卡才能使用", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
