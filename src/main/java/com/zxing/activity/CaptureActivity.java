/*
 * Scans charging-station QR codes from the camera preview and opens the outlet screen for the
 * station found. The camera is opened in onResume and released in onPause. The preview starts only
 * once both camera and surface exist, whichever comes second. Preview frames are decoded until one
 * yields text; mDecoded then stops further decoding while the station lookup runs. The reply, or a
 * server refusal, becomes a StationDetail passed to ACT_ChargeOutlet, and a null error result
 * resets mDecoded so scanning resumes.
 */
package com.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollator.ddc.R;
import com.sollator.ddc.activity.ACT_ChargeNumber;
import com.sollator.ddc.activity.ACT_ChargeOutlet;
import com.sollator.ddc.activity.ACT_Network;
import com.sollator.ddc.bo.StationDetail;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码充电：识别充电站二维码（内容为设备地址devAddress），查询充电站后进入选择插座.
 */
public class CaptureActivity extends ACT_Network implements
		Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private SurfaceHolder mHolder;
	private boolean mHasSurface;
	/**
	 * 已识别出一个结果，不再解码
	 */
	private boolean mDecoded;
	private String mDevAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_charge_sao);
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
		findViewById(R.id.image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.button1).setOnClickListener(
				new View.OnClickListener() {// 手动输入编号
					@Override
					public void onClick(View v) {
						startActivity(new Intent(CaptureActivity.this,
								ACT_ChargeNumber.class));
						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mCamera.setPreviewCallback(this);
		// Covers a surface that already exists; otherwise surfaceCreated starts the preview once
		// the surface is ready.
		if (mHasSurface)
			startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCamera.stopPreview();
		// The callback is detached before release so no frame is delivered for a released camera.
		mCamera.setPreviewCallback(null);
		mCamera.release();
		mCamera = null;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			toast("无法打开相机");
			return;
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		// mCamera is null between onPause and onResume, so a surface created then waits for
		// onResume to start the preview.
		if (mCamera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * 预览帧为NV21，前width*height字节即亮度.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mDecoded)
			return;
		// The whole frame is read, with no crop. The luminance plane is width*height bytes, for
		// example 640*480 = 307200 bytes from the start of the NV21 data. false means the image is
		// not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				mPreviewSize.width, mPreviewSize.height, 0, 0,
				mPreviewSize.width, mPreviewSize.height, false);
		try {
			mDevAddress = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;// 本帧没有二维码
		}
		// Set before the request so frames arriving while it runs are ignored; loadError clears it
		// again when the result is null.
		mDecoded = true;
		StringBuffer sb = new StringBuffer(ACT_ChargeNumber.urlGetStation);
		sb.append("devAddress=" + mDevAddress);
		sb.append("&accessToken=" + getLoginUser().getAccessToken());
		sendGetRequest(sb.toString());
	}

	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		StationDetail stationDetail = new Gson().fromJson(result.toString(),
				StationDetail.class);
		Intent intent = new Intent(this, ACT_ChargeOutlet.class);
		intent.putExtra("StationDetail", stationDetail);
		startActivity(intent);
		finish();
		return 0;
	}

	@Override
	protected void loadDatas() {

	}

	/**
	 * 服务器拒绝：带着提示信息和设备地址进入插座页；网络出错则继续扫描.
	 */
	@Override
	protected void loadError(JSONObject result) {
		if (result == null) {
			mDecoded = false;
			return;
		}
		// Error code "999" leaves mDecoded true, so scanning stays stopped and the screen stays
		// open.
		if ("999".equals(result.optString("errorCode")))
			return;
		Intent intent = new Intent(this, ACT_ChargeOutlet.class);
		intent.putExtra("StationDetail", new Gson().fromJson(result.toString(),
				StationDetail.class));
		// The refusal body is still parsed as a StationDetail, and the scanned address goes along
		// with it.
		intent.putExtra("DevAddress", mDevAddress);
		startActivity(intent);
		finish();
	}
}
