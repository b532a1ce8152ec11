/*
 * Shows the signing verification state of the family passed in as a serialized ClanDetailsBean. On
 * every onResume it asks the server for the current status, and handleMessage redraws the image,
 * the three text lines and the action button from the status in the reply. Statuses 0 and 2 show a
 * button that opens ClanCheckMessageActivity with the bean and that status. Statuses 1 and 9 hide
 * the button. Any other value leaves the views as they were.
 */
package com.ixsalin.genzong.ui.clan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClanCheckActivity extends BaseActivity {
	/**
	 * Must be non-null by the time loadData runs, since its id is sent as family_id.
	 */
	private ClanDetailsBean bean;
	private ImageView image;
	private TextView checkNo;
	private TextView checkNow;
	private TextView checkNull;
	private Button checkGo;
	/**
	 * Starts as the status extra and is overwritten by each reply's status; the button listeners
	 * read it when tapped, so they forward the latest value.
	 */
	private int checkid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clan_check);
        init();
	}

	@Override
	protected void initViews() {
		 image = (ImageView) findViewById(R.id.check_image);
		 checkNo = (TextView) findViewById(R.id.check_no_text);
		 checkNow = (TextView) findViewById(R.id.check_now_text);
		 checkNull = (TextView) findViewById(R.id.check_null_text);
		 checkGo = (Button) findViewById(R.id.check_go_bt);
	}

	@Override
	protected void initObj() {
		titleTxt.setText("实名认证");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bean = (ClanDetailsBean)bundle.getSerializable("ClanDetailsBean");
		checkid = bundle.getInt("status");

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume means a status changed on the message screen is shown when the
		// user comes back.
		loadData();
	}

	@Override
	protected void loadData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("family_id",""+bean.getId());
		map.put("sign", "");
		// handleMessage does not check msg.what, so it treats any message carrying obj as this
		// reply.
		HttpUtil.getData("family_verification_check", mContext, handler, 2, map, true);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A reply with no obj, or with no status key, changes nothing on screen.
		if (msg.obj != null) {
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				if (jsonObject.has("status")) {
					checkid = jsonObject.getInt("status");
					// The status checks are separate ifs, but a given value can match only one of
					// them.
					if (checkid==0) {
						image.setImageResource(R.mipmap.check_no);
						checkNo.setText("本宗亲还未完成签约认证，完成认证可在");
						checkNow.setTextColor(0xff909090);
						checkNow.setText("宗亲后显示大V标示，增强宗亲影响力");
						checkNull.setText("");
						checkGo.setVisibility(View.VISIBLE);
						checkGo.setText("立即认证");
						checkGo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundleV = new Bundle();
                                bundleV.putSerializable("ClanDetailsBean",bean);
                                bundleV.putInt("status",checkid);
                                Go(ClanCheckMessageActivity.class, bundleV, false);
                            }
                        });
					}

					if (checkid==1) {
						image.setImageResource(R.mipmap.audit);
						checkNo.setText("宗亲资料正在审核中，");
						checkNow.setTextColor(0xff909090);
						checkNow.setText("我们将在2~3个工作日内完成审核，");
						checkNull.setTextColor(0xff909090);
						checkNull.setText("请耐心等待");
						// GONE hides the button and also removes its space in the layout.
						checkGo.setVisibility(View.GONE);
					}
					if (checkid==2) {
						image.setImageResource(R.mipmap.check_no);
						checkNo.setText("宗亲签约认证失败，");
						checkNow.setTextColor(0xff323232);
						checkNow.setText("请认真填写宗亲签约认证信息");
						checkNull.setText("");
						checkGo.setVisibility(View.VISIBLE);
						checkGo.setText("修改信息");
						checkGo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle bundleV = new Bundle();
                                bundleV.putSerializable("ClanDetailsBean",bean);
                                bundleV.putInt("status",checkid);
                                Go(ClanCheckMessageActivity.class, bundleV, false);
                            }
                        });
					}
					// Status 9 shows the yes image, clears the two lower lines and hides the
					// button.
					if (checkid==9) {
						image.setImageResource(R.mipmap.yes);
						checkNo.setText("本宗亲已完成签约认证");
						checkNow.setText("");
						checkNull.setText("");
						checkGo.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {

	}
}
