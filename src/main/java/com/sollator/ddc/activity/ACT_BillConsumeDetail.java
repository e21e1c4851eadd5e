/*
 * Shows one consumption record, identified by the time extra from the bill list. onCreate requests
 * it by time and access token, and parseJson maps the JSON onto BillConsumeDetail and fills the
 * views through initViewData. The helper methods turn its raw strings for display: millisecond
 * timestamps into dates, amounts into two-decimal grouped figures and device addresses into
 * 10-character zero-padded codes.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.RSApplication;
import com.sollator.ddc.bo.BillConsumeDetail;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_BillConsumeDetail extends ACT_Network {
	public static final String urlGetConsumeDetail = RSApplication.BASE_URL + "app/getConsumeDetail?";


	private ImageView mImageBack;
	private BillConsumeDetail mBillConsumeDetail;
	private TextView text_shebeimingcheng;
	private TextView text_shebeibianhao;
	private TextView text_begindt;
	private TextView text_enddt;
	private TextView text_chongdianshichang;
	private TextView text_givenmoney;
	private TextView text_consumemoney;
	private TextView text_castemoney;
	private TextView text_charge_biaozhun;
	private TextView text_chongdianchazuo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bill_consume_detail);
		initView();
		bindEvent();
		
		StringBuffer sb = new StringBuffer(urlGetConsumeDetail);
		// time is the key ACT_Bill passes from the tapped bill.
		sb.append("time="+getIntent().getStringExtra("time"));
		sb.append("&accessToken="+getLoginUser().getAccessToken());
		sendGetRequest(sb.toString());
	}
	
	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		//加载视图
		text_shebeimingcheng=(TextView) findViewById(R.id.text_shebeimingcheng);
		text_shebeibianhao=(TextView) findViewById(R.id.text_shebeibianhao);
		text_begindt=(TextView) findViewById(R.id.text_begindt);
		text_enddt=(TextView) findViewById(R.id.text_enddt);
		text_chongdianshichang=(TextView) findViewById(R.id.text_chongdianshichang);
		text_givenmoney=(TextView) findViewById(R.id.text_givenmoney);
		text_consumemoney=(TextView) findViewById(R.id.text_consumemoney);
		text_castemoney=(TextView) findViewById(R.id.text_castemoney);
		text_charge_biaozhun=(TextView) findViewById(R.id.text_charge_biaozhun);
	}
	
	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViewData(BillConsumeDetail billConsumeDetail){
		if (billConsumeDetail!=null) {
			// An empty or null amount counts as 0 so parseDouble does not fail on a blank field.
			Double money=Double.parseDouble(TextUtils.isEmpty(billConsumeDetail.getConsumemoney())?"0":billConsumeDetail.getConsumemoney());
			text_shebeimingcheng.setText(billConsumeDetail.getDevName());
			text_shebeibianhao.setText(getDevAddress10(billConsumeDetail.getDevAddress()));
			text_begindt.setText(formatDate(billConsumeDetail.getBegindt()));
			text_enddt.setText(formatDate(billConsumeDetail.getEnddt()));
			// Begin and end are millisecond timestamps; integer division truncates, e.g. a gap of
			// 5,430,000 ms gives 5430 s, then 90 minutes, not 90.5.
			text_chongdianshichang.setText((Long.parseLong(billConsumeDetail.getEnddt())-Long.parseLong(billConsumeDetail.getBegindt()))/1000/60+"分钟");
			text_givenmoney.setText(getAmount(Double.parseDouble(TextUtils.isEmpty(billConsumeDetail.getGivenmoney())?"0":billConsumeDetail.getGivenmoney())+"")+"元");
			// money + "" uses exponent form for large values, such as 1.0E7; getAmount parses that
			// back, so the display stays correct.
			text_consumemoney.setText(getAmount(money+"")+"元");
			text_castemoney.setText(getAmount(money+"")+"元");
			text_charge_biaozhun.setText(billConsumeDetail.getCostunit()+"元/1小时");
		}
	}
	
	public String getAmount(String amount) {
		if (amount == null)
			amount = "0";
		// E.g. "1234.5" becomes "1,234.50"; a null amount gives "0.00".
		DecimalFormat nf = new DecimalFormat("#,##0.00");
		String amountFormat = nf.format(Double.parseDouble(amount));
		return amountFormat;
	}
	
	public String getDevAddress10(String devAddress){
		if (TextUtils.isEmpty(devAddress)) {
			return "";
		}else{
			// Left-pads with zeros to 10 characters, e.g. "12345" becomes "0000012345"; longer
			// values pass through unchanged.
			if (devAddress.length()<10) {
				int index=10-devAddress.length();
				for (int i = 0; i < index; i++) {
					devAddress="0"+devAddress;
				}
			}
			return devAddress;
		}
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		Gson gson = new Gson();
		mBillConsumeDetail = gson.fromJson(result.toString(), BillConsumeDetail.class);
		initViewData(mBillConsumeDetail);
		return 0;
	}

	@Override
	protected void loadDatas() {
		
	}

	@Override
	protected void loadError(JSONObject result) {
		
	}
	
	/**
	 * 描述：时间戳转换为时间.
	 *
	 * @param timestampString the timestamp string
	 * @return the string
	 */
	public String formatDate(String timestampString) {
		String formats = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat formatter = new SimpleDateFormat(formats);
		// SimpleDateFormat.format accepts a Long as epoch milliseconds and uses the device's
		// default time zone, so "0" shows as 1970-01-01 00:00:00 only in UTC.
		String date = formatter.format(Long.parseLong(timestampString));
		return date;
    }
}
