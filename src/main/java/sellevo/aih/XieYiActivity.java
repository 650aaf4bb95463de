/*
 * Shows the agreement text full screen with no title bar, scrollable, and closes itself when the
 * confirm image button is pressed.
 */
package sellevo.aih;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class XieYiActivity extends Activity {
	private ImageButton confirm_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉头部的 TITLE
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xie_yi);
		// 使 TextView 可滚动
		TextView textView = (TextView) findViewById(R.id.xieyiContentText);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The resource is parsed as HTML and then reduced to plain text with toString, so tags are
		// stripped and their styling is dropped.
		String text = Html.fromHtml(getResources().getString(R.string.xieyineirong)).toString();
		textView.setText(text);
		confirm_btn = (ImageButton) findViewById(R.id.xieyi_confirm_btn);
		confirm_btn.setOnClickListener(new confirmClickListener());

	}

	class confirmClickListener implements View.OnClickListener {
		public void onClick(View v) {
			XieYiActivity.this.finish();
		}
	}

}
