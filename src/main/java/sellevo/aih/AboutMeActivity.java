/*
 * Shows office contact details: the address is rendered from an HTML string resource, and three
 * text views act as actions. The web text opens a viewer, the email text opens EmailDialog, and
 * the phone text places a call. Each listener reads the text shown in its view at the moment of
 * the click, so changing the displayed text changes the target.
 */
package sellevo.aih;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sellevo.dialog.EmailDialog;

public class AboutMeActivity extends Activity {

    private TextView officePhoneTv;
    private TextView offficeNetTv;
    private TextView officeEmailTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_me);
        ExitApplication.getInstance().addActivity(this);
        TextView officeAddrTv = (TextView) findViewById(R.id.officeAddrTv);
        officeAddrTv.setText(Html.fromHtml(getString(R.string.officeaddr)));
        officePhoneTv = (TextView) findViewById(R.id.officePhoneTv);
        officePhoneTv.setOnClickListener(new OfficePhoneListener());
        offficeNetTv = (TextView) findViewById(R.id.offficeNetTv);
        // setFlags replaces the whole flag set of the view's paint with the underline flag alone,
        // so any flags the paint already had are cleared.
        offficeNetTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        offficeNetTv.setOnClickListener(new NetworkListener());
        officeEmailTv = (TextView) findViewById(R.id.officeEmailTv);
        officeEmailTv.setOnClickListener(new EmailListener());

    }

    /**
     * 打开网页
     *
     */
    class NetworkListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The displayed text itself becomes the URI, so the view must hold a full address for
            // ACTION_VIEW to resolve to an activity.
            Uri uri = Uri.parse(offficeNetTv.getText().toString());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }


    /**
     * 发送电子邮件
     *
     */
    class EmailListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            EmailDialog dialog = new EmailDialog(AboutMeActivity.this);
            dialog.show();
        }
    }

    /**
     * 拨打电话
     *
     */
    class OfficePhoneListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // ACTION_CALL places the call at once instead of opening the dialer, which on Android
            // needs the CALL_PHONE permission; the number is the view's text after a tel: prefix.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + officePhoneTv.getText().toString()));
            startActivity(intent);
        }
    }


}
