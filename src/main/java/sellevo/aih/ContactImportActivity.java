/*
 * Imports contacts from an .xls workbook into the Android contacts provider. The submit button
 * copies the file field into CONTACTS_RES and runs ImportTask, which shows a spinner and reads the
 * first sheet on a background thread. For each row after the header it creates a raw contact and
 * attaches name, phone, email and note data rows to it. A file picker started for result can fill
 * the file field, and the screen closes after the task with a success or failure toast.
 */
package sellevo.aih;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

/**
 * 通讯录导入
 */
public class ContactImportActivity extends Activity {

    EditText importFileEt;
    Button importSearchBtn;
    Button submitBtn;
    Workbook book;
    Sheet sheet;
    /**
     * Holds the path captured at submit time; doInBackground reads it on the background thread.
     */
    public String CONTACTS_RES = "";
    ProgressDialog loadDialog = null;

    public static final String TAG = "ImpExcel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_import);
        initView();
    }

    /**
     * 视图初始化
     */
    private void initView() {

        importFileEt = (EditText) findViewById(R.id.import_file_et);
        submitBtn = (Button) findViewById(R.id.import_btn);
        importSearchBtn = (Button) findViewById(R.id.import_search_btn);

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CONTACTS_RES = importFileEt.getText().toString();
                // The button stays disabled because the screen finishes when the task ends, so one
                // tap runs one import.
                submitBtn.setEnabled(false);
                new ImportTask().execute();
            }

        });

        importSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ContactImportActivity.this, FolderManagerActivity.class);
                startActivityForResult(i, 1);
            }


        });
    }

    /**
     * 选择通讯录文件返回path
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by result code, not by request code: only 1 is handled, reading the
        // filepath extra, so a cancelled picker leaves the field as it was.
        switch (resultCode) {
            case 1:
                Bundle b = data.getExtras();
                String filePath = b.getString("filepath");
                importFileEt.setText(filePath);
                break;
            default:
                break;
        }
    }

    /**
     * 执行通讯录信息导入
     */
    class ImportTask extends AsyncTask<String, Integer, Boolean> {
        ImportTask() {
            // The dialog goes into the activity field so that onPostExecute dismisses the same
            // dialog onPreExecute showed.
            loadDialog = new ProgressDialog(ContactImportActivity.this);
        }

        @Override
        protected void onPreExecute() {
            String message = ContactImportActivity.this.getResources().getString(R.string.contact_import);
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
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadDialog.dismiss();
            Toast.makeText(ContactImportActivity.this, result ? "通讯录导入成功" : "通讯录导入失败", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            String path = CONTACTS_RES;
            try {
                //如果文件为xls文件
                File file = new File(path);
                // Only names ending in .xls are read; any other file returns false without
                // touching the contacts.
                if (file.getName().endsWith(".xls")) {
                    book = Workbook.getWorkbook(file);
                    sheet = book.getSheet(0);

                    //循环写入通过获得到的rows, 不包含第一行
                    int rows = sheet.getRows();
                    // Row 0 is the header that ContactExportActivity writes, and columns 0 to 3
                    // hold name, number, email and note in that order. Each row is inserted on its
                    // own, so rows added before a failing row stay in the provider.
                    for (int i = 1; i < rows; i++) {
                        String name = sheet.getCell(0, i).getContents();
                        String number = sheet.getCell(1, i).getContents();
                        String email = sheet.getCell(2, i).getContents();
                        String note = sheet.getCell(3, i).getContents();
                        ContentValues values = new ContentValues();
                        // 添加联系人, 首先添加联系人, 返回联系人ID
                        values.clear();
                        // An empty raw contact is inserted first because every data row below
                        // needs its id in RAW_CONTACT_ID.
                        Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                        // 获取联系人ID
                        long rawContactId = ContentUris.parseId(rawContactUri);
                        /** 添加联系人信息到联系人表 */
                        // 添加姓名
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                        // 添加手机号码
                        values.clear();
                        // values is cleared before each data kind so that the previous kind's
                        // keys, such as the name, are not sent again with the next insert.
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                        // 添加email
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        // Email.DATA is the address column; an empty cell still produces a data
                        // row holding an empty string.
                        values.put(ContactsContract.CommonDataKinds.Email.DATA, email);
                        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                        //添加备注
                        values.clear();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        // The MIME type and the data1 column are given as literals; they name the
                        // note data kind and its text column.
                        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/note");
                        values.put("data1", note);
                        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                    // Reached only when every row was inserted, and the task then reports success.
                    book.close();
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Reached for files not ending in .xls and after any exception, such as an unreadable
            // workbook or a failed insert.
            return false;
        }
    }


}
