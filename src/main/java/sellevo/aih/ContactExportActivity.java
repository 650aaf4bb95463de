/*
 * Exports the device's local contacts into an Excel .xls workbook, using a folder and file name
 * taken from two edit fields. The start button copies both fields into contactFilePath and
 * contactFileName and runs ExportTask. The task shows a spinner, builds the file on a background
 * thread, then closes the screen with a success or failure toast. A folder picker started for
 * result can fill the folder field. The sheet has a header row, then one row per contact with
 * name, number, email and note, which is the layout ContactImportActivity reads back.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import sellevo.aih.adapter.maillist.ContactMachineBean;
import sellevo.aih.adapter.maillist.ContactMachineTool;
import sellevo.aih.tool.CommTool;

/**
 * 通讯录导出
 */
public class ContactExportActivity extends Activity {
    EditText exportFolderEt;
    EditText exportNameEt;
    Button exportStartBtn;
    /**
     * wwb and ws are set only inside doInBackground; the catch block closes wwb when a workbook
     * was already created.
     */
    WritableWorkbook wwb;
    WritableSheet ws;
    Button btnSearch;
    String contactFilePath = "";
    String contactFileName = "";
    ProgressDialog loadDialog = null;

    public static final int FILE_RESULT_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_export);
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        exportFolderEt = (EditText) findViewById(R.id.export_folder_et);
        exportNameEt = (EditText) findViewById(R.id.export_name_et);
        exportNameEt.setText("通讯录");
        exportStartBtn = (Button) findViewById(R.id.export_start_btn);
        btnSearch = (Button) findViewById(R.id.export_search);
        // The folder starts at CommTool.DATABASE_PATH and the name at 通讯录, so a plain tap on start
        // exports 通讯录.xls into that folder.
        exportFolderEt.setText(CommTool.DATABASE_PATH);

        exportStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                contactFileName = exportNameEt.getText().toString();
                contactFilePath = exportFolderEt.getText().toString();
                // Disabling the button keeps a second tap from starting a parallel task on the
                // same file; it is not re-enabled because the task finishes the activity.
                exportStartBtn.setEnabled(false);
                new ExportTask().execute();
            }

        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ContactExportActivity.this, FolderManagerActivity.class);
                startActivityForResult(intent, FILE_RESULT_CODE);
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by result code: only FILE_RESULT_CODE (1) reads the folder extra,
        // so a cancelled picker (result 0) leaves the field unchanged.
        switch (resultCode) {
            case FILE_RESULT_CODE:
                Bundle b = data.getExtras();
                String filePath = b.getString("folder");
                exportFolderEt.setText(filePath);
                break;
            default:
                break;
        }
    }

    /**
     * 执行通讯录导出
     */
    class ExportTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * The dialog is kept in the activity field loadDialog so that the callbacks below dismiss
         * the same dialog this task showed.
         */
        ExportTask() {
            loadDialog = new ProgressDialog(ContactExportActivity.this);
        }

        @Override
        protected void onPreExecute() {
            String message = ContactExportActivity.this.getResources().getString(R.string.contact_export);
            loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadDialog.setTitle(R.string.tishi_dia);
            loadDialog.setMessage(message);
            loadDialog.setIndeterminate(false);
            loadDialog.setCancelable(true);
            loadDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling dismisses the dialog and closes the screen without showing a toast.
            loadDialog.dismiss();
            ContactExportActivity.this.finish();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadDialog.dismiss();
            Toast.makeText(ContactExportActivity.this, result ? "通讯录导出成功" : "通讯录导出失败", Toast.LENGTH_SHORT).show();
            // The screen closes after either outcome, so a retry means opening it again.
            finish();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                // A folder that is empty or only whitespace falls back to the root of external
                // storage.
                if (contactFilePath.trim().equals("")) {
                    contactFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }

                // Appends .xls only when the name has no dot at all: 通讯录 becomes 通讯录.xls, while
                // list.csv or a.b stay as typed. The name is trimmed only after this step, so '
                // 通讯录 ' ends up as '通讯录 .xls'.
                if (!contactFileName.endsWith(".xls") && !contactFileName.contains(".")) {
                    contactFileName = contactFileName + ".xls";
                }
                String path = contactFilePath + "/" + contactFileName.trim();

                File file = new File(path);
                // createNewFile runs only for a missing file, and an existing file at the path is
                // written over by the new workbook. A folder that does not exist makes this throw,
                // which leads to the false result.
                if (!file.exists()) {
                    file.createNewFile();
                }

                wwb = Workbook.createWorkbook(file);
                ws = wwb.createSheet("relationInfo", 0);

                ContactMachineTool contactMachineTool = new ContactMachineTool(ContactExportActivity.this);
                List<ContactMachineBean> machineBeanList = contactMachineTool.getLocalContact();

                // Row 0 holds the four headers and contacts start at row 1, the first row
                // ContactImportActivity reads.
                Label lblC0 = new Label(0, 0, "姓名");
                Label lblC1 = new Label(1, 0, "号码");
                Label lblC2 = new Label(2, 0, "邮箱");
                Label lblC3 = new Label(3, 0, "备注");
                ws.addCell(lblC0);
                ws.addCell(lblC1);
                ws.addCell(lblC2);
                ws.addCell(lblC3);
                int row = 1;
                for(ContactMachineBean bean : machineBeanList) {
                    Label lblName = new Label(0, row, bean.getName());
                    Label lblNumber = new Label(1, row, bean.getPhoneNumber());
                    // A stored value of -2 for email or note is written as an empty cell, and the
                    // bean itself is changed to hold the empty string.
                    if("-2".equals(bean.getEmail()))
                        bean.setEmail("");
                    Label lblEmail = new Label(2, row, bean.getEmail());
                    if("-2".equals(bean.getNote()))
                        bean.setNote("");
                    Label lblNote = new Label(3, row, bean.getNote());
                    ws.addCell(lblName);
                    ws.addCell(lblNumber);
                    ws.addCell(lblEmail);
                    ws.addCell(lblNote);
                    row += 1;
                }

                // Nothing is written to the file until write is called; close then releases it.
                wwb.write();
                wwb.close();
            } catch (Exception e) {
                // Any failure (file creation, contact read or cell write) ends the task with
                // false, after the workbook already opened is closed.
                e.printStackTrace();
                try {
                    if (wwb != null) {
                        wwb.close();
                    }
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
                return false;
            }

            return true;
        }
    }

}
