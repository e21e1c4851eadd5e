/*
 * Edits the stored card profile (name, identifier, sex, dormitory building and room) and submits
 * it to the server. Fields are pre-filled from the card info in AppPreference. One ListView, with
 * a Done/Cancel bar, serves as the picker for both the building list and the room list, and
 * mBuildingID and mRoomID hold the current choice. The GET requests for buildings and rooms and
 * the POST for the profile go through ACT_Network, and parseJson tells their replies apart by URL.
 * A successful save stores the reply JSON as the new card info.
 */
package com.sollator.ddc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Area;
import com.sollator.ddc.bo.AreaListResponse;
import com.sollator.ddc.bo.Ban;
import com.sollator.ddc.bo.BanListResponse;
import com.sollator.ddc.bo.BaseBo;
import com.sollator.ddc.bo.CardInfo;
import com.sollator.ddc.util.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides ACT_Network's response and error callbacks; the building picker, the room picker and
 * the profile submit all share the same dialog and toast handling.
 */
public class ACT_MeAccountChangeMyInfo extends ACT_Network {
	
	
	private EditText mEditName;
	private EditText mEditStudentNumber;
	private Button mButtonSubmit;
	private ImageView mImageBack;
	public static final int UPDATE_CARDINFO = 1;

	/**
	 * parseJson matches replies with url.contains, so these three prefixes must stay distinct from
	 * one another.
	 */
	private String mUrl = "http://203.0.113.1:80/tStudent/studentUpdateUserInfo?";
	private String mUrlBan = "http://203.0.113.1:80/tStudent/studentGetBuildingInfo?";
	private String mUrlRoom = "http://203.0.113.1:80/tStudent/studentGetRoomInfoByBuildindID?";
	/**
	 * Cached after the first fetch so later building clicks skip the request; rooms are fetched
	 * again on each click because they depend on the chosen building.
	 */
	List<Ban> listBans;
	List<Area> listRooms;
	private ListView mListView;
	private TextView mTextDone;
	private TextView mTextCancel;
	private TextView mTextDormitoryBan;
	private TextView mTextDormitoryRoom;
	private LinearLayout mLayoutDormitoryBan;
	private LinearLayout mLayoutDormitoryRoom;
	private MyAdapter mAdapter;
	
	/**
	 * A null value means nothing is chosen; the room ID is cleared whenever a different building
	 * is tapped.
	 */
	private String mBuildingID;
	private String mRoomID;
	private CardInfo mCardInfo;
	
	private RadioGroup sex;
	private RadioButton male;
	private RadioButton female;
	
	private RelativeLayout layoutDone;				//完成选择的布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me_account_change_myinfo);

		// initView must run first because bindEvent uses the fields it fills; bindEvent must run
		// before initDataFromIntent so the sex listener is attached when the stored sex is
		// checked, which is what sets sexNumber.
		initView();
		bindEvent();
		initDataFromIntent();
	}
	/**
	 * 1 for male, 0 for female; only the radio listener writes it, so it keeps its default 0 if no
	 * card info was stored.
	 */
	private int sexNumber;

	/**
	 * Reads the saved card info, not the intent; with no saved info every field stays empty and no
	 * sex button is checked.
	 */
	private void initDataFromIntent() {
		mCardInfo = AppPreference.getInstance().getCardInfo();
		if (null != mCardInfo) {
			mEditName.setText(mCardInfo.getEmployeeName());
			mEditStudentNumber.setText(mCardInfo.getIdentifier());
			
			// Any SexID other than "1", including null, checks female.
			if ("1".equals(mCardInfo.getSexID())) {
				male.setChecked(true);
			} else {
				female.setChecked(true);
			}
			
			mTextDormitoryBan.setText(mCardInfo.getBuildingName());
			mTextDormitoryRoom.setText(mCardInfo.getRoomName());
			
			mBuildingID = mCardInfo.getBuildingID();
			mRoomID = mCardInfo.getRoomID();
		}
		
	}

	private void bindEvent() {
		setupUI(findViewById(R.id.root_layout));
		mImageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 姓名最多30个字节(UTF-8)
		mEditName.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Splices the typed or pasted run into the current text and measures the result in
				// UTF-8. While it exceeds 30 bytes, one char is dropped from the end of the run.
				// For example, 9 CJK chars (27 bytes) plus 2 pasted CJK chars gives 33 bytes; one
				// trim gives 30, so only one char is kept.
				try {
					boolean full;
					do {
						String txtresultStr = new SpannableStringBuilder(dest)
								.replace(dstart, dend, source.subSequence(start, end))
								.toString();
						byte[] txtbyte = txtresultStr.getBytes("UTF-8");
						full = txtbyte.length > 30;
						if (full) {
							end--;
							source = source.subSequence(start, end);
						}
					} while (full);
				} catch (UnsupportedEncodingException e) {
					return "Exception";
				}
				return source;
			}
		} });
		mButtonSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name is checked before identifier, so only one prompt shows at a time; building
				// and room are not checked.
				if (TextUtils.isEmpty(mEditName.getText())) {
					toast("请输入姓名");
				} else if (TextUtils.isEmpty(mEditStudentNumber.getText())) {
					toast("请输入身份证号码");
				} else {
					
					// 提交
					DialogUtil.showDialogText(ACT_MeAccountChangeMyInfo.this, "提交中...");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("EmployeeName", mEditName.getText().toString());
					// Sent as "1" or "0" from sexNumber, not read from the radio group at submit
					// time.
					params.put("SexID", sexNumber + "");
					params.put("RoomID", mRoomID);
					params.put("Identifier", mEditStudentNumber.getText().toString());
					sendPostRequest(mUrl, params);
				}
			}
		});
		
		mTextDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no checked row the ListView reports -1, which the adapter's getItem turns
				// into null, so Done does nothing and the picker stays open.
				Data data = (Data) mAdapter.getItem(mListView.getCheckedItemPosition());
				if (data != null) {
					String type = data.getType();
					String name = data.getName();
					
					// The list is shared, so the row's type decides whether the building or the
					// room selection is updated.
					if ("Ban".equals(type)) {
						TextView textBan = (TextView) mLayoutDormitoryBan.findViewById(R.id.dormitory_ban);
						textBan.setText(name);
						mBuildingID = data.getId();
					}else {
						TextView textBan = (TextView) mLayoutDormitoryRoom.findViewById(R.id.dormitory_room);
						textBan.setText(name);
						mRoomID = data.getId();
					}
					layoutDone.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					mButtonSubmit.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mTextCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layoutDone.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mButtonSubmit.setVisibility(View.VISIBLE);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap applies the choice right away; Done only re-applies the checked row and
				// closes the picker.
				Data data = (Data) mAdapter.getItem(position);
				String type = data.getType();
				String name = data.getName();
				
				if ("Ban".equals(type)) {
					TextView textBan = (TextView) mLayoutDormitoryBan.findViewById(R.id.dormitory_ban);
					textBan.setText(name);
					// A room belongs to a building, so switching to another building drops the
					// room choice and restores the room placeholder text.
					if (!data.getId().equals(mBuildingID)) {
						mRoomID = null;
						mTextDormitoryRoom.setText(R.string.campus_card_apply_dormitory_room);
					}
					mBuildingID = data.getId();
				}else {
					TextView textBan = (TextView) mLayoutDormitoryRoom.findViewById(R.id.dormitory_room);
					textBan.setText(name);
					mRoomID = data.getId();
				}
				// getView draws the check icon from the ListView's checked position, so rows must
				// be redrawn after each tap.
				mAdapter.notifyDataSetChanged();
			}
		});
		
		mLayoutDormitoryBan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != listBans) {
					updateBanListView();
				}else {
					StringBuffer sb=new StringBuffer(mUrlBan);
					sendGetRequest(sb.toString());
				}
			}
		});
		mLayoutDormitoryRoom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Room lookup needs a building ID, which comes from the saved card or from the
				// building picker.
				if (mBuildingID == null) {
					toast("请先选择楼栋！");
				}else {
					StringBuffer sb=new StringBuffer(mUrlRoom);
					sb.append("&BuildingID="+mBuildingID);
					sendGetRequest(sb.toString());
				}
			}
		});
		RadioGroup.OnCheckedChangeListener listener=new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (male.getId()==checkedId) {
					sexNumber=1;
					
				}else if(female.getId()==checkedId){
					sexNumber=0;
				}
			}
		};
		sex.setOnCheckedChangeListener(listener);
		
		
		
		
	}
	
	
	
	
	

	private void initView() {
		mEditName = (EditText) findViewById(R.id.edit_user_name);
		mEditStudentNumber = (EditText) findViewById(R.id.edit_user_studentID);
		mButtonSubmit = (Button) findViewById(R.id.button_submit);
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mListView = (ListView) findViewById(R.id.listView1);
		mAdapter = new MyAdapter(this, new ArrayList<Data>());
		mListView.setAdapter(mAdapter);
		mTextDone = (TextView) findViewById(R.id.text_done);
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		sex=(RadioGroup) findViewById(R.id.sex);
		male=(RadioButton) findViewById(R.id.male);
		female=(RadioButton) findViewById(R.id.female);
		
		mLayoutDormitoryBan = (LinearLayout) findViewById(R.id.layout_dormitory_ban);
		mLayoutDormitoryRoom = (LinearLayout) findViewById(R.id.layout_dormitory_room);
		
		mTextDormitoryBan = (TextView) findViewById(R.id.dormitory_ban);
		mTextDormitoryRoom = (TextView) findViewById(R.id.dormitory_room);
		layoutDone=(RelativeLayout) findViewById(R.id.layout_done);
		
	}

	// 限制输入最多40个字节(UTF-8)
	private InputFilter inputFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			try {
				boolean full;
				do {
					String txtresultStr = new SpannableStringBuilder(dest)
							.replace(dstart, dend, source.subSequence(start, end))
							.toString();
					byte[] txtbyte = txtresultStr.getBytes("UTF-8");
					full = txtbyte.length > 40;
					if (full) {
						end--;
						source = source.subSequence(start, end);
					}
				} while (full);
			} catch (UnsupportedEncodingException e) {
				return "Exception";
			}
			return source;
		}
	};
	
	
	/**
	 * 更新宿舍楼栋
	 */
	private void updateBanListView() {
		// clearChoices runs first so a check left from the room list does not carry over. Rows are
		// added in list order, so indexOf gives the matching row for the saved building, which is
		// then pre-checked. The picker is shown and Submit is hidden until Done or Cancel.
		List<Data> listString=new ArrayList<Data>();
		mListView.clearChoices();
		for (Ban ban : listBans) {
			listString.add(new Data("Ban",ban.getBuildingID(),ban.getBuildingName()));
			if (mBuildingID != null && mBuildingID.equals(ban.getBuildingID())) {
				mListView.setItemChecked(listBans.indexOf(ban), true);
			}
		}
		layoutDone.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mButtonSubmit.setVisibility(View.GONE);
		mAdapter.setArea(listString);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same as updateBanListView but for rooms, with the current mRoomID pre-checked.
	 */
	private void updateRoomnListView() {
		List<Data> listString=new ArrayList<Data>();
		mListView.clearChoices();
		for (Area room : listRooms) {
			listString.add(new Data("Room",room.getRoomID(),room.getRoomName()));
			if (mRoomID != null && mRoomID.equals(room.getRoomID())) {
				mListView.setItemChecked(listRooms.indexOf(room), true);
			}
		}
		layoutDone.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		mButtonSubmit.setVisibility(View.GONE);
		mAdapter.setArea(listString);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void loadDatas() {
	}

	@Override
	protected void handleResponse(String url, JSONObject json) {
		super.handleResponse(url, json);
		DialogUtil.dismissAlertDialog();
		Gson gson = new Gson();
		BaseBo result = gson.fromJson(json.toString(), BaseBo.class);
		if (result.isSuccess()) {
			AppPreference.getInstance().saveCardInfo(json.toString());
			mhandler.sendEmptyMessage(UPDATE_CARDINFO);
 			toast("修改成功");
		}else {
			toast(R.string.operate_error);
		}
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		DialogUtil.dismissAlertDialog();
		Gson gson = new Gson();
		if (url.contains(mUrlBan)) {
			listBans = gson.fromJson(result.toString(), BanListResponse.class).getObj();
			updateBanListView();
		}else if (url.contains(mUrlRoom)) {
			listRooms = gson.fromJson(result.toString(), AreaListResponse.class).getObj();
			updateRoomnListView();
		}else if (url.contains(mUrl)) {
			
		}else if (!TextUtils.isEmpty(result.getString("CardID"))) {
			AppPreference.getInstance().saveCardInfo(result.toString());
			finish();
		}
		
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {
		DialogUtil.dismissAlertDialog();
	}

	@Override
	protected void handleErrorResponse(String url, VolleyError error) {
		super.handleErrorResponse(url, error);
		DialogUtil.dismissAlertDialog();
		// Timeouts get their own message; every other Volley error shows the generic operation
		// error.
		if (error instanceof TimeoutError) {
			toast(R.string.timeout_error);
		} else {
			toast(R.string.operate_error);
		}
	}
	
	/**
	 * One row of the shared picker: type is "Ban" or "Room", with the server ID and the display
	 * name.
	 */
	private class Data {
		private String type;
		private String id;
		private String name;
		
		public Data(String type, String id, String name) {
			this.type = type;
			this.id = id;
			this.name = name;
		}
		
		public String getType() {
			return type;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
	
	// 列表适配器
	class MyAdapter extends BaseAdapter {

		/**
		 * Replaced wholesale by setArea; callers must call notifyDataSetChanged afterwards.
		 */
		private List<Data> area = new ArrayList<Data>();
		private Context mContext;

		public MyAdapter(Context context, List<Data> area) {

			mContext = context;
			this.area = area;
		}

		public void setArea(List<Data> area) {
			this.area = area;
		}

		@Override
		public int getCount() {
			return area == null ? 0 : area.size();
		}

		@Override
		public Object getItem(int position) {
			// Maps -1, the ListView's value for no checked row, to null so Done can test for it.
			return (position == -1 || area == null) ? null : area.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler viewHolder;
			if (convertView == null) {
				viewHolder = new Hodler();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_view_item_area, null);

				viewHolder.areaText = (TextView) convertView
						.findViewById(R.id.text_name);
				viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.image_check);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (Hodler) convertView.getTag();
			}

			// The check icon is derived from the ListView's choice state, not stored in Data.
			int checkedPosition = mListView.getCheckedItemPosition();
			if (checkedPosition == position) {
				viewHolder.checkImage.setImageResource(R.drawable.home_choice_img_pre);
			}else {
				viewHolder.checkImage.setImageResource(R.drawable.home_choice_img_nor);
			}
			viewHolder.areaText.setText(area.get(position).getName());
			return convertView;
		}

		/**
		 * Holds a row's views on the recycled convertView through setTag, so findViewById runs
		 * once per inflated row.
		 */
		private class Hodler {
			TextView areaText;
			ImageView checkImage;
		}
	}

	/**
	 * Receives UPDATE_CARDINFO after a successful profile save.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
}
